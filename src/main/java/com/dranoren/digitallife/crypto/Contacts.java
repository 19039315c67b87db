package com.dranoren.digitallife.crypto;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Names of the phone's contacts by their wallet address, as loaded by helper.LoadContacts.
 */
public class Contacts {
    private static final Map<String, String> namesByWallet = new ConcurrentHashMap<>();

    /**
     * Replaces the known wallet addresses with those of the latest contacts scan.
     */
    public static void setContactWallets(Map<String, String> addressToName) {
        namesByWallet.clear();
        namesByWallet.putAll(addressToName);
    }

    /**
     * The display name of the contact whose wallet is this account id, or null.
     */
    public static String findContactByPublicKey(String accountId) {
        return accountId == null ? null : namesByWallet.get(accountId);
    }
}
