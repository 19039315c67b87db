/*
 * Runs the settings screen and keeps each control tied to a stored setting. The notification
 * email, the beta-update enrollment and the API server choice are kept in SharedPrefs under string
 * keys. The update-over-cell flag is a one-byte file whose location AppUpdatesService provides.
 * Static getters let other code read the email, beta and server settings without this screen being
 * open. The buttons lead to an update check, backup words, a companion report app or its store
 * page, and a reset that deletes the stored DIDs and calls AppUpdatesService.restartClearLife.
 */
package com.dranoren.digitallife.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.databinding.ActivityAppSettingsBinding;
import com.dranoren.digitallife.family.GmPolicyApplication;
import com.dranoren.digitallife.helper.Util;
import com.dranoren.digitallife.networking.BaseApplication;
import com.dranoren.dlt.SharedPrefs;
import com.dranoren.updates.AppUpdatesService;
import com.dranoren.updates.InAppUpdateActivity;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class AppSettingsActivity extends BaseActivity {
    private static final String TAG = "AppSettingsActivity";
    private static final String NOTIFICATION_EMAIL_KEY = "settings/email";
    private static final String BETA_UPDATES_KEY = "settings/betaUpdates";
    /**
     * When this extra equals UPDATE_REASON_CLEARLIFE, onCreate opens with a dialog saying this app
     * must be updated first.
     */
    private static final String UPDATE_REASON_EXTRA = "clearLifeUpdateReason";
    private static final String UPDATE_REASON_CLEARLIFE = "minimumServiceVersionRequired";
    
    /**
     * Display names of the server choices: index 0 is production and index 1 is demo. The chosen
     * name itself is what gets saved, and isDemoApiServer compares against that same string
     * resource.
     */
    private String[] servers;
    private SharedPrefs prefs;
    private ActivityAppSettingsBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityAppSettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        servers = new String[] { getString(R.string.settingsProduction), getString(R.string.settingsDemo) };

        toolbar();
        hideDisplayTitle();
        binding.toolbarLayout.toolbarTitle.setText(getString(R.string.settingsTitle));
        binding.toolbarLayout.toolbarTitle.setVisibility(View.VISIBLE);
        prefs = SharedPrefs.getInstance(getApplicationContext());

        setupServerOptions();
        setupButtonClicks();

        // Initial values are loaded before any listener is attached, so filling the fields here
        // causes no save and no beta warning dialog.
        binding.txtEmail.setText(getNotificationEmail());
        binding.switchBetaUpdates.setChecked(isBetaUpdatesEnrolled());
        binding.switchUpdateOnCell.setChecked(AppUpdatesService.isUpdateOnCellEnabled(this));

        bindEmailChanged();
        
        // Tapping opens the update check and leaves this screen open.
        binding.rlCheckUpdates.setOnClickListener(v -> {
	        final Intent updateIntent = InAppUpdateActivity.getCheckForUpdatesIntent(this, SplashActivity.class);
	        this.startActivity(updateIntent);
        });

        binding.switchBetaUpdates.setOnCheckedChangeListener((buttonView, isChecked) -> {
            saveBetaUpdatesSetting(isChecked);
        });

        binding.switchUpdateOnCell.setOnCheckedChangeListener((buttonView, isChecked) -> {
            saveUpdateOnCell(isChecked);
        });
        
        binding.rlRegisterKeys.setOnClickListener(this::confirmReRegistration);

        Intent startingIntent = getIntent();
        // getStringExtra returns null when the extra is absent, hence the null check before
        // equals.
        if (startingIntent.getStringExtra(UPDATE_REASON_EXTRA) != null &&
                startingIntent.getStringExtra(UPDATE_REASON_EXTRA).equals(UPDATE_REASON_CLEARLIFE)) {
	        String title = String.format("%s Update Required", getString(R.string.app_name));
	        String message = String.format("You must first update %s before you can update other Clear apps.", getString(R.string.app_name));
            // Show a motivating conversation dialog, to either cancel or actually update
            new AlertDialog.Builder(this)
		            .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton("Update now", (dialog, whichButton) -> {
	                    final Intent updateIntent = InAppUpdateActivity.getCheckForUpdatesIntent(this, SplashActivity.class);
	                    this.startActivity(updateIntent);
                    })
                    .setNegativeButton("Cancel", null)
                    .show();
        }
    }

    private void resetPublicKeyRegistration() {
        // Delete the default DID and the application DID.
        prefs.rmValue("master-did");
        prefs.rmValue("application-did");
        // clearPattern removes every entry under this prefix, not a single key. Together with the
        // two removals above, this leaves no DID or per-app registration entry before the restart.
        prefs.clearPattern("register/app/");
        // Restart ClearLife.
        AppUpdatesService.restartClearLife(getApplicationContext());

        // The confirmation comes after the restart call, so the user sees it once the reset has
        // been requested.
        showRegisterResetOkSnackbar();
    }

    private void confirmReRegistration(View view) {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.settingsConfirmRegisterAgain))
                .setPositiveButton("Yes", (dialog, which) -> {
                    resetPublicKeyRegistration();
                    dialog.dismiss();
                }).setNegativeButton("No", (dialog, which) -> {
                    dialog.cancel();
                }).create().show();
    }

    private void showRegisterResetOkSnackbar() {
	    View view = findViewById(android.R.id.content);
        // LENGTH_INDEFINITE keeps the message up until the user taps OK. With a null listener, the
        // tap only dismisses it.
        Snackbar snackbar = Snackbar.make(view, getString(R.string.settingsRegisterOkRestart), Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("OK", null);
        snackbar.setActionTextColor(getColor(R.color.colorPrimary));
        snackbar.show();
    }

    private void saveUpdateOnCell(boolean updateOnCell) {
        final File updateOnCellFile = AppUpdatesService.getUpdateOnCellFile(this);
        try {
            // The setting is one byte, 1 for on and 0 for off; for example, turning it on writes
            // {1}. Files.write replaces any earlier content of the file.
            byte[] oneOrZeroBytes = new byte[] { (byte)(updateOnCell ? 1 : 0) };
            Files.write(updateOnCellFile.toPath(), oneOrZeroBytes);
        } catch (IOException ex) {
            threadSafeToast(this, getString(R.string.settingsErrorSaving));
            Log.e(TAG, "While saving in-app updates over cell setting", ex);
        }
    }

    private void saveBetaUpdatesSetting(boolean enrollBetaUpdates) {
        // If the user is enrolling in beta updates, warn them first, then save their selection.
        SharedPrefs prefs = SharedPrefs.getInstance(getApplicationContext());
        // Turning enrollment on waits for the user: true is saved only on Yes. No turns the switch
        // back off, which calls this method again with false and saves false. If the dialog is
        // dismissed without either button, the switch stays on and nothing is saved. Turning
        // enrollment off saves at once.
        if (enrollBetaUpdates) {
            new AlertDialog.Builder(this).setMessage(R.string.settingsBetaUpdatesWarning)
                    .setPositiveButton(R.string.yes, (dialog, which) -> {
                        prefs.saveBoolean(BETA_UPDATES_KEY, true);
                    }).setNegativeButton(R.string.no, (dialog, which) -> {
                        binding.switchBetaUpdates.setChecked(false);
                    }).create()
                    .show();
        } else {
            prefs.saveBoolean(BETA_UPDATES_KEY, false);
        }
    }

    /**
     * Reads through the application instance so code outside this screen can check it. The default
     * is false when nothing has been saved.
     */
    public static boolean isBetaUpdatesEnrolled() {
        SharedPrefs prefs = SharedPrefs.getInstance(GmPolicyApplication.getInstance());
        return prefs.getBoolean(BETA_UPDATES_KEY, false);
    }

    private void bindEmailChanged() {
        binding.txtEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Saves on every edit, so each typed character writes the whole current text.
                saveNotificationEmail(s.toString());
            }
        });
    }

    public static String getNotificationEmail() {
        SharedPrefs prefs = SharedPrefs.getInstance(GmPolicyApplication.getInstance());
        return prefs.getValue(NOTIFICATION_EMAIL_KEY);
    }

    public static void saveNotificationEmail(String email) {
        Log.d(TAG, String.format("Saving %s as new notification email.", email));
        SharedPrefs prefs = SharedPrefs.getInstance(GmPolicyApplication.getInstance());
        prefs.saveValue(NOTIFICATION_EMAIL_KEY, email);
    }

    /**
     * True only when the saved name equals the demo string. An unset value counts as not demo,
     * matching the production default that setupServerOptions shows.
     */
    public static boolean isDemoApiServer(Context appContext) {
        SharedPrefs prefs = SharedPrefs.getInstance(appContext);
        String serverPref = prefs.getValue("settings/value/server");
        return serverPref != null && serverPref.equals(appContext.getString(R.string.settingsDemo));
    }

    private Intent openClearCare() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Names the splash activity inside the report app's package explicitly, so only that app
        // handles the intent.
        intent.setClassName("software.clear.clearcare", String.format("%s.SplashActivity",
                "software.clear.clearcare"));
        return intent;
    }

    private void setupButtonClicks() {
		binding.rlCheckUpdates.setOnClickListener(view -> {
			final Intent updateIntent = InAppUpdateActivity.getCheckForUpdatesIntent(this, SplashActivity.class);
			this.startActivity(updateIntent);
			this.finish();
		});
	    
        binding.rlBackupWords.setOnClickListener(view -> {
            Intent backupWords = new Intent(this, BackupWordsActivity.class);
            startActivity(backupWords);
            finish();
        });

        // The row and its label share one action, so a tap on either is handled.
        binding.rlClearCareReport.setOnClickListener((view -> {
            navigateToClearCare();
        }));

        binding.lblClearCareReport.setOnClickListener((view -> {
            navigateToClearCare();
        }));
    }

    private void navigateToClearCare() {
        // An installed app is opened directly and this screen closes. Otherwise the store page
        // opens, this screen stays, and a toast says the app is missing.
        if (Util.isAppInstalled(this, "software.clear.clearcare")) {
            Intent intent = openClearCare();
            startActivity(intent);
            finish();
        } else {
            // Open the app's store page, in the marketplace app if installed, else in the browser.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            if (BaseApplication.getInstance().isPackageInstalled("com.dranoren.marketplace")) {
                intent.setClassName("com.dranoren.marketplace",
                        String.format("%s.ui.details.DetailsActivity", "com.dranoren.marketplace"));
                // These two extras carry the package and repository names that the store's detail
                // screen is opened with.
                intent.putExtra("INTENT_PACKAGE_NAME", "software.clear.clearcare");
                intent.putExtra("STRING_REPO", "ClearAPPS");
            } else {
                intent.setData(
                        Uri.parse(String.format("https://apps.example/app/%s", "software.clear.clearcare")));
            }
            startActivity(intent);
            threadSafeToast(this,"ClearCARE is not installed.");
        }

    }

    private void setupServerOptions() {
        // An unset preference shows the production name without saving it.
        String serverName = prefs.getValue("settings/value/server");
        if (serverName == null) {
            serverName = getString(R.string.settingsProduction);
        }
        binding.ddlApiServer.setText(serverName);

        binding.ddlApiServer.setOnClickListener((v -> {
            showServerOptions();
        }));
    }

    private void showServerOptions() {
        String currentSelection = binding.ddlApiServer.getText().toString();
        // Preselects the entry whose name matches the label, ignoring case. idx stays 0,
        // production, when nothing matches.
        int idx = 0;
        for (int i = 0; i < servers.length; i++) {
            if (servers[i].equalsIgnoreCase(currentSelection)) {
                idx = i;
                break;
            }
        }

        new AlertDialog.Builder(this)
                .setTitle("Server")
                .setSingleChoiceItems(servers, idx, (dialogInterface, i) -> {
                    // Each tap saves and relabels right away, so OK only closes the dialog and
                    // there is no button that restores the previous choice.
                    Log.d(TAG, String.format("Saving %s as new API server target.", servers[i]));
                    prefs.saveValue("settings/value/server", servers[i]);
                    binding.ddlApiServer.setText(servers[i]);
                })
                .setPositiveButton("OK", (dialogInterface, i) -> {
                })
                .show();
    }
}
