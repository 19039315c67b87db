package com.dranoren.digitallife.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dranoren.digitallife.databinding.ActivityKycInfoCompletedBinding;

/**
 * This activity shows the user that they have started the KYC process and takes them back to
 * the dashboard.
 */
public class KycInfoCompletedActivity extends BaseActivity {

    private static final String TAG = "KycInfoCompletedActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityKycInfoCompletedBinding binding = ActivityKycInfoCompletedBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.buttonNext.setOnClickListener(v -> {
            Intent intent = new Intent(this, DashboardActivityDigitalWallet.class);
            // CLEAR_TOP together with finishAffinity removes the KYC screens from the task, so
            // Back cannot lead into the finished flow.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finishAffinity();
        });
    }
}
