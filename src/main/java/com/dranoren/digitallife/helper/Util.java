package com.dranoren.digitallife.helper;

import android.content.Context;
import android.content.pm.PackageManager;

import com.dranoren.digitallife.crypto.Contacts;

import java.util.HashMap;

public class Util {

    public static boolean doesPackageExist(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Hands the wallet address to contact name map to crypto.Contacts, which answers lookups.
     */
    public static void populateContactWalletMap(HashMap<String, String> addressToName) {
        Contacts.setContactWallets(addressToName);
    }
}
