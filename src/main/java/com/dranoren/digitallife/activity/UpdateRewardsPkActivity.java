/*
 * Picking the wallet for rewards takes two steps: onWalletSelected records the wallet and loads
 * its account id through WalletCache, then save stores that id, the wallet name and the current
 * time in SharedPrefs and closes the screen. getRewardsPk and getRewardsUpdated read the stored
 * key and time back, and ValueSettingsActivity shows them with these calls. save only works after
 * the account id for the current choice has arrived.
 */
package com.dranoren.digitallife.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.adapter.ChooseWalletAdapter;
import com.dranoren.digitallife.crypto.Wallet;
import com.dranoren.digitallife.crypto.WalletCache;
import com.dranoren.dlt.SharedPrefs;
import com.goterl.lazysodium.exceptions.SodiumException;

import java.time.Instant;

/**
 * Chooses the wallet whose account receives the user's rewards, and keeps its public key.
 */
public class UpdateRewardsPkActivity extends BaseActivity {
    private static final String TAG = "UpdateRewardsPk";
    private static final String REWARDS_PK_PREFS_KEY = "settings/rewards/pk";
    private static final String REWARDS_WALLET_PREFS_KEY = "settings/rewards/wallet";
    private static final String REWARDS_UPDATED_PREFS_KEY = "settings/rewards/updated";

    private Wallet selectedWallet;
    private String selectedAccountId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_rewards_pk);
        findViewById(R.id.btnBack).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.btnSave).setOnClickListener(v -> save());
        RecyclerView rvWallets = findViewById(R.id.rvWallets);
        rvWallets.setLayoutManager(new LinearLayoutManager(this));
        rvWallets.setAdapter(new ChooseWalletAdapter(this));
    }

    public void onWalletSelected(Wallet wallet) {
        selectedWallet = wallet;
        // Cleared at once so save cannot store the previous wallet's key while the new one is
        // still loading.
        selectedAccountId = null;
        try {
            WalletCache.getClient(wallet.getName(), null, null, false, client -> {
                // A late result for a wallet that is no longer selected is dropped. For example,
                // after tapping A then B, A's id arriving after B was chosen is ignored.
                if (client != null && wallet.equals(selectedWallet)) {
                    selectedAccountId = client.getAccountId();
                    ((TextView) findViewById(R.id.lblSelectedPk)).setText(selectedAccountId);
                }
                return null;
            });
        } catch (SodiumException e) {
            Log.e(TAG, "No keys for wallet " + wallet, e);
        }
    }

    private void save() {
        // Still null when no wallet was picked, when the client was null, or before the callback
        // ran.
        if (selectedAccountId == null) {
            threadSafeToast(this, getString(R.string.rewardsNoWallet));
            return;
        }
        SharedPrefs prefs = SharedPrefs.getInstance(getApplicationContext());
        prefs.saveValue(REWARDS_PK_PREFS_KEY, selectedAccountId);
        prefs.saveValue(REWARDS_WALLET_PREFS_KEY, selectedWallet.getName());
        // Stored as epoch milliseconds. ValueSettingsActivity hides the date row while this value
        // is 0.
        prefs.saveLong(REWARDS_UPDATED_PREFS_KEY, Instant.now().toEpochMilli());
        threadSafeToast(this, String.format(getString(R.string.rewardsSaved), selectedWallet.getName()));
        finish();
    }

    /** The public key rewards go to, or null before one was chosen. */
    public static String getRewardsPk(Context context) {
        return SharedPrefs.getInstance(context.getApplicationContext()).getValue(REWARDS_PK_PREFS_KEY);
    }

    /** When the rewards key was last chosen, epoch milliseconds; 0 for never. */
    public static long getRewardsUpdated(Context context) {
        return SharedPrefs.getInstance(context.getApplicationContext()).getLong(REWARDS_UPDATED_PREFS_KEY);
    }
}
