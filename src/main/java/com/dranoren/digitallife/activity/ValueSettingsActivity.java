/*
 * Binds the wallet-side settings screen to stored values. The notification email goes through
 * AppSettingsActivity. The beta flag is read through AppSettingsActivity and written under
 * BETA_UPDATES_KEY. The server label is stored under Constants.IS_DEMO_PREFS_KEY. The rewards key
 * is reread in onResume, so one saved in UpdateRewardsPkActivity shows on return. Other rows start
 * actions: checking for updates, copying the master DID, clearing stored card transfers after
 * confirmation, and opening the care app or a place to get it.
 */
package com.dranoren.digitallife.activity;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.dranoren.digitallife.BuildConfig;
import com.dranoren.digitallife.R;
import com.dranoren.digitallife.databinding.ActivitySettingsValueBinding;
import com.dranoren.digitallife.db.VisaTransferStore;
import com.dranoren.digitallife.helper.Constants;
import com.dranoren.digitallife.helper.Util;
import com.dranoren.digitallife.networking.BaseApplication;
import com.dranoren.dlt.SharedPrefs;
import com.dranoren.updates.InAppUpdateActivity;

import java.text.DateFormat;
import java.util.Date;

/**
 * Settings of the wallet side. The email, server and beta values are AppSettingsActivity's.
 */
public class ValueSettingsActivity extends BaseActivity {
    private static final String BETA_UPDATES_KEY = "settings/betaUpdates";
    private static final String CLEAR_CARE_PACKAGE = "software.clear.clearcare";

    private ActivitySettingsValueBinding binding;
    private SharedPrefs prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySettingsValueBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        prefs = SharedPrefs.getInstance(getApplicationContext());

        binding.progressBar.setVisibility(View.GONE);
        // No setting stands behind these rows: each wallet keeps its own network and assets.
        binding.rlNetwork.setVisibility(View.GONE);
        binding.rlBaseAsset.setVisibility(View.GONE);
        binding.tvVersionNumber.setText(BuildConfig.VERSION_NAME);
        binding.ivBack.setOnClickListener(v -> onBackPressed());

        binding.txtEmail.setText(getNotificationEmail());
        binding.txtEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit is saved as it happens, with no checks, so clearing the field saves an
                // empty string.
                saveNotificationEmail(s.toString());
            }
        });

        String server = prefs.getValue(Constants.IS_DEMO_PREFS_KEY);
        // The preference holds the shown label itself. When nothing is stored, the production
        // label is shown.
        binding.ddlApiServer.setText(server != null ? server : getString(R.string.settingsProduction));
        binding.rlApiServer.setOnClickListener(v -> showServerOptions());

        binding.switchBetaUpdates.setChecked(AppSettingsActivity.isBetaUpdatesEnrolled());
        binding.switchBetaUpdates.setOnCheckedChangeListener((button, checked) -> {
            if (checked) {
                // Turning the switch on needs confirmation. Choosing no unchecks the switch, which
                // runs this listener again with false and so saves false.
                new AlertDialog.Builder(this).setMessage(R.string.settingsBetaUpdatesWarning)
                        .setPositiveButton(R.string.yes, (dialog, which) -> prefs.saveBoolean(BETA_UPDATES_KEY, true))
                        .setNegativeButton(R.string.no, (dialog, which) -> binding.switchBetaUpdates.setChecked(false))
                        .show();
            } else {
                // Also reached through the dialog's no button, because that button sets the switch
                // back to unchecked.
                prefs.saveBoolean(BETA_UPDATES_KEY, false);
            }
        });
        binding.rlCheckUpdates.setOnClickListener(v ->
                startActivity(InAppUpdateActivity.getCheckForUpdatesIntent(this, SplashActivity.class)));

        View.OnClickListener rewards = v -> startActivity(new Intent(this, UpdateRewardsPkActivity.class));
        binding.rlRewardsPK.setOnClickListener(rewards);
        binding.lblChangeRewardsPK.setOnClickListener(rewards);
        binding.rlGetDid.setOnClickListener(v -> copyDid());
        binding.rlResetTransactions.setOnClickListener(v -> confirmResetTransactions());
        binding.layoutContact.setOnClickListener(v -> navigateToClearCare());
    }

    @Override
    protected void onResume() {
        super.onResume();
        String rewardsPk = UpdateRewardsPkActivity.getRewardsPk(this);
        long updated = UpdateRewardsPkActivity.getRewardsUpdated(this);
        // With no key stored yet, the label keeps its layout text.
        if (rewardsPk != null) {
            binding.lblRewardsPK.setText(rewardsPk);
        }
        // 0 means never chosen, so the row is hidden; the date text is still set but not seen.
        binding.rlRewardsUpdated.setVisibility(updated > 0 ? View.VISIBLE : View.GONE);
        binding.lblUpdatedDate.setText(DateFormat.getDateTimeInstance().format(new Date(updated)));
    }

    public static String getNotificationEmail() {
        return AppSettingsActivity.getNotificationEmail();
    }

    public static void saveNotificationEmail(String email) {
        AppSettingsActivity.saveNotificationEmail(email);
    }

    private void showServerOptions() {
        String[] servers = { getString(R.string.settingsProduction), getString(R.string.settingsDemo) };
        // The current choice is found by comparing the shown label with the demo label; any other
        // text counts as production, index 0.
        int current = servers[1].equals(binding.ddlApiServer.getText().toString()) ? 1 : 0;
        new AlertDialog.Builder(this)
                .setTitle("Server")
                .setSingleChoiceItems(servers, current, (dialog, i) -> {
                    // Saved as soon as an item is tapped; the OK button only closes the dialog.
                    prefs.saveValue(Constants.IS_DEMO_PREFS_KEY, servers[i]);
                    binding.ddlApiServer.setText(servers[i]);
                })
                .setPositiveButton("OK", null)
                .show();
    }

    private void copyDid() {
        String did = BaseApplication.getInstance().getMasterDid();
        binding.lblGetDid.setText(did);
        // The DID is also shown in the row, so the user sees what was copied.
        getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("DID", did));
        threadSafeToast(this, getString(R.string.copiedToClipboard));
    }

    private void confirmResetTransactions() {
        showMessageOKCancel(getString(R.string.settingsConfirmResetTransactions),
                (dialog, which) -> VisaTransferStore.getInstance(this).clear());
    }

    private void navigateToClearCare() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // If the care app is installed, its SplashActivity is opened directly and nothing else
        // runs.
        if (Util.isAppInstalled(this, CLEAR_CARE_PACKAGE)) {
            intent.setClassName(CLEAR_CARE_PACKAGE, CLEAR_CARE_PACKAGE + ".SplashActivity");
            startActivity(intent);
            return;
        }
        // Otherwise the marketplace app's details page for the package is used, and without that
        // app a web page for it.
        if (BaseApplication.getInstance().isPackageInstalled("com.dranoren.marketplace")) {
            intent.setClassName("com.dranoren.marketplace", "com.dranoren.marketplace.ui.details.DetailsActivity");
            intent.putExtra("INTENT_PACKAGE_NAME", CLEAR_CARE_PACKAGE);
            intent.putExtra("STRING_REPO", "ClearAPPS");
        } else {
            intent.setData(Uri.parse("https://apps.example/app/" + CLEAR_CARE_PACKAGE));
        }
        startActivity(intent);
        // The not-installed toast is shown on both fallback paths, right after the intent starts.
        threadSafeToast(this, "ClearCARE is not installed.");
    }
}
