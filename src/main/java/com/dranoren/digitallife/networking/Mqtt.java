/*
 * Owns a single MQTT connection through MqttForegroundClient and records which app package owns
 * each topic. Two maps are shared state. topics maps a full topic string to its package, which is
 * used to route incoming messages and to resubscribe. subscribedTopics maps a package to its
 * MqttTopic list, which is used to unsubscribe per package. connect() must run before any
 * subscribe, unsubscribe or publish, because those calls use the client it creates. Once the
 * connection succeeds, it sets an in-memory send buffer and registers the app's own default
 * topics. Connection, subscription and unsubscription outcomes are forwarded to the
 * MqttNotificationHandler.
 */
package com.dranoren.digitallife.networking;

import android.content.Context;
import android.util.Log;

import com.dranoren.dlt.MqttTopic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class Mqtt {
    // MqttForegroundClient to connect to MQTT server and return MqttCallbacks of events
    private MqttForegroundClient mqttAndroidClient;

    // set of MQTT topics to monitor (map of topic -> package name)
    private final Map<String, String> topics = new HashMap<String, String>();

    // map of package to list of topics
    private final Map<String, List<MqttTopic>> subscribedTopics = new HashMap<String, List<MqttTopic>>();

    /**
     * Each entry becomes one default MqttTopic per package in setupDefaultTopics.
     */
    public String[] supportedTopics = { "push" };

    private final String clientId;

    private final String serverUri;

    private final MqttNotificationHandler callback;

    private final Context applicationContext;

    private final String TAG = "Mqtt";

    /**
     * Set by the first successful subscription that reports topics. Once it is true,
     * setupDefaultTopics no longer requests the wildcard subscription.
     */
    private boolean baseDidSubscribed = false;

    public Mqtt(Context context, String clientId, MqttNotificationHandler handler)
    {
        this.clientId = clientId;
        this.applicationContext = context;
        this.callback = handler;
        // The handler must already hold its server URI when it builds this object.
        // MqttNotificationHandler assigns serverUri before constructing Mqtt.
        this.serverUri = handler.getServerUri();
    }

    public void connect() {
        Log.d(TAG, "Creating new MqttForegroundClient to connect to server.");
        // Every call replaces the client, so the listeners below always use the newest one.
        this.mqttAndroidClient = new MqttForegroundClient(applicationContext, serverUri, clientId);
        this.mqttAndroidClient.setCallback(this.callback);

        MqttConnectOptions mqttConnectOptions = new MqttConnectOptions();
        mqttConnectOptions.setAutomaticReconnect(true);
        // A persistent session asks the broker to keep this client id's subscriptions and queued
        // messages across reconnects, and automatic reconnect lets connectComplete fire with
        // reconnect set.
        mqttConnectOptions.setCleanSession(false);

        try {
            Log.d(TAG, "Android client connect called.");
            mqttAndroidClient.connect(mqttConnectOptions, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    // create the buffer options
                    DisconnectedBufferOptions disconnectedBufferOptions = new DisconnectedBufferOptions();
                    disconnectedBufferOptions.setBufferEnabled(true);
                    disconnectedBufferOptions.setBufferSize(100);
                    disconnectedBufferOptions.setPersistBuffer(false);
                    // At most 100 outgoing messages are held in memory while disconnected and are
                    // lost if the process dies. With deleting oldest turned off, publishing into a
                    // full buffer is rejected instead of dropping earlier messages.
                    disconnectedBufferOptions.setDeleteOldestMessages(false);

                    // set the buffer options as the default buffer for all subscriptions
                    mqttAndroidClient.setBufferOpts(disconnectedBufferOptions);

                    // trigger a callback from the MQTT client connection for success
                    callback.onConnectSuccess(asyncActionToken);

                    // setup the default topics to monitor
                    setupDefaultTopics();
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    // The same handler method also gets synchronous failures, which have a null
                    // token.
                    callback.onConnectFailure(asyncActionToken, exception);
                }
            });
        } catch(MqttException m) {
            callback.onConnectFailure(null, m);
        }
    }

    /**
     * Gives null for a topic nobody registered, and that null is passed on as the package name
     * when decrypting.
     */
    public String lookupPackageByTopic(String topic) {
        return topics.getOrDefault(topic, null);
    }

    /**
     * The topic always goes into the routing map, but it is added to the package's list only if
     * setupDefaultTopics has already created one. It is not subscribed here.
     */
    public void addTopic(MqttTopic topic) {
        topics.put(topic.getTopicString(this.clientId), topic.getPackageName());

        List<MqttTopic> packageSubscriptions = subscribedTopics.getOrDefault(topic.getPackageName(), null);

        if (packageSubscriptions != null) {
            packageSubscriptions.add(topic);
        }
    }

    // add the default topics to topics map and ensure we are connected to these
    public void setupDefaultTopics(String packageName, String appDid) {
        List<MqttTopic> packageTopicList = new ArrayList<MqttTopic>();

        for (String defaultTopic : supportedTopics) {
            MqttTopic topic = new MqttTopic(appDid, defaultTopic, packageName);

            String subTopicName = (topic.getTopicString(this.clientId));

            packageTopicList.add(topic);
            topics.put(subTopicName, packageName);
            if (!this.baseDidSubscribed) {
                subscribeToTopic(String.format("%s/#", this.clientId));
            }
        }

        subscribedTopics.put(packageName, packageTopicList);
    }

    /**
     * Each topic is unsubscribed and removed from the routing map, but the package's list stays in
     * subscribedTopics, so getTopics still returns it.
     */
    public void removeTopics(String packageName) {
        List<MqttTopic> packageTopicList = subscribedTopics.getOrDefault(packageName, null);

        if (packageTopicList != null) {
            for (MqttTopic tp : packageTopicList) {
                String topicString = tp.getTopicString(this.clientId);

                unsubscribeTopic(topicString);

                // remove the package name and topic from the topics array
                topics.remove(topicString);;
            }
        }
        else {
            Log.i(TAG, String.format("No topics registered for package %s; nothing to remove.", packageName));
        }
    }

    /**
     * Matches on the short topic name, not the full topic string, and handles every entry that
     * matches. The package's list is left unchanged.
     */
    public void removeTopic(String packageName, String topic) {
        List<MqttTopic> packageTopicList = subscribedTopics.getOrDefault(packageName, null);

        if (packageTopicList != null) {
            for (MqttTopic tp : packageTopicList) {
                if (tp.getTopic().equals(topic)) {
                    // remove this topic
                    String topicString = tp.getTopicString(this.clientId);

                    unsubscribeTopic(topicString);

                    // remove the package name and topic from the topics array
                    topics.remove(topicString);;
                }
            }
        }
    }

    // add the default topics to topics map and ensure we are connected to these
    private void setupDefaultTopics() {
        // The app's own package uses the MQTT client id as its DID.
        setupDefaultTopics(applicationContext.getPackageName(), this.clientId);
    }

    /**
     * Returns the live list, not a copy, or null if the package has no entry.
     */
    public List<MqttTopic> getTopics(String packageName) {
        return subscribedTopics.getOrDefault(packageName, null);
    }

    // make sure we are subscribed to any current topics that we are managing
    public void subscribeAllTopics() {
        // subscribe to each topic in our current topic list
        for (Map.Entry<String, String> topicEntry : topics.entrySet()) {
            // for each package and corresponding topic, subscribe
            subscribeToTopic(topicEntry.getKey());
        }
    }

    /**
     * Errors thrown before the request is sent are only logged here. Asynchronous results go to
     * the handler.
     */
    private void unsubscribeTopic(String subscriptionTopic) {

        Log.d(TAG, "Unsubscribing from MQTT topic " + subscriptionTopic);

        try {
            mqttAndroidClient.unsubscribe(subscriptionTopic, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    callback.onUnsubscribeSuccess(asyncActionToken);
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    callback.onUnsubscribeFailure(asyncActionToken, exception);
                }
            });
        } catch(MqttException u) {
            Log.e(TAG, "Error unsubscribing from topic " + subscriptionTopic, u);
        }
    }

    public void subscribeToTopic(String subscriptionTopic) {
        Log.d(TAG, "Subscribing to MQTT topic " + subscriptionTopic);

        try {
            // QoS 2 asks for exactly-once delivery from the broker.
            mqttAndroidClient.subscribe(subscriptionTopic,2, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    callback.onSubscribeSuccess(asyncActionToken);
                    // Any acknowledged subscription with topics sets the flag, not only the
                    // wildcard one.
                    if (asyncActionToken.getTopics().length > 0) {
                        Log.i(TAG, "Base DID was subscribed for all sub-topics.");
                        baseDidSubscribed = true;
                    }
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    callback.onSubscribeFailure(asyncActionToken, exception);
                }
            });
        } catch(MqttException u) {
            Log.e(TAG, "Error subscribing to topic " + subscriptionTopic, u);
        }
    }

    /**
     * A new MqttMessage uses the client's default QoS. While disconnected, publish places the
     * message in the buffer, so "Message Published" is also logged for buffered messages, followed
     * by the buffer count.
     */
    public void publishMessage(String topic, byte[] payload){
        try {
            MqttMessage message = new MqttMessage();

            message.setPayload(payload);
            mqttAndroidClient.publish(topic, message);
            callback.messageAuditLog("Message Published");
            if( !mqttAndroidClient.isConnected()){

                callback.messageAuditLog(mqttAndroidClient.getBufferedMessageCount() +" messages in buffer.");
            }

        } catch (MqttException e) {
            // Publish errors go to standard error rather than the Android log.
            System.err.println("Error Publishing: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
