/*
 * Restores the user's key after the device boots, then starts either the background services or
 * the splash screen. onReceive keeps the receiver context in a field and calls
 * CryptoKey.fromSecureStorage with this object as the KeyRestorer. The result arrives later
 * through onRestoreSuccess or onRestoreError, and both use that stored context. A restored key is
 * handed to the application. If the session is logged in, the keys are registered before
 * StartupService starts; otherwise, or on a restore error, the splash activity is launched after a
 * delay.
 */
package com.dranoren.digitallife;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.dranoren.digitallife.activity.SplashActivity;
import com.dranoren.digitallife.family.GmPolicyApplication;
import com.dranoren.digitallife.helper.KeychainIntegrator;
import com.dranoren.digitallife.service.StartupService;
import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.DidKeys;
import com.dranoren.dlt.KeyRestorer;

import io.github.novacrypto.SecureCharBuffer;

public class BootReceiver extends BroadcastReceiver implements KeyRestorer {
    private static final String TAG = "BootReceiver";

    public static final String WIZARD_FINISHED_PREF_KEY = "wizardCompletedTimestamp";

    private KeychainIntegrator integrator;
    /**
     * Kept from onReceive because the KeyRestorer callbacks get no context of their own, so it
     * must be set before the restore begins.
     */
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "Boot receiver activated with " + intent);
        this.context = context;
        this.integrator = null;
        // A broadcast without an action is ignored, and so is any action other than the two boot
        // actions checked next.
        if (intent.getAction() == null) {
            return;
        }
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED) ||
                intent.getAction().equals("android.intent.action.QUICKBOOT_POWERON")) {
            Log.i(TAG, "Checking wizard finished status for boot receiver.");
            startKeyRestore(context);
        }
    }

    private void startUi(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        // Needed because the context here is not an activity, so the launch must create its own
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Posting through the main looper runs the launch on the UI thread whichever thread calls
        // startUi, here 10000 ms later.
        Handler handler = new Handler(context.getMainLooper());
        // Launch the splash activity after a short delay.
        handler.postDelayed(() -> context.startActivity(intent), 10000);
    }

    private void startKeyRestore(Context context) {
        Log.d(TAG, "Segue function for in-app updates called; restoring keys.");
        try {
            Log.d(TAG, "Attempting to restore keys from storage.");
            // Results come back through onRestoreSuccess or onRestoreError. Only an exception
            // thrown directly by this call reaches the catch below, which logs it and starts
            // neither the UI nor the services.
            CryptoKey.fromSecureStorage(context, this, integrator);
        } catch (Exception ex) {
            Log.i(TAG, "Error restoring keys from secure enclave. Cannot start Digital Life in background.");
        }
    }

    private void startServices(Context context) {
        StartupService.startStartupService(context.getApplicationContext());
    }

    @Override
    public void onGenericRestoreSuccess(DidKeys didKeys, String fileName, SecureCharBuffer seed) {
        Log.d(TAG,
                "onGenericRestoreSuccess is not supposed to be called outside of the service for now (OYP keys only).");
    }

    @Override
    public void onRestoreSuccess(CryptoKey cryptoKey) {
        // A null key is ignored, so nothing at all is started.
        if (cryptoKey != null) {
            Log.d(TAG, "Key restored successfully. DID = " + cryptoKey.getDid());
            GmPolicyApplication.getInstance().setUserKeys(cryptoKey);
            if (GmPolicyApplication.getInstance().getSession().isLoggedIn()) {
                String userName = GmPolicyApplication.getInstance().getSession().getUserName();
                String displayName = GmPolicyApplication.getInstance().getSession().getDisplayName();
                // Services start only inside the registration callback, so they run after
                // registerUserKeys reports back. The callback itself returns null.
                GmPolicyApplication.getInstance().registerUserKeys(userName, displayName, keys -> {
                    startServices(context);
                    return null;
                });
            } else {
                startUi(context);
            }
        }
    }

    @Override
    public void onRestoreError(Exception e) {
        Log.e(TAG, "Error restoring key from secure enclave. Starting main application.", e);
        startUi(context);
    }
}
