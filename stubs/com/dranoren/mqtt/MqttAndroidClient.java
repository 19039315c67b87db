// Replaces the maker's com.dranoren.mqtt.MqttAndroidClient (not published; a variant of the Paho
// Android service client): an MQTT client for an app, working through Paho's MqttAsyncClient.
package com.dranoren.mqtt;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * The connection lives in this process (Paho MqttAsyncClient, in-memory persistence); connect also
 * starts the named service (by default MqttService) so the app's MQTT service runs, and registers
 * the connection with it. Action listeners and the callback are called on the main thread, with
 * Paho's own tokens.
 */
public class MqttAndroidClient {
    private static final String TAG = "MqttAndroidClient";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String serverURI;
    private final String clientId;
    private String serviceName = MqttService.class.getName();
    private MqttCallback callback;
    private DisconnectedBufferOptions bufferOpts;
    private MqttAsyncClient client;

    public MqttAndroidClient(Context context, String serverURI, String clientId) {
        this.context = context;
        this.serverURI = serverURI;
        this.clientId = clientId;
    }

    /** Class name of the service (in this app) that connect starts. */
    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setCallback(MqttCallback callback) {
        this.callback = callback;
    }

    public IMqttToken connect(MqttConnectOptions options, Object userContext, IMqttActionListener listener)
            throws MqttException {
        try {
            context.startService(new Intent().setClassName(context, serviceName));
        } catch (RuntimeException e) {
            Log.w(TAG, "Can't start " + serviceName, e);
        }
        return client().connect(options, userContext, onMain(listener));
    }

    public void setBufferOpts(DisconnectedBufferOptions bufferOpts) {
        this.bufferOpts = bufferOpts;
        if (client != null) {
            client.setBufferOpts(bufferOpts);
        }
    }

    public IMqttToken subscribe(String topic, int qos, Object userContext, IMqttActionListener listener)
            throws MqttException {
        return client().subscribe(topic, qos, userContext, onMain(listener));
    }

    public IMqttToken unsubscribe(String topic, Object userContext, IMqttActionListener listener)
            throws MqttException {
        return client().unsubscribe(topic, userContext, onMain(listener));
    }

    public IMqttDeliveryToken publish(String topic, MqttMessage message) throws MqttException {
        return client().publish(topic, message);
    }

    public boolean isConnected() {
        return client != null && client.isConnected();
    }

    /** 0 while no buffer is set (Paho has none then). */
    public int getBufferedMessageCount() {
        return client == null || bufferOpts == null ? 0 : client.getBufferedMessageCount();
    }

    private synchronized MqttAsyncClient client() throws MqttException {
        if (client == null) {
            client = new MqttAsyncClient(serverURI, clientId, new MemoryPersistence());
            client.setCallback(new MainThreadCallback());
            if (bufferOpts != null) {
                client.setBufferOpts(bufferOpts);
            }
            MqttService.register(serverURI + ":" + clientId + ":" + context.getPackageName(), client);
        }
        return client;
    }

    private IMqttActionListener onMain(IMqttActionListener listener) {
        if (listener == null) {
            return null;
        }
        return new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken token) {
                mainHandler.post(() -> listener.onSuccess(token));
            }

            @Override
            public void onFailure(IMqttToken token, Throwable exception) {
                mainHandler.post(() -> listener.onFailure(token, exception));
            }
        };
    }

    private class MainThreadCallback implements MqttCallbackExtended {
        @Override
        public void connectComplete(boolean reconnect, String serverURI) {
            if (callback instanceof MqttCallbackExtended) {
                mainHandler.post(() -> ((MqttCallbackExtended) callback).connectComplete(reconnect, serverURI));
            }
        }

        @Override
        public void connectionLost(Throwable cause) {
            if (callback != null) {
                mainHandler.post(() -> callback.connectionLost(cause));
            }
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) {
            if (callback != null) {
                mainHandler.post(() -> {
                    try {
                        callback.messageArrived(topic, message);
                    } catch (Exception e) {
                        Log.e(TAG, "Message on " + topic + " not handled", e);
                    }
                });
            }
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
            if (callback != null) {
                mainHandler.post(() -> callback.deliveryComplete(token));
            }
        }
    }
}
