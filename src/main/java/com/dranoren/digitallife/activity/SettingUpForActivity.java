package com.dranoren.digitallife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.databinding.ActivitySettingUpForBinding;

/**
 * Activity that displays the setup introduction page and leads on to the OYP QR code scan.
 */

public class SettingUpForActivity extends BaseActivity {

    private static final String TAG = "SettingUpForActivity";

    private ActivitySettingUpForBinding binding;
    private static final int WIZARD_ACTIVITY_REQUEST = 1002;

    private boolean isWizard = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //binding
        binding = ActivitySettingUpForBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Set up our custom toolbar
        toolbar();
        displayHideTitle();
        binding.toolbarLayout.toolbarTitle.setText(getString(R.string.setupForTitle));

        this.binding.btnContinue.setOnClickListener(view -> {
            navigateToScanQRCode();
        });
        isWizard = this.getIntent().getBooleanExtra("wizardRunExtra", false);

    }

    /**
     * Opens the QR code scan screen.
     */
    private void navigateToScanQRCode() {
        Intent scanIntent = new Intent(SettingUpForActivity.this, ScanQRCodeActivity.class);
        scanIntent.putExtra("wizardRunExtra", isWizard);
        startActivityForResult(scanIntent, WIZARD_ACTIVITY_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == WIZARD_ACTIVITY_REQUEST) {
            // pass along whatever came out of the wizard activity
            // `resultCode` holds the important data (RESULT_CANCELED, etc)
            Log.d(TAG, "Setting result for calling wizard activity.");
            setResult(resultCode, data);
            finish();
        }
    }

}
