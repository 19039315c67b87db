/*
 * Shows the user's KYC invite status, fetched from the wallet API on every resume, and offers a
 * continue button to the KYC info screen only when the status is Undefined. checkKycStatus reports
 * the request to a ProgressHandler and stores the returned status in kycStatus.
 * showUserFriendlyStatus then maps that status to title and detail strings on the UI thread. A
 * failed or missing response shows error strings instead.
 */
package com.dranoren.digitallife.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.databinding.ActivityCardInfoBinding;
import com.dranoren.digitallife.helper.ProgressBehavior;
import com.dranoren.digitallife.helper.ProgressHandler;
import com.dranoren.digitallife.model.KycInviteStatus;
import com.dranoren.digitallife.networking.BaseApplication;

public class CardInfoActivity extends BaseActivity {
    private static final String TAG = "CardInfoActivity";
    /**
     * Key that identifies the status request to the ProgressHandler.
     */
    private static final String KYC_STATUS_TASK = "task/kyc/status";
    private ActivityCardInfoBinding binding;
    /**
     * Null until a successful response; null is shown as not being in the beta.
     */
    private KycInviteStatus kycStatus;
    private ProgressHandler progressHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityCardInfoBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        progressHandler = new ProgressHandler(this, binding.lblProgressLabel, binding.progressBar);
        // The progress label and bar are hidden once the status task completes.
        progressHandler.setCompletedBehavior(KYC_STATUS_TASK, ProgressBehavior.hide);

        binding.rlContinueButton.setOnClickListener(view -> {
            // Records this screen as shown under TAG before leaving; finish removes it from the
            // back stack.
            OnceOffInfoActivity.registerShown(this, TAG);
            startActivity(KycInfoActivity.getTransitionIntent(this));
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkKycStatus();
    }

    /**
     * Starts from the generic current-status strings, which stay in place for any status the
     * switch does not list, such as Undefined. For example, Pending gives the pending title and
     * detail and hides the continue button.
     */
    private void showUserFriendlyStatus() {
        int title = R.string.infoKycCurrentStatus;
        int desc = R.string.infoCard;
        if (kycStatus == null) {
            title = R.string.infoInviteStatusNotBeta;
            desc = R.string.infoInviteStatusNotBetaDetail;
        } else {
            switch (kycStatus) {
                case Pending:
                    title = R.string.infoInviteStatusPending;
                    desc = R.string.infoInviteStatusPendingDetail;
                    break;
                case Used:
                    title = R.string.infoInviteStatusUsed;
                    desc = R.string.infoInviteStatusUsedDetail;
                    break;
                case Expired:
                    title = R.string.infoInviteStatusExpired;
                    desc = R.string.infoInviteStatusExpiredDetail;
                    break;
                case Cancelled:
                    title = R.string.infoInviteStatusCancelled;
                    desc = R.string.infoInviteStatusCancelledDetail;
                    break;
                case ResentPending:
                    title = R.string.infoInviteStatusResent;
                    desc = R.string.infoInviteStatusResentDetail;
                    break;
                case New:
                    title = R.string.infoInviteStatusNew;
                    desc = R.string.infoInviteStatusNewDetail;
                    break;
            }
        }
        // Copied into effectively final locals so that the lambda can capture them.
        int theTitle = title;
        int theDesc = desc;
        runOnUiThread(() -> {
            binding.lblCurrentStatus.setText(theTitle);
            binding.lblInfoLabel.setText(theDesc);
            // Only Undefined shows the button; null and every other status hide it.
            if (kycStatus == KycInviteStatus.Undefined)
                binding.rlContinueButton.setVisibility(View.VISIBLE);
            else
                binding.rlContinueButton.setVisibility(View.INVISIBLE);
        });
    }

    private void checkKycStatus() {
        progressHandler.onTaskStarted(KYC_STATUS_TASK, getString(R.string.infoKycStatusTaskDescription));
        // The callback's thread is not assumed, so all UI updates go through runOnUiThread.
        BaseApplication.getInstance().getDigitalWalletApi().getKycInviteStatus(kycStatusResponse -> {
            if (kycStatusResponse != null && kycStatusResponse.isSuccess()) {
                kycStatus = kycStatusResponse.getStatus();
                showUserFriendlyStatus();
                progressHandler.onTaskCompleted(KYC_STATUS_TASK);
            } else {
                runOnUiThread(() -> {
                    binding.lblCurrentStatus.setText(R.string.infoKycInviteStatusError);
                    binding.lblInfoLabel.setText(R.string.infoKycInviteStatusErrorDetail);
                });
                // The failure message is the server's error, or a fixed text when no response
                // arrived.
                progressHandler.onTaskFailure(KYC_STATUS_TASK, new Exception(kycStatusResponse == null ? "No response from server." : kycStatusResponse.getError()));
            }
            return null;
        });
    }

    /**
     * Builds an Intent that opens this screen from the given activity.
     */
    public static Intent getTransitionIntent(Activity current)
    {
        return new Intent(current, CardInfoActivity.class);
    }
}
