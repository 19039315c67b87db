package com.dranoren.digitallife.crypto;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dranoren.digitallife.helper.Constants;
import com.dranoren.digitallife.helper.IProgressHandler;
import com.dranoren.digitallife.networking.BaseApplication;
import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.Utils;
import com.goterl.lazysodium.exceptions.SodiumException;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import org.stellar.sdk.KeyPair;
import org.stellar.sdk.Network;

/**
 * The user's wallets and one StellarClient per wallet, whose keys are sub-keys of the user's master
 * key (context WALLET_KEY_CONTEXT, id per wallet). Clients are delivered on the main thread.
 */
public class WalletCache {
    static final String WALLET_KEY_CONTEXT = "stellar/wallet";
    static final String ISSUER_KEY_CONTEXT = "stellar/issuer/";

    private static WalletCache instance;
    private static final ExecutorService loader = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "wallet-loader");
        t.setDaemon(true);
        return t;
    });

    private final Context context;
    private final Set<Wallet> wallets = new LinkedHashSet<>();
    private final Map<String, StellarClient> clients = new HashMap<>();
    private CryptoKey clientKeys;

    private WalletCache(Context context) {
        this.context = context;
        wallets.add(new Wallet(Constants.DEFAULT_WALLET_NAME, true, Network.PUBLIC.getNetworkPassphrase(), "horizonUrl", 0));
        wallets.add(new Wallet(Constants.DIGITAL_WORLD_WALLET_NAME, false, Constants.DIGITAL_WORLD_PASSPHRASE, "digitalWorldHorizonUrl", 1));
    }

    public static synchronized WalletCache getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            if (instance != null) instance.dropClients();
            instance = new WalletCache(app);
        }
        return instance;
    }

    public Set<Wallet> getWallets() {
        return Collections.unmodifiableSet(wallets);
    }

    /**
     * Hands the client of the named wallet to callback on the main thread; null when there is no such
     * wallet or no one is logged in. With loadAccount the account is fetched first (progress task
     * Constants.REBIND_TOKENS_TASK). handler and progress may be null.
     */
    public static void getClient(String walletName, IStellarRemoteErrorHandler handler, IProgressHandler progress,
                                 boolean loadAccount, Function<StellarClient, Void> callback) throws SodiumException {
        StellarClient client = getInstance(BaseApplication.getInstance()).clientFor(walletName, handler);
        Handler ui = new Handler(Looper.getMainLooper());
        if (client != null && loadAccount) {
            if (progress != null) progress.onTaskStarted(Constants.REBIND_TOKENS_TASK, "Loading wallet");
            loader.execute(() -> {
                boolean loaded = client.loadAccount();
                if (progress != null) {
                    if (loaded) progress.onTaskCompleted(Constants.REBIND_TOKENS_TASK);
                    else progress.onTaskFailure(Constants.REBIND_TOKENS_TASK, null);
                }
                ui.post(() -> callback.apply(client));
            });
        } else {
            ui.post(() -> callback.apply(client));
        }
    }

    /** The account of the named wallet, derived from the user's keys; null without keys or such a wallet. */
    public String getAccountId(String walletName) throws SodiumException {
        CryptoKey keys = BaseApplication.getInstance().userKeys;
        for (Wallet w : wallets) {
            if (w.getName().equals(walletName) && keys != null) {
                return keyPair(keys, w.getKeyId(), WALLET_KEY_CONTEXT).getAccountId();
            }
        }
        return null;
    }

    private synchronized StellarClient clientFor(String walletName, IStellarRemoteErrorHandler handler) throws SodiumException {
        Wallet wallet = null;
        for (Wallet w : wallets) if (w.getName().equals(walletName)) wallet = w;
        CryptoKey keys = BaseApplication.getInstance().userKeys;
        if (wallet == null || keys == null) return null;
        if (keys != clientKeys) {
            dropClients();
            clientKeys = keys;
        }
        String horizonUrl = Utils.getServerUrl(context, wallet.getHorizonSetting());
        StellarClient client = clients.get(walletName);
        if (client == null || !client.getHorizonUrl().equals(horizonUrl)) {
            if (client != null) client.shutdown();
            client = new StellarClient(wallet, keyPair(keys, wallet.getKeyId(), WALLET_KEY_CONTEXT),
                    new Network(wallet.getNetworkPassphrase()), horizonUrl);
            clients.put(walletName, client);
        }
        if (handler != null) client.setErrorHandler(handler);
        return client;
    }

    private void dropClients() {
        for (StellarClient c : clients.values()) c.shutdown();
        clients.clear();
    }

    /** The Stellar key pair whose seed is the first 32 bytes of the sub-key (id, ctx) of keys. */
    static KeyPair keyPair(CryptoKey keys, long id, String ctx) throws SodiumException {
        byte[] secret = keys.deriveKeyPair(id, ctx).getSecretKey().getAsBytes();
        return KeyPair.fromSecretSeed(Arrays.copyOf(secret, 32));
    }
}
