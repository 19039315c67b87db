// Replaces me.pushy.sdk.Pushy of the Pushy Android SDK (not on Maven Central; a commercial push
// service): a stand-in that delivers pushes from the local MQTT broker the way the service would.
package me.pushy.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.dranoren.dlt.Utils;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import me.pushy.sdk.util.exceptions.PushyException;

/**
 * The device token and topics are kept in the SharedPreferences file "pushy". listen() connects
 * (Paho) to the broker on the home server's host (setting homeServerUrl), port 1883, and
 * subscribes to {@code pushy/<topic>} for each subscribed topic and {@code pushy/<device token>}.
 * Each JSON object published there, e.g. {@code {"title": …, "message": …, "url": …}}, is sent to
 * this app as the broadcast "pushy.me" with each field as a string extra.
 */
public class Pushy {
    private static final String TAG = "Pushy";
    private static final String CHANNEL_ID = "pushy_channel";
    private static final String TOPIC_PREFIX = "pushy/";
    private static MqttAsyncClient client;
    private static Context listenContext;

    /**
     * This stub only stores the app ID in its preferences file and never reads it back, whereas
     * the Pushy SDK uses the app ID to choose which app the device registers under.
     */
    public static void setAppId(String appId, Context context) {
        prefs(context).edit().putString("appId", appId).apply();
    }

    /** The device token, made once and kept. */
    public static String register(Context context) throws PushyException {
        // In this stub the token is 16 random bytes written as 32 hex characters, made on the
        // device with no network call, unlike the Pushy SDK, which gets its token from Pushy's
        // servers.
        String token = prefs(context).getString("token", null);
        if (token == null) {
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02x", b));
            }
            token = hex.toString();
            if (!prefs(context).edit().putString("token", token).commit()) {
                throw new PushyException("Can't store the device token");
            }
        }
        return token;
    }

    public static boolean isRegistered(Context context) {
        return prefs(context).getString("token", null) != null;
    }

    public static void subscribe(String topic, Context context) throws PushyException {
        // This stub only records the topic locally and subscribes on the broker if a connection is
        // already up, unlike the Pushy SDK, which registers the subscription with Pushy's API.
        Set<String> topics = topics(context);
        topics.add(topic);
        prefs(context).edit().putStringSet("topics", topics).apply();
        synchronized (Pushy.class) {
            if (client != null && client.isConnected()) {
                try {
                    client.subscribe(TOPIC_PREFIX + topic, 1);
                } catch (MqttException e) {
                    throw new PushyException("Can't subscribe to " + topic + ": " + e.getMessage());
                }
            }
        }
    }

    /** Topic "*" stands for all the device's topics. */
    public static void unsubscribe(String topic, Context context) throws PushyException {
        Set<String> topics = topics(context);
        Set<String> removed = new HashSet<>();
        for (String t : topics) {
            if (topic.equals("*") || t.equals(topic)) {
                removed.add(t);
            }
        }
        topics.removeAll(removed);
        prefs(context).edit().putStringSet("topics", topics).apply();
        synchronized (Pushy.class) {
            if (client != null && client.isConnected()) {
                try {
                    for (String t : removed) {
                        client.unsubscribe(TOPIC_PREFIX + t);
                    }
                } catch (MqttException e) {
                    throw new PushyException("Can't unsubscribe from " + topic + ": " + e.getMessage());
                }
            }
        }
    }

    /** Starts receiving pushes, unless this app already does. */
    public static synchronized void listen(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (client != null && listenContext == app) {
            return;
        }
        stopListening();
        // Unlike the Pushy SDK, which connects to Pushy's own servers, this stub connects to an
        // MQTT broker on the home server's host at port 1883; a failed connection is only logged
        // and leaves client null, and no exception reaches the caller.
        String host = Utils.getHomeServerHost(app);
        String token = prefs(app).getString("token", null);
        try {
            MqttAsyncClient mqtt = new MqttAsyncClient("tcp://" + host + ":1883",
                    "pushy-" + (token != null ? token : Long.toHexString(new SecureRandom().nextLong())),
                    new MemoryPersistence());
            mqtt.setCallback(new Delivery(app, mqtt));
            MqttConnectOptions options = new MqttConnectOptions();
            options.setAutomaticReconnect(true);
            options.setCleanSession(true);
            client = mqtt;
            listenContext = app;
            mqtt.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                }

                @Override
                public void onFailure(IMqttToken token, Throwable e) {
                    Log.w(TAG, "Can't reach the push broker on " + host, e);
                    synchronized (Pushy.class) {
                        if (client == mqtt) {
                            client = null;
                        }
                    }
                }
            });
        } catch (MqttException e) {
            Log.w(TAG, "Can't listen for pushes on " + host, e);
            client = null;
        }
    }

    /** Gives the notification this SDK's channel, created on first use. */
    public static void setNotificationChannel(Object builder, Context context) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push Notifications",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        if (builder instanceof NotificationCompat.Builder) {
            ((NotificationCompat.Builder) builder).setChannelId(CHANNEL_ID);
        } else if (builder instanceof Notification.Builder) {
            ((Notification.Builder) builder).setChannelId(CHANNEL_ID);
        }
    }

    private static void stopListening() {
        if (client != null) {
            try {
                client.disconnectForcibly(500);
                client.close();
            } catch (MqttException e) {
                Log.w(TAG, "Closing the push connection", e);
            }
            client = null;
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("pushy", Context.MODE_PRIVATE);
    }

    private static Set<String> topics(Context context) {
        return new HashSet<>(prefs(context).getStringSet("topics", new HashSet<>()));
    }

    /** Subscribes on each (re)connection and turns each message into the "pushy.me" broadcast. */
    private static class Delivery implements MqttCallbackExtended {
        private final Context context;
        private final MqttAsyncClient mqtt;

        Delivery(Context context, MqttAsyncClient mqtt) {
            this.context = context;
            this.mqtt = mqtt;
        }

        @Override
        public void connectComplete(boolean reconnect, String serverURI) {
            Set<String> topics = topics(context);
            String token = prefs(context).getString("token", null);
            if (token != null) {
                topics.add(token);
            }
            try {
                for (String topic : topics) {
                    mqtt.subscribe(TOPIC_PREFIX + topic, 1);
                }
            } catch (MqttException e) {
                Log.e(TAG, "Can't subscribe to the push topics", e);
            }
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) {
            Intent push = new Intent("pushy.me").setPackage(context.getPackageName());
            try {
                JSONObject data = new JSONObject(new String(message.getPayload(), StandardCharsets.UTF_8));
                for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    if (!data.isNull(key)) {
                        push.putExtra(key, String.valueOf(data.get(key)));
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Push on " + topic + " is not a JSON object", e);
                return;
            }
            context.sendBroadcast(push);
        }

        @Override
        public void connectionLost(Throwable cause) {
            Log.w(TAG, "Push connection lost", cause);
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
        }
    }
}
