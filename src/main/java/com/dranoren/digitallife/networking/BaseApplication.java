package com.dranoren.digitallife.networking;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.activity.AppSettingsActivity;
import com.dranoren.digitallife.crypto.IStellarRemoteErrorHandler;
import com.dranoren.digitallife.crypto.Wallet;
import com.dranoren.digitallife.crypto.WalletCache;
import com.dranoren.digitallife.helper.SessionManager;
import com.dranoren.digitallife.helper.Util;
import com.dranoren.digitallife.service.MqttForegroundService;
import com.dranoren.digitallife.service.ReceivePaymentsService;
import com.dranoren.digitallife.service.CryptoService;
import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.DecryptedMqttMessage;
import com.dranoren.dlt.DerivedKeyClient;
import com.dranoren.dlt.DidKeys;
import com.dranoren.dlt.SharedPrefs;
import com.dranoren.dlt.Utils;
import com.goterl.lazysodium.exceptions.SodiumException;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * The application object: the user's master keys, the app's keys, the session, and the key
 * clients that talk to the home server for each package.
 */
public class BaseApplication extends Application implements IStellarRemoteErrorHandler {
    private static final String TAG = "BaseApplication";
    private static final String CLEAR_NODE_HOST_PREF = "clearnode/host";
    /** Followed by the master DID and the wallet name: that wallet's account. */
    private static final String WALLET_ADDRESS_PREF = "wallet/address/";

    private static BaseApplication instance;

    public CryptoKey userKeys;
    public DidKeys appKeys;

    private SessionManager session;
    private MqttNotificationHandler mqttHandler;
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
     * Starts what runs without a screen for the restored user keys: the MQTT foreground service
     * (which starts the crypto and storage services), the push connection to the broker on the
     * home server's host, and the payments receiver; then runs onStarted.
     */
    public static void startDecentralizedServices(Context context, Runnable onStarted) {
        BaseApplication app = getInstance();
        Context appContext = context.getApplicationContext();
        appContext.startForegroundService(new Intent(appContext, MqttForegroundService.class).setAction("start-foreground"));
        DerivedKeyClient keyClient = app.getKeyClient(appContext.getPackageName());
        app.mqttHandler = new MqttNotificationHandler(appContext, keyClient, app.userKeys.getDid(),
                AppSettingsActivity.isDemoApiServer(appContext));
        appContext.startService(new Intent(appContext, ReceivePaymentsService.class));
        onStarted.run();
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

    /**
     * The account of each of the user's wallets by wallet name, from the device's store (filled
     * first when empty); empty without user keys.
     */
    public Map<String, String> getWalletAddressesMap() {
        Map<String, String> addresses = new LinkedHashMap<>();
        if (userKeys == null) {
            return addresses;
        }
        SharedPrefs prefs = SharedPrefs.getInstance(this);
        for (Wallet wallet : WalletCache.getInstance(this).getWallets()) {
            String key = WALLET_ADDRESS_PREF + userKeys.getDid() + "/" + wallet.getName();
            if (prefs.getValue(key) == null) {
                storeWalletAppAddresses();
            }
            if (prefs.getValue(key) != null) {
                addresses.put(wallet.getName(), prefs.getValue(key));
            }
        }
        return addresses;
    }

    /** Keeps the account of each of the user's wallets in the device's store. */
    public void storeWalletAppAddresses() {
        if (userKeys == null) {
            return;
        }
        SharedPrefs prefs = SharedPrefs.getInstance(this);
        for (Wallet wallet : WalletCache.getInstance(this).getWallets()) {
            try {
                prefs.saveValue(WALLET_ADDRESS_PREF + userKeys.getDid() + "/" + wallet.getName(),
                        WalletCache.getInstance(this).getAccountId(wallet.getName()));
            } catch (SodiumException e) {
                Log.e(TAG, "No account for wallet " + wallet, e);
            }
        }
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
