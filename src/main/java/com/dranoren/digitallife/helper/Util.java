package com.dranoren.digitallife.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.activity.CaptureActivityPortrait;
import com.dranoren.digitallife.activity.DashboardActivityDigitalWallet;
import com.dranoren.digitallife.crypto.Contacts;
import com.dranoren.digitallife.networking.BaseApplication;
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

    /**
     * Back to the wallet dashboard, closing the screens above it.
     */
    public static void navigateToDashboard(Context context) {
        Intent intent = new Intent(context, DashboardActivityDigitalWallet.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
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

    /**
     * Makes the text as large as fits the view's width on one line, between minSp and maxSp; leaves
     * a view that is not laid out yet as it is.
     */
    public static void refitText(TextView view, float minSp, float maxSp) {
        int width = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        if (width <= 0) {
            return;
        }
        float scale = view.getResources().getDisplayMetrics().scaledDensity;
        Paint paint = new Paint(view.getPaint());
        float sp = maxSp;
        paint.setTextSize(sp * scale);
        while (sp > minSp && paint.measureText(view.getText().toString()) > width) {
            sp -= 1;
            paint.setTextSize(sp * scale);
        }
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, Math.max(sp, minSp));
    }

    /** A toast from any thread. */
    public static void showToast(String message) {
        BaseApplication.getInstance().threadSafeToast(message);
    }

    /** The name of a wallet type (Constants.WALLET_TYPE_*). */
    public static String getWalletTypeText(int walletType) {
        switch (walletType) {
            case Constants.WALLET_TYPE_DIGITAL_WORLD: return "Digital World";
            case Constants.WALLET_TYPE_STELLAR: return "Stellar";
            case Constants.WALLET_TYPE_ETHEREUM: return "Ethereum";
            case Constants.WALLET_TYPE_BITCOIN: return "Bitcoin";
            case Constants.WALLET_TYPE_RIPPLE: return "Ripple";
            case Constants.WALLET_TYPE_SOLANA: return "Solana";
            case Constants.WALLET_TYPE_CARDANO: return "Cardano";
            case Constants.WALLET_TYPE_BNB: return "BNB";
            default: return "Unknown";
        }
    }

    /**
     * Opens the SMS app with a message asking the account's other signers to sign the transaction
     * (they fetch it by its hash).
     */
    public static void sendTransactionSms(Context context, String txHash) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", context.getString(R.string.multiSigSmsBody, txHash));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
