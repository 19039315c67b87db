/*
 * Shows the wizard's first screen and starts the next step, either the introduction or key
 * recovery, passing on the wizard-run flag this screen was started with. Whatever result that step
 * returns is handed straight back to this screen's caller, and then this screen closes. The third
 * choice only opens the phone dialer.
 */
package com.dranoren.digitallife.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dranoren.digitallife.databinding.ActivityWelcomeScreenBinding;

/**
 * First screen of the setup wizard: continue to the introduction, recover lost keys, or call for
 * help. The wizard's result is passed back to whoever started this screen.
 */
public class WelcomeActivity extends AppCompatActivity {
    private static final int WIZARD_ACTIVITY_REQUEST = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityWelcomeScreenBinding binding = ActivityWelcomeScreenBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.btnContinue.setOnClickListener(view -> startWizardStep(IntroductionVideosActivity.class));
        binding.lblScanNewOYP.setOnClickListener(view -> startWizardStep(LostFilesActivity.class));
        binding.lblEmergencyCall.setOnClickListener(view ->
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:911"))));
    }

    private void startWizardStep(Class<?> step) {
        Intent intent = new Intent(this, step);
        // Copies the flag from the starting intent so each step knows whether it runs inside the
        // wizard; an intent without the flag passes false.
        intent.putExtra(SplashActivity.IS_WIZARD_RUN_EXTRA,
                getIntent().getBooleanExtra(SplashActivity.IS_WIZARD_RUN_EXTRA, false));
        startActivityForResult(intent, WIZARD_ACTIVITY_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results of steps started here are relayed, and setResult comes before finish so the
        // caller receives the step's code and data unchanged.
        if (requestCode == WIZARD_ACTIVITY_REQUEST) {
            setResult(resultCode, data);
            finish();
        }
    }
}
