/*
 * Shows one screen whose continue button opens ScanQRCodeActivity for a result, passing on the
 * wizard flag this activity was started with. When that result comes back, it is handed unchanged
 * to this activity's own caller and the screen closes, so the scan outcome reaches whoever
 * launched this activity.
 */
package com.dranoren.digitallife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.dranoren.digitallife.R;

public class LostFilesActivity extends AppCompatActivity {

    /**
     * Ties the result in onActivityResult to the scan launched by the continue button.
     */
    private static final int WIZARD_ACTIVITY_REQUEST = 1002;
    private boolean isWizard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lost_keys);
        Button btnContinue = findViewById(R.id.btnContinue);
        isWizard = getIntent().getBooleanExtra("wizardRunExtra", false);
        btnContinue.setOnClickListener(view -> {
            Intent intent = new Intent(LostFilesActivity.this, ScanQRCodeActivity.class);
            intent.putExtra("wizardRunExtra", isWizard);
            startActivityForResult(intent, WIZARD_ACTIVITY_REQUEST);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the scan launched here is relayed; its result code and data pass back unchanged.
        if (requestCode == WIZARD_ACTIVITY_REQUEST) {
            setResult(resultCode, data);
            finish();
        }
    }

}
