/*
 * Asks the user to confirm an action with a biometric prompt and reports the outcome through two
 * Runnables: callback on success, onNegativeOutcome after an error. Every prompt callback runs on
 * the activity's main executor.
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

public class BiometricConfirmation {
    private static final String TAG = "BiometricConfirmation";

    private final Executor biometricExecutor;
    private final FragmentActivity activity;

    public BiometricConfirmation(FragmentActivity activity) {
        this.activity = activity;
        this.biometricExecutor = ContextCompat.getMainExecutor(activity);
    }

    private String getString(int id) {
        return activity.getString(id);
    }

    /**
     * callback is run on success with no null check; onNegativeOutcome may be null, in which case
     * an error only logs and shows a toast.
     */
    public void confirmViaBiometrics(String message, Runnable callback, Runnable onNegativeOutcome) {
        BiometricPrompt biometricPrompt = new BiometricPrompt(activity,
                biometricExecutor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode,
                                              @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                // BiometricPrompt also reports cancellation and the negative button as errors, so
                // those paths show the failure toast too.
                Log.e(TAG, "Biometric auth error: " + errString);
                BaseApplication.getInstance().
                        threadSafeToast(getString(R.string.notificationBiometricFail));
                // This callback already runs on the main thread, so runOnUiThread runs
                // onNegativeOutcome at once.
                if (onNegativeOutcome != null) activity.runOnUiThread(onNegativeOutcome);
            }

            @Override
            public void onAuthenticationSucceeded(
                    @NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                callback.run();
            }

            // A rejected finger is not final: the prompt stays open for another try and neither
            // Runnable runs.
            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                Log.d(TAG, "User authentication failed; probably just a misplaced finger.");
            }
        });

        // The builder requires the negative button text here, since no device credential fallback
        // is enabled.
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(getString(R.string.notificationBiometricTitle))
                .setSubtitle(message)
                .setDescription(getString(R.string.notificationBiometricDesc))
                .setNegativeButtonText(getString(
                        R.string.biometric_negative_button_text))
                .build();

        biometricPrompt.authenticate(promptInfo);
    }
}
