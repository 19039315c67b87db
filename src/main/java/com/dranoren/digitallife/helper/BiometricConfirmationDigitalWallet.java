/*
 * Asks the user to approve a wallet transaction with a biometric prompt built from the
 * biometric_title and biometric_description strings. It runs callback when the user is recognised
 * and onNegativeOutcome after an error. Callbacks are delivered on the main executor.
 */
package com.dranoren.digitallife.helper;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.networking.BaseApplication;

import java.util.concurrent.Executor;

public class BiometricConfirmationDigitalWallet {
    private static final String TAG = "BiometricConfirmation";

    /**
     * The main-thread executor makes every AuthenticationCallback method below run on the UI
     * thread.
     */
    private final Executor biometricExecutor;
    private final FragmentActivity activity;

    public BiometricConfirmationDigitalWallet(FragmentActivity activity) {
        this.activity = activity;
        this.biometricExecutor = ContextCompat.getMainExecutor(activity);
    }

    private String getString(int id) {
        return activity.getString(id);
    }

    /**
     * callback is run without a null check; a null onNegativeOutcome leaves error handling to the
     * log and the biometric_failure toast.
     */
    public void confirmTransactionViaBiometrics(String message, Runnable callback, Runnable onNegativeOutcome) {
        BiometricPrompt biometricPrompt = new BiometricPrompt(activity,
                biometricExecutor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode,
                                              @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                Log.e(TAG, "Biometric auth error: " + errString);
                BaseApplication.getInstance().
                        threadSafeToast(getString(R.string.biometric_failure));
                // Errors include the user cancelling or pressing the negative button, so the
                // negative Runnable fires for those as well.
                if (onNegativeOutcome != null) activity.runOnUiThread(onNegativeOutcome);
            }

            @Override
            public void onAuthenticationSucceeded(
                    @NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                callback.run();
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                Log.d(TAG, "User authentication failed; probably just a misplaced finger.");
            }
        });

        // The subtitle carries the caller's message; the builder needs the negative button text
        // because no device credential is allowed.
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(getString(R.string.biometric_title))
                .setSubtitle(message)
                .setDescription(getString(R.string.biometric_description))
                .setNegativeButtonText(getString(
                        R.string.biometric_negative_button_text))
                .build();

        biometricPrompt.authenticate(promptInfo);
    }
}
