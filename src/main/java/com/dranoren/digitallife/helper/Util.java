package com.dranoren.digitallife.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dranoren.digitallife.activity.CaptureActivityPortrait;
import com.dranoren.digitallife.crypto.Contacts;
import com.google.zxing.integration.android.IntentIntegrator;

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

    public static boolean isAppInstalled(Context context, String packageName) {
        return doesPackageExist(context, packageName);
    }

    public static boolean checkPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA},
                Constants.CAMERA_PERMISSION_REQUEST_CODE);
    }

    /**
     * Opens the portrait QR scanner; the scan comes back to the activity's onActivityResult
     * (IntentIntegrator.parseActivityResult).
     */
    public static void openCamera(Activity activity) {
        IntentIntegrator integrator = new IntentIntegrator(activity);
        integrator.setPrompt("Scan a QR code");
        integrator.setBeepEnabled(true);
        integrator.setCaptureActivity(CaptureActivityPortrait.class);
        integrator.setOrientationLocked(true);
        integrator.initiateScan();
    }
}
