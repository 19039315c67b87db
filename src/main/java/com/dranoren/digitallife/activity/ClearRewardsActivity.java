/*
 * A rewards screen that only routes onward. Continue opens the main page and finishes this screen,
 * the exchange label opens the ClearPay Visa exchange for the default wallet, and the visit-more
 * row opens ClearAppsActivity. The push message this screen was started with travels in
 * MQTT_MESSAGE_EXTRA and is copied onto the main-page intent.
 */
package com.dranoren.digitallife.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dranoren.digitallife.databinding.ActivityClearRewardsBinding;
import com.dranoren.digitallife.helper.Constants;
import com.dranoren.digitallife.helper.KeychainIntegrator;
import com.dranoren.dlt.DecryptedMqttMessage;

/**
 * The rewards home shown once the keys are restored: ways to earn, the rewards exchange, and
 * continue to the main page, which gets the push message this screen was opened with.
 */
public class ClearRewardsActivity extends AppCompatActivity {
    private static final String MQTT_MESSAGE_EXTRA = "mqttMessageExtra";

    /**
     * Only the message is put into the intent, under the same key that Continue reads back from.
     */
    public static Intent getTransitionIntent(Activity from, DecryptedMqttMessage message, KeychainIntegrator integrator) {
        Intent intent = new Intent(from, ClearRewardsActivity.class);
        intent.putExtra(MQTT_MESSAGE_EXTRA, message);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityClearRewardsBinding binding = ActivityClearRewardsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Nothing loads on this screen, so the progress bar is hidden from the start.
        binding.progressBar.setVisibility(View.GONE);

        binding.rlContinueButton.setOnClickListener(view -> {
            Intent intent = MainActivity.getMainPageIntent(this, new KeychainIntegrator(this));
            // The cast chooses the Parcelable overload of putExtra; if the screen had no message,
            // null is forwarded.
            intent.putExtra(MQTT_MESSAGE_EXTRA, (DecryptedMqttMessage) getIntent().getParcelableExtra(MQTT_MESSAGE_EXTRA));
            startActivity(intent);
            // Finishing means that Back from the main page doesn't return to this screen.
            finish();
        });
        binding.lblRewardsExchange.setOnClickListener(view ->
                startActivity(ExchangeClearPayVisaActivity.getTransitionIntent(this, Constants.DEFAULT_WALLET_NAME)));
        binding.rlVisitMore.setOnClickListener(view -> startActivity(new Intent(this, ClearAppsActivity.class)));
    }
}
