package com.dranoren.digitallife.crypto;

import android.content.Context;

/**
 * One of the user's Stellar wallets: its name, the network it lives on (by passphrase), the setting
 * that names that network's Horizon server, and the id of the sub-key that is its account key.
 */
public class Wallet {
    private final String name;
    private final boolean isDefault;
    private final String networkPassphrase;
    private final String horizonSetting;
    private final long keyId;

    Wallet(String name, boolean isDefault, String networkPassphrase, String horizonSetting, long keyId) {
        this.name = name;
        this.isDefault = isDefault;
        this.networkPassphrase = networkPassphrase;
        this.horizonSetting = horizonSetting;
        this.keyId = keyId;
    }

    public static Wallet getDefaultWallet(Context context) {
        for (Wallet w : WalletCache.getInstance(context).getWallets()) {
            if (w.isDefault()) return w;
        }
        return null;
    }

    /** The wallet of that name, or null when the user has none of that name. */
    public static Wallet getWalletByName(Context context, String name) {
        for (Wallet w : WalletCache.getInstance(context).getWallets()) {
            if (w.getName().equals(name)) return w;
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public boolean isDefault() {
        return isDefault;
    }

    String getNetworkPassphrase() {
        return networkPassphrase;
    }

    String getHorizonSetting() {
        return horizonSetting;
    }

    long getKeyId() {
        return keyId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Wallet && ((Wallet) o).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
