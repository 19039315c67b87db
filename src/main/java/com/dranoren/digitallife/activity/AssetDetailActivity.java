/*
 * Shows an asset's details as label/value rows that fill in step by step. The code row, plus the
 * issuer row when an issuer is given, appear at once. Then the issuer account is looked up through
 * a cached wallet client, and if it has a home domain, a domain row is added and that domain's
 * stellar.toml is fetched on a background thread. The organisation fields and the matching
 * currency's name and description are then added on the UI thread. Every later row goes through
 * addRow, which keeps rows as the master list and hands the adapter a new copy.
 */
package com.dranoren.digitallife.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.adapter.LabelValueAdapter;
import com.dranoren.digitallife.crypto.AssetList;
import com.dranoren.digitallife.crypto.OrgCurrency;
import com.dranoren.digitallife.crypto.StellarToml;
import com.dranoren.digitallife.crypto.WalletCache;
import com.dranoren.digitallife.helper.Constants;
import com.dranoren.digitallife.model.LabelValueModel;
import com.dranoren.digitallife.model.LabelValueModel.Action;
import com.goterl.lazysodium.exceptions.SodiumException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * An asset's details: its code and issuer, the issuer's home domain and, from that domain's
 * stellar.toml, the organisation and the currency. Each row copies, opens, mails, dials or searches.
 */
public class AssetDetailActivity extends BaseActivity {
    private static final String TAG = "AssetDetailActivity";
    private static final String CODE_EXTRA = "assetCode";
    private static final String ISSUER_EXTRA = "assetIssuer";

    private final List<LabelValueModel> rows = new ArrayList<>();
    private LabelValueAdapter adapter;
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asset_detail);
        code = getIntent().getStringExtra(CODE_EXTRA);
        String issuer = getIntent().getStringExtra(ISSUER_EXTRA);

        findViewById(R.id.btnBack).setOnClickListener(v -> onBackPressed());
        ((TextView) findViewById(R.id.lblAssetTitle)).setText(code);
        RecyclerView rvDetails = findViewById(R.id.rvDetails);
        rvDetails.setLayoutManager(new LinearLayoutManager(this));
        rows.add(new LabelValueModel(getString(R.string.assetDetailsCode), code, Action.copy, null, code));
        if (issuer != null) {
            rows.add(new LabelValueModel(getString(R.string.assetDetailsIssuer), issuer, Action.copy, null, code));
        }
        // The adapter gets a copy, so it never shares the rows list that addRow keeps appending
        // to.
        adapter = new LabelValueAdapter(this, new ArrayList<>(rows));
        rvDetails.setAdapter(adapter);
        // A null issuer gets only the code row, and no lookup is made.
        if (issuer != null) loadIssuer(issuer);
    }

    /**
     * The asset's page on the dashboard. issuer is null for a network's native asset.
     */
    public static Intent buildViewAssetDetailsIntent(Activity from, String code, String issuer) {
        Intent intent = new Intent(from, AssetDetailActivity.class);
        intent.putExtra(CODE_EXTRA, code);
        intent.putExtra(ISSUER_EXTRA, issuer);
        return intent;
    }

    private void loadIssuer(String issuer) {
        // The CLEAR issuer is read through the default wallet, and any other issuer through the
        // digital world wallet.
        String walletName = issuer.equals(AssetList.CLEAR_ISSUER) ? Constants.DEFAULT_WALLET_NAME : Constants.DIGITAL_WORLD_WALLET_NAME;
        try {
            WalletCache.getClient(walletName, null, null, false, client -> {
                // A null client, a missing account or an account without a home domain ends the
                // lookup without a message, and the rows already shown stay as they are.
                if (client != null) {
                    client.getAnyAccount(issuer, account -> {
                        if (account != null && account.getHomeDomain() != null) loadToml(account.getHomeDomain(), issuer);
                        return null;
                    }, null);
                }
                return null;
            });
        } catch (SodiumException e) {
            // Without a client only a log entry is written; the screen keeps its code and issuer
            // rows.
            Log.e(TAG, "No wallet to read the issuer with", e);
        }
    }

    private void loadToml(String domain, String issuer) {
        addRow(new LabelValueModel(getString(R.string.assetDetailsHomeDomain), domain, Action.visit, Uri.parse("https://" + domain), code));
        // The fetch does network I/O, so it runs on its own thread, and its rows are handed back
        // through runOnUiThread because the adapter must be changed on the UI thread.
        new Thread(() -> {
            try {
                StellarToml toml = StellarToml.fetch(this, domain);
                runOnUiThread(() -> addTomlRows(toml, toml.findCurrency(code, issuer)));
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "No stellar.toml for " + domain, e);
            }
        }).start();
    }

    /**
     * Each row is added only when its value is non-null, and currency is null when the toml has no
     * currency matching this code and issuer. For organisation "X Ltd" and code "ABC", the search
     * text is "X Ltd,ABC".
     */
    private void addTomlRows(StellarToml toml, OrgCurrency currency) {
        if (toml.getOrgName() != null) {
            addRow(new LabelValueModel(getString(R.string.assetDetailsOrganisation), toml.getOrgName(), Action.search, null, toml.getOrgName() + "," + code));
        }
        if (toml.getOrgUrl() != null) {
            addRow(new LabelValueModel(getString(R.string.assetDetailsWebsite), toml.getOrgUrl(), Action.visit, Uri.parse(toml.getOrgUrl()), code));
        }
        if (toml.getOrgEmail() != null) {
            addRow(new LabelValueModel(getString(R.string.assetDetailsEmail), toml.getOrgEmail(), Action.email, null, code));
        }
        if (toml.getOrgPhone() != null) {
            addRow(new LabelValueModel(getString(R.string.assetDetailsPhone), toml.getOrgPhone(), Action.call, null, code));
        }
        if (currency != null && currency.getName() != null) {
            addRow(new LabelValueModel(getString(R.string.assetDetailsName), currency.getName(), Action.copy, null, code));
        }
        if (currency != null && currency.getDescription() != null) {
            addRow(new LabelValueModel(getString(R.string.assetDetailsDescription), currency.getDescription(), Action.copy, null, code));
        }
    }

    /**
     * Must run on the UI thread; it appends to rows and refreshes the adapter with a copy of the
     * whole list.
     */
    private void addRow(LabelValueModel row) {
        rows.add(row);
        adapter.refresh(new ArrayList<>(rows));
    }
}
