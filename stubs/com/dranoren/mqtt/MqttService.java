// Replaces the maker's com.dranoren.mqtt.MqttService (not published; a variant of the Paho Android
// service): the service that keeps the app's MQTT connections.
package com.dranoren.mqtt;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * MqttAndroidClient registers each connection here under its client handle
 * ("serverURI:clientId:packageName"); close(handle) ends it. Started without a known action, the
 * service just stays up (sticky) while the connections run.
 */
public class MqttService extends Service {
    private static final String TAG = "MqttService";
    private static final Map<String, MqttAsyncClient> connections = new ConcurrentHashMap<>();

    public MqttService() {
        super();
    }

    static void register(String clientHandle, MqttAsyncClient client) {
        MqttAsyncClient previous = connections.put(clientHandle, client);
        if (previous != null && previous != client) {
            closeClient(previous);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "Start command " + (intent == null ? null : intent.getAction()) + "; "
                + connections.size() + " connection(s)");
        return START_STICKY;
    }

    /** Disconnects and releases the connection with this handle, if there is one. */
    public void close(String clientHandle) {
        MqttAsyncClient client = connections.remove(clientHandle);
        if (client != null) {
            closeClient(client);
        }
    }

    private static void closeClient(MqttAsyncClient client) {
        try {
            if (client.isConnected()) {
                client.disconnectForcibly(1000);
            }
            client.close();
        } catch (MqttException e) {
            Log.w(TAG, "Closing " + client.getClientId(), e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
