package com.dranoren.digitallife.networking;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.crypto.IStellarRemoteErrorHandler;
import com.dranoren.digitallife.helper.SessionManager;
import com.dranoren.digitallife.helper.Util;
import com.dranoren.digitallife.service.CryptoService;
import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.DecryptedMqttMessage;
import com.dranoren.dlt.DerivedKeyClient;
import com.dranoren.dlt.DidKeys;
import com.dranoren.dlt.SharedPrefs;
import com.dranoren.dlt.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * The application object: the user's master keys, the app's keys, the session, and the key
 * clients that talk to the home server for each package.
 */
public class BaseApplication extends Application implements IStellarRemoteErrorHandler {
    private static final String TAG = "BaseApplication";
    private static final String CLEAR_NODE_HOST_PREF = "clearnode/host";

    private static BaseApplication instance;

    public CryptoKey userKeys;
    public DidKeys appKeys;

    private SessionManager session;
    private final Map<String, DerivedKeyClient> keyClients = new HashMap<>();
    private DigitalWalletApi digitalWalletApi;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        createNotificationChannels();
    }

    /**
     * Channels of the MQTT foreground service and of the payment notifications.
     */
    private void createNotificationChannels() {
        NotificationManager manager = getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel(getString(R.string.MqttChannelId),
                "Push connection", NotificationManager.IMPORTANCE_LOW));
        manager.createNotificationChannel(new NotificationChannel(getString(R.string.notificationChannelId),
                "Payments", NotificationManager.IMPORTANCE_DEFAULT));
    }

    public void setUserKeys(CryptoKey keys) {
        synchronized (keyClients) {
            // Key clients derive from the master keys, so new keys need new clients.
            keyClients.clear();
        }
        userKeys = keys;
    }

    public CryptoKey getUserKeys() {
        return userKeys;
    }

    public DidKeys getAppKeys() {
        return appKeys;
    }

    /** The Visa card and KYC server's client (DID-signed with the app keys). */
    public synchronized DigitalWalletApi getDigitalWalletApi() {
        if (digitalWalletApi == null) {
            digitalWalletApi = new DigitalWalletApi(this);
        }
        return digitalWalletApi;
    }

    public synchronized SessionManager getSession() {
        if (session == null) {
            session = new SessionManager(this);
        }
        return session;
    }

    /**
     * The key client of a package, made once per set of master keys; null without master keys.
     */
    public DerivedKeyClient getKeyClient(String packageName) {
        if (userKeys == null) {
            return null;
        }
        synchronized (keyClients) {
            DerivedKeyClient client = keyClients.get(packageName);
            if (client == null) {
                client = new DerivedKeyClient(this, userKeys, packageName);
                keyClients.put(packageName, client);
            }
            return client;
        }
    }

    /**
     * The DID registered with the home server, or the DID of the master keys before that.
     */
    public String getMasterDid() {
        String did = SharedPrefs.getInstance(this).getValue(CryptoKey.MASTER_DID_PREF);
        if (did == null && userKeys != null) {
            did = userKeys.getDid();
        }
        return did;
    }

    /**
     * Registers the master DID with the home server under the user's names; the key library
     * skips it once the DID is recorded. The callback always runs, with the master keys, or null
     * when registration failed.
     */
    public void registerUserKeys(String userName, String displayName, Function<DidKeys, Void> callback) {
        CryptoKey keys = userKeys;
        keys.registerMasterKey(userName, displayName, registered -> {
            if (!registered) {
                Log.w(TAG, "Registering the master DID with the home server failed.");
            }
            callback.apply(registered ? keys.getMasterKeys() : null);
            return null;
        });
    }

    /**
     * Derives the app keys of a package and registers them with the home server (the key library
     * skips a registration it holds); the callback gets them, or null on failure. The pay app's
     * keys are the app keys (appKeys).
     */
    public <T> void setupKeys(String packageName, Function<DidKeys, Void> callback, T unused, boolean isDemo) {
        DerivedKeyClient client = getKeyClient(packageName);
        if (client == null) {
            callback.apply(null);
            return;
        }
        client.registerAppKeys(keys -> {
            if (keys != null && packageName.equals(getString(R.string.payAppPackageName))) {
                appKeys = keys;
            }
            callback.apply(keys);
            return null;
        });
    }

    /** The client of the user's own servers, with this app's key client; null before there are user keys. */
    public Api getApi() {
        DerivedKeyClient client = getKeyClient(getPackageName());
        return client != null ? new Api(client, false) : null;
    }

    /** Saves the ClearNODE's host, scanned with its one-time code; pairing and the node's apps use it. */
    public static void saveClearNodeHost(String host) {
        SharedPrefs.getInstance(getInstance()).saveValue(CLEAR_NODE_HOST_PREF, host);
    }

    /** The saved ClearNODE host; null before one was scanned. */
    public static String getClearNodeHost() {
        return SharedPrefs.getInstance(getInstance()).getValue(CLEAR_NODE_HOST_PREF);
    }

    public void threadSafeToast(String message) {
        new Handler(getMainLooper()).post(() -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show());
    }

    public boolean isPackageInstalled(String packageName) {
        return Util.doesPackageExist(this, packageName);
    }

    public boolean isClearLifeInstalled() {
        return isPackageInstalled("com.dranoren.clearlife");
    }

    public static boolean isClearDevice() {
        return Utils.isClearDevice();
    }

    /** Asks the key service to load the OYP seed that has just been stored. */
    public static void refreshOypInService() {
        BaseApplication app = getInstance();
        app.startService(new Intent(app, CryptoService.class).setAction("refresh-oyp"));
    }

    @Override
    public void onToastStringResource(int resId) {
        threadSafeToast(getString(resId));
    }

    @Override
    public void onRemoteError(RemoteException e) {
        Log.e(TAG, "Remote error.", e);
    }

    @Override
    public void onGenericError(Exception e) {
        Log.e(TAG, "Generic error.", e);
    }

    @Override
    public void onIOError(IOException e) {
        Log.e(TAG, "IO error.", e);
    }

    @Override
    public void onNotificationReceived(DecryptedMqttMessage message) {
        Log.d(TAG, "Notification received: " + message);
    }
}
