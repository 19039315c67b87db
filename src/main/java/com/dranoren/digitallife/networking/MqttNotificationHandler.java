/*
 * Receives every MQTT, topic and error event and ties the key client to the Mqtt manager. The
 * constructor registers itself as the key client's topic handler, picks the broker URI (a demo
 * host or the key client's home server, both on port 1883), creates the Mqtt manager and connects
 * right away. Subscribe and unsubscribe events from the key client are applied to the manager's
 * topic maps. An incoming message goes through a lookup of its owning package, decryption with the
 * application's user keys and CBOR decoding into a map, and is then given to the key client to
 * deliver. Most other callbacks only log.
 */
package com.dranoren.digitallife.networking;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.dranoren.dlt.DecryptedMqttMessage;
import com.dranoren.dlt.DerivedKeyClient;
import com.dranoren.dlt.IMqttTopicHandler;
import com.dranoren.dlt.IRemoteErrorHandler;
import com.dranoren.dlt.MqttDefaultTopicEvent;
import com.dranoren.dlt.MqttTopic;
import com.dranoren.dlt.MqttUnsubscribeEvent;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.cbor.databind.CBORMapper;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.internal.wire.MqttWireMessage;

// this handler is the main callback for receiving MQTT notifications and processing them, including
// passing them to applications via the derived key client
public class MqttNotificationHandler implements MqttCallbackExtended, IRemoteErrorHandler, IMqttTopicHandler {

    private final static String TAG = "MQTT";

    private final String serverUri;

    /**
     * CBOR mapper, because decrypted payloads are CBOR-encoded and not JSON.
     */
    private final ObjectMapper MAPPER = CBORMapper.builder().build();
    private final DerivedKeyClient keyClient;

    private final Context appContext;
    private final Mqtt mqttClient;

    /**
     * The order matters. serverUri must be set before new Mqtt reads it, and mqttClient must be
     * assigned before connect, because connect callbacks call back into this object.
     */
    public MqttNotificationHandler(Context deviceContext, DerivedKeyClient client, String did, boolean useDemoServer) {
        this.keyClient = client;
        this.keyClient.setTopicHandler(this);

        // if we are configured to use the demo service, then create a connection to the demo broker
        if (useDemoServer) {
            Log.d(TAG, "Setting up the MQTT notification handler to use DEMO server.");
            // Port 1883 is the standard unencrypted MQTT port, and both branches use it.
            this.serverUri = String.format("tcp://%s:1883", "demo.example");
        } else {
            // if we are using production, then connect to the home server
            this.serverUri = String.format("tcp://%s:1883", this.keyClient.getHomeServer());
        }

        this.appContext = deviceContext;

        Log.d(TAG, "Initializing a new MQTT connection to server " + serverUri);
        this.mqttClient = new Mqtt(this.appContext, did, this);

        this.mqttClient.connect();
    }

    public List<MqttTopic> getTopics(String packageName) {
        return this.mqttClient.getTopics(packageName);
    }

    /**
     * Returns the topics registered for this app's own package.
     */
    public List<MqttTopic> getTopics() {
        return this.mqttClient.getTopics(appContext.getPackageName());
    }

    @Override
    public void onGenericError(Exception e) {
        Log.e(TAG,"Generic error from derived key client children.", e);
    }

    @Override
    public void onRemoteError(RemoteException remoteException) {
        Log.e(TAG, "Remote error in derived key client from document provider.", remoteException);
    }

    @Override
    public void onIOError(IOException ioe) {
        Log.e(TAG, "I/O error in decentralized storage from document provider.", ioe);
    }

    @Override
    public void onNotificationReceived(DecryptedMqttMessage message) {
        Log.i(TAG, "Notification message received: " + message);
    }

    public String getServerUri() {
        return this.serverUri;
    }

    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        // After an automatic reconnect, every tracked topic is subscribed again.
        if (reconnect) {
            // re-subscribe to all managed topics after reconnecting
            messageAuditLog("Reconnected to : " + serverURI);
            mqttClient.subscribeAllTopics();
        } else {
            messageAuditLog("Connected to: " + serverURI);
        }
    }

    @Override
    public void onSubscribeTopic(MqttTopic topic) {
        this.mqttClient.addTopic(topic);
    }

    @Override
    public void onDefaultTopics(MqttDefaultTopicEvent event) {
        // Default topics for another package are built with that app's DID, not the client id.
        this.mqttClient.setupDefaultTopics(event.getPackageName(), event.getAppDid());
    }

    @Override
    public void onUnsubscribeTopic(MqttUnsubscribeEvent topic) {
        handleUnsubscribeEvent(topic);
    }

    @Override
    public void onUnsubscribeDefaultTopics(MqttUnsubscribeEvent topics) {
        handleUnsubscribeEvent(topics);
    }

    /**
     * A non-null topic removes only that topic for the package, and a null topic removes all of
     * the package's topics. Both unsubscribe callbacks share this method.
     */
    private void handleUnsubscribeEvent(MqttUnsubscribeEvent event) {
        if (event.getTopic() != null) {
            // unsubscribe this specific topic for this package
            this.mqttClient.removeTopic(event.getPackageName(), event.getTopic());
        } else {
            // unsubscribe all topics for this package
            this.mqttClient.removeTopics(event.getPackageName());
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
        messageAuditLog("The Connection was lost." );
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        Log.d(TAG, "Message arrived for topic " + topic);
        onMessageReceived(topic, message);
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
        try {
            // Any exception from reading the token's message is caught and logged, so a delivery
            // notice never breaks the client.
            messageAuditLog("Message delivered: " + token.getMessage().getId());
        } catch(Exception e) {
            Log.e(TAG, "Message delivery notification failure.", e);
        }
    }

    public void messageAuditLog(final String message) {
        Log.d(TAG, message);
    }

    /**
     * Returns null when there is no token or no broker response, for example on a connect failure
     * thrown before any request was sent.
     */
    private String getAsyncTokenKey(IMqttToken asyncActionToken) {
        if (asyncActionToken != null) {
            MqttWireMessage wireMessage = asyncActionToken.getResponse();

            if (wireMessage != null) {
                return wireMessage.getKey();
            }
        }

        return null;
    }

    public void onConnectSuccess(IMqttToken asyncActionToken) {
        Log.i(TAG, "MQTT connection was successful for key " + getAsyncTokenKey(asyncActionToken));

        // Runs before Mqtt registers the default topics, so on a first connect only topics added
        // earlier are subscribed here.
        mqttClient.subscribeAllTopics();
    }

    public void onConnectFailure(IMqttToken asyncActionToken, Throwable exception) {
        Log.e(TAG, "MQTT connection failed: " + getAsyncTokenKey(asyncActionToken), exception);
    }

    public void onUnsubscribeSuccess(IMqttToken asyncActionToken){
        messageAuditLog("Unsubscribed from: " + String.join(", ", asyncActionToken.getTopics()));
    }

    public void onUnsubscribeFailure(IMqttToken asyncActionToken, Throwable exception){
        if (exception != null) {
            messageAuditLog(String.format("Unsubscription failure for key %s: %s", getAsyncTokenKey(asyncActionToken), exception.getLocalizedMessage()));
        }
    }

    public void onSubscribeSuccess(IMqttToken asyncActionToken){
        messageAuditLog("Subscribed to: " + String.join(", ", asyncActionToken.getTopics()));
    }

    public void onSubscribeFailure(IMqttToken asyncActionToken, Throwable exception){
        if (exception != null) {
            messageAuditLog(String.format("Subscription failure for key %s: %s", getAsyncTokenKey(asyncActionToken), exception.getLocalizedMessage()));
        }
    }

    /**
     * The package name may be null if the topic is not in the routing map, and it is still passed
     * to decryption. If decryption returns null or any step throws, msg stays null and the message
     * is dropped after logging.
     */
    public void onMessageReceived(String topic, MqttMessage message){
        Log.d(TAG, "MQTT MessageId: " + message.getId());

        // lookup the package name by the topic (where the message was delivered to)
        String packageName = mqttClient.lookupPackageByTopic(topic);
        DecryptedMqttMessage msg = null;

        try {
            // use our reference to the keys to decrypt the message
            byte[] decrypted = BaseApplication.getInstance().userKeys.decryptMqttMessage(packageName, message.getPayload());

            // if the decrypted message is not NULL, then parse the CBOR into a map and build the message
            if (decrypted != null) {
                Map messageMap = MAPPER.readValue(decrypted, Map.class);

                // The package name is attached so the key client can route the message to the
                // right app.
                msg = DecryptedMqttMessage.fromMqttMessage(message, messageMap).setPackageName(packageName);
            }
        } catch (Exception e) {
            // log the error that occurred
            Log.e("PUSH_DECRYPT", "Error decrypting the push notification.", e);
        }

        // if msg != null, then notify the correct package of the message (callback will find the correct handler)
        if (msg != null) {
            Log.d(TAG, String.format("Notification received for %s; sending to app via key client.", packageName));

            this.keyClient.onNotificationReceived(packageName, msg);
        }
    }
}
