/*
 * Connects the Android KeyChain to an activity. installCertificate launches the install intent for
 * a result and stores the callback. The host activity must forward onActivityResult here; the
 * result code reaches that callback only for this class's request code. chooseCertificate opens
 * the system alias picker, and grant outcomes are only logged.
 */
package com.dranoren.digitallife.helper;

import android.app.Activity;
import android.content.Intent;
import android.security.KeyChain;
import android.security.KeyChainAliasCallback;
import android.util.Log;

import com.dranoren.digitallife.family.GmPolicyApplication;
import com.dranoren.dlt.IKeyChainActivity;

import java.util.function.Function;

public class KeychainIntegrator implements IKeyChainActivity {
    private static final int REQUEST_INSTALL_CERTIFICATES = 1010;
    private static final String TAG = "KeychainIntegrator";
    private Activity from;
    private Function<Integer, Void> resultCallback;

    public KeychainIntegrator(Activity from) {
        this.from = from;
    }

    public void onActivityResult(
            final int requestCode,
            final int resultCode,
            final Intent data) {

        if (requestCode == REQUEST_INSTALL_CERTIFICATES) {
            if (resultCallback != null) {
                resultCallback.apply(resultCode);
            }
        }
    }
    @Override
    public void installCertificate(Intent installIntent, Function<Integer, Void> resultCallback) {
        from.startActivityForResult(installIntent, REQUEST_INSTALL_CERTIFICATES);
        // The stored callback is used only when the result arrives through onActivityResult. Each
        // install replaces the previous callback, and a result for another request code leaves it
        // untouched.
        this.resultCallback = resultCallback;
    }

    @Override
    public void chooseCertificate(KeyChainAliasCallback callback) {
        KeyChain.choosePrivateKeyAlias(from, callback, null, null, null, "ClearLIFE Encryption Certificate");

    }

    @Override
    public void onGrantError(String message) {
        Log.e(TAG, "Error obtaining grant for system keychain: " + message);
    }

    @Override
    public void onGrantSuccess(String alias) {
        Log.i(TAG, "Grant success from system keychain.");
    }

    @Override
    public String getPkcsPassword() {
        return GmPolicyApplication.getPkcsPassword();
    }
}
