package com.dranoren.digitallife.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.databinding.ActivityKycEmailBinding;
import com.dranoren.digitallife.model.KycPreFill;
import com.dranoren.digitallife.networking.BaseApplication;
import com.dranoren.dlt.SharedPrefs;

import java.time.Instant;

/**
 * This is the last activity in the KYC process pipeline (before kicking off the process).
 * User is presented with a form where their email address is requested which will be used to
 * communicate updates on the KYC process.
 * <br><br>
 * This activity accepts parcelable {@link KycPreFill} as an intent extra which should be pre-filled
 * with the address information by now.
 * <br><br>
 * A call to the DranoRen API is done from this activity to start the KYC process.
 *
 * @see KycAddressActivity Previous activity.
 */
public class KycEmailActivity extends BaseActivity {

    private static final String TAG = "KycAddressActivity";

    private ActivityKycEmailBinding binding;

    private KycPreFill info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityKycEmailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        info = getIntent().getParcelableExtra("kycInfo");

        if (info != null) {
            binding.lblUserName.setText(String.format("%s %s %s", info.getFirstName(), info.getMiddleName(), info.getLastName()));

            // Load this field from the pre-fill class if available.
            if (info.getEmailAddress() != null && !info.getEmailAddress().equals(""))
                binding.txtEmail.setText(info.getEmailAddress());

            // Otherwise re-use the notifications email address if it is available.
            else {
                // This fallback is used only when the pre-fill has no email or an empty one.
                String notificationEmail = ValueSettingsActivity.getNotificationEmail();

                if (notificationEmail != null)
                    binding.txtEmail.setText(notificationEmail);
            }
        }

        binding.buttonCancel.setOnClickListener(v -> {
            finish();
        });

        binding.buttonNext.setOnClickListener(v -> {
            // The field text is stored as it is, even when it is empty.
            info.setEmailAddress(binding.txtEmail.getText().toString());
            info.saveToFile(this, BaseApplication.getInstance().getAppKeys());

            // An existing notification email is never overwritten. Only a missing one is filled
            // from this form.
            if (ValueSettingsActivity.getNotificationEmail() == null) {
                Log.d(TAG, "Saving this email to application settings since none has been set before.");
                ValueSettingsActivity.saveNotificationEmail(info.getEmailAddress());
            }

            // The info object was already saved to file above, so a failed request still keeps the
            // entered email.
            doApiRequest();
        });
    }

    /**
     * Saves to the shared preferences that the KYC process has been started.
     */
    private void saveKycStatus() {
        SharedPrefs sp = SharedPrefs.getInstance(getApplicationContext());
        // Epoch millis are stored here. KycInfoActivity.hasKycStarted treats any positive value as
        // started.
        sp.saveLong("kyc/started", Instant.now().toEpochMilli());
    }

    /**
     * Start or re-try the API call to DranoRen to initiate the KYC process.
     */
    private void doApiRequest() {
        Log.i(TAG, "Starting API call to initiate the KYC process with pre-filled info.");
        BaseApplication.getInstance().getDigitalWalletApi().startKyc(info, (response) -> {
            if (response.isSuccess()) {
                Log.i(TAG, "KYC process started successfully.");

                // Record that the process has been started.
                saveKycStatus();

                // Saving the status comes first, so the completed screen is reached only after the
                // start has been recorded.
                startActivity(new Intent(this, KycInfoCompletedActivity.class));
                // Finishing here means Back cannot return to the email form and send the request a
                // second time.
                finish();

            } else {
                Log.d(TAG, "API error while trying to initiate the KYC invitation process.");
                // The dialog is posted to the UI thread because it creates and shows views.
                runOnUiThread(this::showUserRetryDialog);
            }

            return null;
        });
    }

    /**
     * Present an modal dialog to the user with a Yes/No choice of re-trying the API call.
     */
    private void showUserRetryDialog() {

        // Yes sends the same request again with the same info object. No closes this activity
        // without recording a start.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.kycAllApiFailed))
                .setNegativeButton(R.string.no, (dialog, which) -> finish())
                .setPositiveButton(R.string.yes, (dialog, which) -> doApiRequest()).show();
    }

    public static Intent getTransitionIntent(Activity from, KycPreFill info) {
        Intent intent = new Intent(from, KycEmailActivity.class);
        intent.putExtra("kycInfo", info);
        return intent;
    }
}
