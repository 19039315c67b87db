/*
 * Startup screen that first runs the in-app update check from its base class, then restores the
 * user's keys from secure storage, and after that routes the user on. The update step gets its
 * views, the permissions it needs, and startKeyRestore as the function to run next. Restoring
 * reports back through the KeyRestorer callbacks. A restored key with a logged-in session
 * registers the keys and then opens the rewards screen with any notification that came in the
 * launch intent. Any failure, or a session that is not logged in, goes to the welcome wizard. On
 * some devices the wizard is replaced by a prompt to open another app.
 */
package com.dranoren.digitallife.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.databinding.ActivitySplashBinding;
import com.dranoren.digitallife.family.GmPolicyApplication;
import com.dranoren.digitallife.helper.KeychainIntegrator;
import com.dranoren.digitallife.helper.LoadContacts;
import com.dranoren.digitallife.networking.BaseApplication;
import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.DecryptedMqttMessage;
import com.dranoren.dlt.DidKeys;
import com.dranoren.dlt.KeyRestorer;
import com.dranoren.dlt.Utils;
import com.dranoren.updates.AppUpdatesService;
import com.dranoren.updates.InAppUpdateActivity;
import com.google.android.material.snackbar.Snackbar;

import io.github.novacrypto.SecureCharBuffer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SplashActivity extends InAppUpdateActivity implements KeyRestorer {
    /**
     * When the app runs under one of these package names, the splash text is hidden.
     */
    private static final List<String> excludePackages = new ArrayList<>(Arrays.asList("com.dranoren.texanlife",
            "com.dranoren.americanlife", "com.dranoren.utahlife"));
    private static final String TAG = "SplashActivity=> ";

    private static final int WIZARD_ACTIVITY_REQUEST = 1000;
    private KeychainIntegrator integrator;

    /**
     * Back presses are ignored, so the user cannot leave while the update check or key restore is
     * running.
     */
    @Override
    public void onBackPressed() {
        // Do nothing.
    }

    private ActivitySplashBinding binding;
    /**
     * Intent extra that indicates whether this activity was launched as part of the wizard flow.
     * It is passed on to WelcomeActivity when navigating to the wizard page.
     */
    public static final String IS_WIZARD_RUN_EXTRA = "wizardRunExtra";

    /**
     * Decides whether the welcome screen starts for a result, which is then passed back to this
     * activity's caller.
     */
    private boolean isWizard = false;

    ProgressBar progressBar;
    TextView statusLabel;

    private DecryptedMqttMessage notificationMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySplashBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        if (excludePackages.contains(getPackageName())) {
            binding.splashText.setVisibility(View.GONE);
        }

        progressBar = findViewById(R.id.progressBar);
        statusLabel = findViewById(R.id.txtStatusLabel);
        setUpdateUiElements(progressBar, statusLabel);
        setRequiredPermissions(new String[]{getString(R.string.UpdatePermission), Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CHANGE_NETWORK_STATE});
        // startKeyRestore runs only after the update check hands control back.
        setUpdateSegue(this::startKeyRestore);

        // Whether this launch is part of the wizard flow
        isWizard = getIntent().getBooleanExtra(IS_WIZARD_RUN_EXTRA, false);

        // Incoming mqtt notification, passed on to the rewards screen once the keys are restored.
        notificationMessage = getIntent().getParcelableExtra("mqttMessageExtra");

        integrator = new KeychainIntegrator(this);

        saveUpdateOnCell();

        if (checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            // Contacts load only when the permission has already been granted; this screen never
            // asks for it.
            new LoadContacts().execute();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Writes a one-byte marker file that allows updates over mobile data. Then it sets the
     * preference flag so the file is written only once. If the write fails, the flag stays false
     * and the next launch tries again.
     */
    private void saveUpdateOnCell() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean updateOnCell = preferences.getBoolean("updateMobileData", false);

        if (!updateOnCell) {
            File updateOnCellFile = AppUpdatesService.getUpdateOnCellFile(this);
            try {
                byte[] fileData = {1};
                Files.write(updateOnCellFile.toPath(), fileData);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("updateMobileData", true);
                editor.apply();
            } catch (IOException e) {
                Log.e(TAG, "While saving in-app updates over cell setting", e);
            }
        }
    }

    /**
     * Restores the keys from secure storage if they exist; falls back to the wizard page otherwise.
     * Used as the segue function after the in-app update check.
     */

    private void startKeyRestore() {
        Log.d(TAG, "Segue function for in-app updates called; restoring keys.");
        // Posting to the main looper runs the restore on the UI thread. Exceptions thrown there
        // are caught in the block below, and errors reported later arrive through onRestoreError.
        Handler handler = new Handler(getMainLooper());
        handler.post(() -> {
            try {
                Log.d(TAG, "Attempting to restore keys from storage.");
                CryptoKey.fromSecureStorage(getApplicationContext(), this, integrator);
            } catch (Exception e) {
                Log.i(TAG, "Error restoring keys from secure enclave. Proceeding to registration.");
                navigateToWizardPage();
            }
        });
    }

    /**
     * Goes to new account creation
     */
    private void navigateToWizardPage() {
        // On these devices the wizard is never shown; the user only sees the snackbar prompt.
        if (Utils.isClearDevice()) {
            handleClearDevice();
            return;
        }

        Log.d(TAG, "Navigating to wizard page.");

        // Clears the busy flag of the update base class before leaving this screen.
        setResumeBusy(false);

        // Skips navigation once the activity is finishing or destroyed, since a restore callback
        // can arrive late.
        if (!isFinishing() && !isDestroyed()) {
            Intent intent = new Intent(this, WelcomeActivity.class);
            intent.putExtra(IS_WIZARD_RUN_EXTRA, isWizard);

            if (isWizard) {
                // In wizard mode this activity stays open to pass the welcome screen's result back
                // in onActivityResult.
                startActivityForResult(intent, WIZARD_ACTIVITY_REQUEST);
            } else {
                startActivity(intent);
                finish();
            }
        }
    }

    private void handleClearDevice() {
        // The snackbar is indefinite, and back presses are ignored, so its action is the only way
        // forward from here.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                "Please use ClearLIFE.", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("Open ClearLIFE", view -> {
            Intent intent;

            // Opens the other app's splash screen by its explicit class name when it is installed;
            // otherwise it opens a store page for it. finishAffinity then closes this app's task.
            if (BaseApplication.getInstance().isClearLifeInstalled()) {
                intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName("com.dranoren.clearlife",
                        String.format("%s.activity.SplashActivity", "com.dranoren.clearlife"));
            } else {
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://apps.example/app/com.dranoren.clearlife"));

            }

            startActivity(intent);
            finishAffinity();
        });
        snackbar.setActionTextColor(getColor(R.color.colorPrimary));
        snackbar.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Copies the wizard's extras and result code to this activity's caller and finishes. The
        // integrator below still receives every result, including this one.
        if (requestCode == WIZARD_ACTIVITY_REQUEST) {
            Log.d(TAG, "Setting result for calling wizard activity.");
            Intent returnIntent = new Intent();
            if (data != null) {
                returnIntent.putExtras(data);
            }
            setResult(resultCode, returnIntent);
            finish();
        }

        integrator.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onGenericRestoreSuccess(DidKeys didKeys, String keyStoreAlias, SecureCharBuffer seedBuilder) {
        Log.d(TAG, "onGenericRestoreSuccess is not supposed to be called outside of the service for now (OYP keys only).");
    }

    @Override
    public void onRestoreSuccess(CryptoKey key) {
        // Only a non-null key moves on. Keys are registered for the logged-in session, and the
        // rewards screen opens on the main thread after the registration callback.
        if (key != null) {
            Log.d(TAG, "Key restored successfully. DID = " + key.getDid());
            GmPolicyApplication.getInstance().setUserKeys(key);
            if (GmPolicyApplication.getInstance().getSession().isLoggedIn()) {
                String userName = GmPolicyApplication.getInstance().getSession().getUserName();
                String displayName = GmPolicyApplication.getInstance().getSession().getDisplayName();
                GmPolicyApplication.getInstance().registerUserKeys(userName, displayName, (didKeys) -> {
                    Handler handler = new Handler(getMainLooper());
                    handler.post(this::successCallback);
                    return null;
                });
            } else {
                navigateToWizardPage();
            }
        }

    }

    @Override
    public void onRestoreError(Exception e) {
        Log.e(TAG, "Error restoring key from secure enclave.", e);
        // Restore errors go to the same fallback as exceptions thrown while starting the restore.
        navigateToWizardPage();
    }

    private void successCallback() {
        setResumeBusy(false);
        Log.d(TAG, "Success callback firing from FIDO.");
        // Passes on the notification from the launch intent, which may be null, together with the
        // keychain integrator.
        startActivity(ClearRewardsActivity.getTransitionIntent(this, notificationMessage, integrator));
        finish();
    }
}
