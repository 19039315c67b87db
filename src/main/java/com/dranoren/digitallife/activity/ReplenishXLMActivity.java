/*
 * Shows where to send XLM so a wallet can top up its native balance. onCreate reads the wallet
 * name that buildReplenishXLMIntent put in the intent and fills the message, then asks WalletCache
 * for that wallet's client. When a client arrives, showAccount puts its account id into a label
 * that copies the id on tap and into a QR image. getBalances then hands the balances to
 * showBalance, which writes the native one. If the client is null or the wallet cannot be opened,
 * the account, QR and balance views keep what the layout gives them.
 */
package com.dranoren.digitallife.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.crypto.WalletCache;
import com.dranoren.digitallife.helper.ColoredQRGenerator;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.goterl.lazysodium.exceptions.SodiumException;

import org.stellar.sdk.responses.AccountResponse;

/**
 * Tells the user that a wallet's XLM (which pays the network fees) is running low, and shows the
 * wallet's account as text and QR code so that XLM can be sent to it.
 */
public class ReplenishXLMActivity extends BaseActivity {
    private static final String TAG = "ReplenishXLMActivity";
    private static final String WALLET_NAME_EXTRA = "walletName";
    /**
     * Width and height in pixels asked of the QR encoder, so the matrix handed to
     * ColoredQRGenerator is square.
     */
    private static final int QR_SIZE = 400;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replenish_xlm);
        String walletName = getIntent().getStringExtra(WALLET_NAME_EXTRA);
        ((TextView) findViewById(R.id.lblMessage)).setText(String.format(getString(R.string.replenishMessage), walletName));
        findViewById(R.id.btnDone).setOnClickListener(v -> finish());
        try {
            // The callback may get null; both UI steps check for it, so a missing wallet only
            // leaves the views unfilled. The lambda returns null because the callback is a
            // Function with a Void result.
            WalletCache.getClient(walletName, null, null, false, client -> {
                if (client != null) showAccount(client.getAccountId());
                if (client != null) client.getBalances(this::showBalance);
                return null;
            });
        } catch (SodiumException e) {
            Log.e(TAG, "No wallet " + walletName, e);
        }
    }

    /**
     * The extra key must be the WALLET_NAME_EXTRA that onCreate reads, or the screen gets a null
     * wallet name.
     */
    public static Intent buildReplenishXLMIntent(Activity from, String walletName) {
        Intent intent = new Intent(from, ReplenishXLMActivity.class);
        intent.putExtra(WALLET_NAME_EXTRA, walletName);
        return intent;
    }

    private void showAccount(String accountId) {
        TextView lblAccountId = findViewById(R.id.lblAccountId);
        lblAccountId.setText(accountId);
        lblAccountId.setOnClickListener(v -> {
            ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(accountId, accountId));
            threadSafeToast(this, getString(R.string.copiedToClipboard));
        });
        try {
            ((ImageView) findViewById(R.id.imgAccountQr)).setImageBitmap(ColoredQRGenerator.createBitmap(
                    new MultiFormatWriter().encode(accountId, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE), ColoredQRGenerator.Colors.CLEAR));
        } catch (WriterException e) {
            // A failed encoding is only logged, and the id stays visible and copyable as text.
            Log.e(TAG, "No QR code for the account", e);
        }
    }

    private Void showBalance(AccountResponse.Balance[] balances) {
        if (balances != null) {
            for (AccountResponse.Balance b : balances) {
                // Only the balance of type "native", which is XLM, is written. If none is present,
                // the balance label keeps its layout text.
                if (b.getAssetType().equals("native")) {
                    ((TextView) findViewById(R.id.lblBalance)).setText(String.format(getString(R.string.replenishBalance), b.getBalance()));
                }
            }
        }
        return null;
    }
}
