// Replaces com.dranoren.dlt.DerivedKeyClient of the maker's key library (not served): the client
// of the key service, here working in-process (no other app of the maker is on the phone).
package com.dranoren.dlt;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.goterl.lazysodium.exceptions.SodiumException;
import com.goterl.lazysodium.utils.KeyPair;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Key client of one package: its app keys (derived from the user's master key), their registration
 * with the home server, its MQTT topics and the delivery of its pushes.
 * <p>
 * Create one with {@code new DerivedKeyClient(context, userKeys, packageName)} once the master key is
 * known (a new master key needs new clients). The MQTT owner registers itself with
 * {@link #setTopicHandler}; every client of another package than the app's own then has its default
 * topics announced (the app's own package sets up its topics itself).
 * <p>
 * Registrations are cached in SharedPrefs "register/app/&lt;package&gt;" (app keys; the app's own
 * package also sets "application-did") and "register/app/&lt;package&gt;/&lt;keyContext&gt;"; while an
 * entry holds the DID no request is made. Network callbacks come on OkHttp's thread.
 */
public class DerivedKeyClient {
    private static final String TAG = "DerivedKeyClient";
    public static final String NOTIFICATION_CHANNEL = "dlt_push";

    // one MQTT connection per process: the topic handler and the live clients of this application
    private static Context registryApp;
    private static IMqttTopicHandler topicHandler;
    private static final List<DerivedKeyClient> clients = new ArrayList<>();

    private final Context context;
    private final CryptoKey userKeys;
    private final String packageName;
    private DidKeys appKeys;

    public DerivedKeyClient(Context context, CryptoKey userKeys, String packageName) {
        this.context = context.getApplicationContext();
        this.userKeys = userKeys;
        this.packageName = packageName;
        synchronized (clients) {
            if (registryApp != this.context) {
                registryApp = this.context;
                topicHandler = null;
                clients.clear();
            }
            clients.add(this);
            announceDefaultTopics();
        }
    }

    /** App keys of this package: deriveKeyPair(0, packageName) of the master key. */
    public synchronized DidKeys getAppKeys() {
        if (appKeys == null) {
            appKeys = deriveDidKeys(packageName, 0);
        }
        return appKeys;
    }

    /** Keys of a key context, e.g. "&lt;parentDid&gt;/&lt;kind&gt;/&lt;name&gt;": deriveKeyPair(id, keyContext). */
    public DidKeys deriveDidKeys(String keyContext, long id) {
        try {
            return CryptoKey.toDidKeys(userKeys.deriveKeyPair(id, keyContext));
        } catch (SodiumException e) {
            throw new IllegalStateException("Key derivation failed for " + keyContext, e);
        }
    }

    /** SharedPrefs "masterUserName"; null when not set. */
    public String getUserName() {
        return SharedPrefs.getInstance(context).getValue("masterUserName");
    }

    public Context getAppContext() {
        return context;
    }

    public String getPackageName() {
        return packageName;
    }

    /** Host of the home server (also the MQTT broker's host). */
    public String getHomeServer() {
        return Utils.getHomeServerHost(context);
    }

    /** Registers this package's app keys with the home server; the callback gets them, or null. */
    public void registerAppKeys(Function<DidKeys, Void> callback) {
        DidKeys keys = getAppKeys();
        register(packageName, packageName, keys.getKeys(), CryptoKey.REGISTER_APP_PREF + packageName, done -> {
            if (done && packageName.equals(context.getPackageName())) {
                SharedPrefs.getInstance(context).saveValue(CryptoKey.APPLICATION_DID_PREF, keys.getDid());
            }
            callback.apply(done ? keys : null);
            return null;
        });
    }

    /** Registers the keys of keyContext (deriveDidKeys(keyContext, 0)) for pkg with the home server. */
    public void registerAppKeysWithContext(String pkg, String keyContext, Function<Boolean, Void> callback) {
        register(pkg, keyContext, deriveDidKeys(keyContext, 0).getKeys(), CryptoKey.REGISTER_APP_PREF + pkg + "/" + keyContext, callback);
    }

    private void register(String pkg, String keyContext, KeyPair keys, String prefKey, Function<Boolean, Void> callback) {
        SharedPrefs prefs = SharedPrefs.getInstance(context);
        String did = CryptoKey.didOf(keys.getPublicKey());
        if (did.equals(prefs.getValue(prefKey))) {
            callback.apply(true);
            return;
        }
        try {
            userKeys.setAppKey(pkg, keyContext, 0, keys, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, "Registering keys of " + keyContext + " failed.", e);
                    callback.apply(false);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    response.close();
                    if (response.isSuccessful()) {
                        prefs.saveValue(prefKey, did);
                    } else {
                        Log.w(TAG, String.format("Home server answered %d to the keys of %s.", response.code(), keyContext));
                    }
                    callback.apply(response.isSuccessful());
                }
            });
        } catch (SodiumException e) {
            Log.e(TAG, "Registering keys of " + keyContext + " failed.", e);
            callback.apply(false);
        }
    }

    // ---------------------------------------------------------------- MQTT topics

    /** The MQTT owner; it then gets the default topics of every client of another package. */
    public void setTopicHandler(IMqttTopicHandler handler) {
        synchronized (clients) {
            topicHandler = handler;
            for (DerivedKeyClient client : clients) {
                client.announceDefaultTopics();
            }
        }
    }

    private void announceDefaultTopics() {
        if (!packageName.equals(context.getPackageName())) {
            post(h -> h.onDefaultTopics(new MqttDefaultTopicEvent(packageName, getAppKeys().getDid())));
        }
    }

    public void subscribeTopic(String topic) {
        post(h -> h.onSubscribeTopic(new MqttTopic(getAppKeys().getDid(), topic, packageName)));
    }

    public void unsubscribeTopic(String topic) {
        post(h -> h.onUnsubscribeTopic(new MqttUnsubscribeEvent(packageName, topic)));
    }

    public void unsubscribeDefaultTopics() {
        post(h -> h.onUnsubscribeDefaultTopics(new MqttUnsubscribeEvent(packageName, null)));
    }

    /** Topic events run on the main thread, after the MQTT owner's constructor has finished. */
    private void post(Consumer<IMqttTopicHandler> event) {
        IMqttTopicHandler handler = topicHandler;
        if (handler != null) {
            new Handler(Looper.getMainLooper()).post(() -> event.accept(handler));
        }
    }

    // ---------------------------------------------------------------- pushes

    /**
     * Shows a push as a notification; a tap opens the launch activity of its package (of this app
     * when that package has none) with the message as extra "mqttMessageExtra".
     */
    public void onNotificationReceived(String pkg, DecryptedMqttMessage message) {
        if (topicHandler instanceof IRemoteErrorHandler) {
            ((IRemoteErrorHandler) topicHandler).onNotificationReceived(message);
        }
        Intent launch = pkg != null ? context.getPackageManager().getLaunchIntentForPackage(pkg) : null;
        if (launch == null) {
            launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        if (launch == null) {
            Log.w(TAG, "No activity to open for " + message);
            return;
        }
        launch.putExtra(DecryptedMqttMessage.EXTRA, message);
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int id = message.getId().hashCode();
        PendingIntent tap = PendingIntent.getActivity(context, id, launch,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL, "Notifications",
                NotificationManager.IMPORTANCE_HIGH));
        Notification notification = new Notification.Builder(context, NOTIFICATION_CHANNEL)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(message.getTitle())
                .setContentText(message.getMessage())
                .setSubText(message.getDomain())
                .setAutoCancel(true)
                .setContentIntent(tap)
                .build();
        manager.notify(TAG, id, notification);
    }

    // ---------------------------------------------------------------- FIDO stand-in

    /**
     * Stand-in for the FIDO authenticator: there is no authenticator to start, so this records the
     * arguments only; authenticateMessage answers FIDO pushes with the app keys.
     */
    public <T> void enableFidoInterface(Activity activity, T homeMaster, boolean demo) {
        Log.i(TAG, String.format("FIDO interface for %s (home master %s, demo %b).", packageName, homeMaster, demo));
    }

    /**
     * Answers a FIDO push: POST /fido/authenticate to the home server, DID-signed with the app keys of
     * the message's package, body {messageId, packageName, domain, challenge, signature = hex
     * signature of the challenge}. true on a 2xx answer; a push of another kind needs nothing: true.
     */
    public void authenticateMessage(DecryptedMqttMessage message, Function<Boolean, Void> fidoResult) {
        if (!message.isFidoNotification()) {
            fidoResult.apply(true);
            return;
        }
        String challenge = message.getChallenge();
        String pkg = message.getPackageName() != null ? message.getPackageName() : packageName;
        if (challenge == null) {
            Log.w(TAG, "FIDO push without a challenge: " + message);
            fidoResult.apply(false);
            return;
        }
        DidKeys keys = pkg.equals(packageName) ? getAppKeys() : deriveDidKeys(pkg, 0);
        Map<String, Object> body = new HashMap<>();
        body.put("messageId", message.getId());
        body.put("packageName", pkg);
        body.put("domain", message.getDomain());
        body.put("challenge", challenge);
        body.put("signature", CryptoKey.signHex(keys.getKeys(), challenge.getBytes(StandardCharsets.UTF_8)));
        DidAuthStandaloneApi.request("POST", Utils.getHomeServerUrl(context) + "/fido/authenticate", keys, body,
                "authenticateMessage", new ApiCallback() {
                    @Override
                    public void onFailure(Call call, Exception e, Response response) {
                        Log.e(TAG, "FIDO answer failed.", e);
                        fidoResult.apply(false);
                    }

                    @Override
                    public void onResponse(String desc, Response response) {
                        fidoResult.apply(true);
                    }
                });
    }
}
