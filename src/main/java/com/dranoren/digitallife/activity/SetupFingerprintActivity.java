/*
 * Sends the user to the system fingerprint enrollment screen when the button is tapped. Once
 * strong biometrics can authenticate, it opens the update-check screen built with SplashActivity.
 * The click starts enrollment with request code 0, and onActivityResult decides from the biometric
 * status rather than from the result code.
 */
package com.dranoren.digitallife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;

import com.dranoren.digitallife.databinding.ActivitySetupFingerprintBinding;
import com.dranoren.updates.InAppUpdateActivity;

/**
 * Activity that asks the user to enroll a fingerprint, then checks for updates.
 */

public class SetupFingerprintActivity extends AppCompatActivity {

    private static final String TAG = "SetupClearIDActivity";
    /**
     * onActivityResult matches this zero to recognise the enrollment result.
     */
    private static final int REQUESTCODE_FINGERPRINT_ENROLLMENT = 0;

    private ActivitySetupFingerprintBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //binding
        binding = ActivitySetupFingerprintBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setClickListeners();
    }

    private void setClickListeners() {
        this.binding.setupFingerprintBtn.setOnClickListener(view -> {
            startFingerprintEnrollment();
        });
    }

    private void startFingerprintEnrollment() {
        Intent enrollIntent = new Intent(Settings.ACTION_FINGERPRINT_ENROLL);
        startActivityForResult(enrollIntent, REQUESTCODE_FINGERPRINT_ENROLLMENT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUESTCODE_FINGERPRINT_ENROLLMENT) {
            // proceed only if strong biometrics are now usable
            if (BiometricManager.from(this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS) {
                Log.d(TAG, "onActivityResult: fingerprint has been setup successfully!!!");
                // The update-check intent is built with this activity as context and
                // SplashActivity as its class argument.
                startActivity(InAppUpdateActivity.getCheckForUpdatesIntent(
                        this,
                        SplashActivity.class));
            }
        }
    }

}
