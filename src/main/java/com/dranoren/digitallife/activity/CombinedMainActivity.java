/*
 * A hub screen in which each button opens another screen. Pay and Portfolio share one listener
 * that opens the digital wallet dashboard, Contacts opens that dashboard with openContactsTab set,
 * and both scan buttons open LoginQRCodeActivity with openCamera set. Life forwards the push
 * message this screen was started with to the family DashboardActivity.
 */
package com.dranoren.digitallife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.dranoren.digitallife.databinding.ActivityCombinedMainBinding;
import com.dranoren.digitallife.family.DashboardActivity;

/**
 * The hub after log-in: Family (Life), Pay and Wallet (the digital wallet), Contacts and the QR
 * scanner.
 */
public class CombinedMainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCombinedMainBinding binding = ActivityCombinedMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.btnLife.setOnClickListener(v -> {
            Intent intent = new Intent(this, DashboardActivity.class);
            // The family dashboard authenticates the push it is given, so it is handed on once.
            Parcelable message = getIntent().getParcelableExtra("mqttMessageExtra");
            // getIntent returns the same Intent on every tap, so once the extra is removed, later
            // taps forward null.
            getIntent().removeExtra("mqttMessageExtra");
            startActivity(intent.putExtra("mqttMessageExtra", message));
        });
        // One listener serves both Pay and Portfolio, so both open the same dashboard.
        View.OnClickListener wallet = v -> startActivity(new Intent(this, DashboardActivityDigitalWallet.class));
        binding.btnPay.setOnClickListener(wallet);
        binding.btnPortfolio.setOnClickListener(wallet);
        binding.btnContacts.setOnClickListener(v -> startActivity(
                new Intent(this, DashboardActivityDigitalWallet.class).putExtra("openContactsTab", true)));
        View.OnClickListener scan = v -> startActivity(
                new Intent(this, LoginQRCodeActivity.class).putExtra("openCamera", true));
        binding.btnScan.setOnClickListener(scan);
        binding.btnHeaderScan.setOnClickListener(scan);
    }
}
