/*
 * Shows one asset of a wallet, or the card when both the issuer and the code extras are null, with
 * buttons chosen by that case. onCreate reads the extras that createShopTransition writes. Sell is
 * shown only for the card or for CLEAR from AssetList.CLEAR_ISSUER, and pay and history only for
 * assets. For an asset, the no-argument showBalance loads the wallet's client and the array
 * overload writes the matching balance. For the card, a VisaTransactionFragment is added and set
 * up on every onStart. Pay opens a contact picker, and onActivityResult passes the picked contact
 * on to ContactTransactionActivity.
 */
package com.dranoren.digitallife.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.crypto.AssetList;
import com.dranoren.digitallife.crypto.WalletCache;
import com.dranoren.digitallife.databinding.AssetButtonsBinding;
import com.dranoren.digitallife.fragment.VisaTransactionFragment;
import com.dranoren.digitallife.helper.Constants;
import com.dranoren.digitallife.helper.IAsssetButtonHandler;
import com.dranoren.digitallife.helper.Util;
import com.dranoren.digitallife.networking.BaseApplication;
import com.goterl.lazysodium.exceptions.SodiumException;

import org.stellar.sdk.responses.AccountResponse;

/**
 * One asset of a wallet (or, with neither code nor issuer, the Visa card): its balance and what can
 * be done with it: pay a contact, cash CLEAR out to the Visa card, see the asset's details.
 */
public class ShopActivity extends BaseActivity implements IAsssetButtonHandler {
    private static final String TAG = "ShopActivity";
    private static final String WALLET_NAME_EXTRA = "walletName";
    private static final String ISSUER_EXTRA = "assetIssuer";
    private static final String CODE_EXTRA = "assetCode";
    private static final String SHOW_HISTORY_EXTRA = "showHistory";
    private static final int CONTACT_LIST_REQUEST_CODE = Constants.CONTACT_LIST_REQUEST_CODE;

    private String walletName;
    private String issuer;
    private boolean isCard;
    private VisaTransactionFragment visaHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        walletName = getIntent().getStringExtra(WALLET_NAME_EXTRA);
        issuer = getIntent().getStringExtra(ISSUER_EXTRA);
        assetCode = getIntent().getStringExtra(CODE_EXTRA);
        // Only the card has both values null; a native asset has a null issuer but a code.
        isCard = issuer == null && assetCode == null;

        findViewById(R.id.btnBack).setOnClickListener(v -> onBackPressed());
        onAssetLabelChanged(isCard ? getString(R.string.shopVisaCard) : assetCode);
        ((TextView) findViewById(R.id.lblWalletName)).setText(walletName);

        AssetButtonsBinding buttons = AssetButtonsBinding.inflate(getLayoutInflater(), findViewById(R.id.vwAssetButtons), true);
        // The code and the issuer must both match, so an asset coded CLEAR from any other issuer
        // gets no sell button.
        boolean isClear = Constants.CLEAR_ASSET_CODE.equals(assetCode) && AssetList.CLEAR_ISSUER.equals(issuer);
        buttons.vwBuyButton.setVisibility(View.GONE);
        buttons.vwChargeButton.setVisibility(View.GONE);
        buttons.vwSellButton.setVisibility(isCard || isClear ? View.VISIBLE : View.GONE);
        buttons.vwPayButton.setVisibility(isCard ? View.GONE : View.VISIBLE);
        buttons.vwHistory.setVisibility(isCard ? View.GONE : View.VISIBLE);
        buttons.vwSellButton.setOnClickListener(v -> onSell());
        buttons.vwPayButton.setOnClickListener(v -> onPay());
        buttons.vwHistory.setOnClickListener(v -> onListTransactions());

        // An asset shows its balance; the card shows its list of transfers instead.
        if (!isCard) showBalance();
        else {
            // The card lists the transfers to it.
            visaHistory = new VisaTransactionFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragContainer, visaHistory, visaHistory.getUniqueTag()).commit();
        }
        // For the card this call does nothing, because onListTransactions ignores it.
        if (getIntent().getBooleanExtra(SHOW_HISTORY_EXTRA, false)) onListTransactions();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // visaHistory is null for assets, and for the card setup runs again each time the screen
        // starts.
        if (visaHistory != null) visaHistory.setup();
    }

    /**
     * @param issuer      null for a native asset, or (with code null) for the Visa card
     * @param showHistory opens the asset's details at once
     */
    public static Intent createShopTransition(Activity from, String walletName, String issuer, String code, boolean showHistory) {
        Intent intent = new Intent(from, ShopActivity.class);
        intent.putExtra(WALLET_NAME_EXTRA, walletName);
        intent.putExtra(ISSUER_EXTRA, issuer);
        intent.putExtra(CODE_EXTRA, code);
        intent.putExtra(SHOW_HISTORY_EXTRA, showHistory);
        return intent;
    }

    private void showBalance() {
        try {
            WalletCache.getClient(walletName, null, null, false, client -> {
                if (client != null) client.getBalances(this::showBalance);
                return null;
            });
        } catch (SodiumException e) {
            Log.e(TAG, "No wallet " + walletName, e);
        }
    }

    private Void showBalance(AccountResponse.Balance[] balances) {
        // Starts as the zero-balance text, which stays when balances is null or nothing matches.
        String amount = getString(R.string.walletZeroBalance);
        if (balances != null) {
            for (AccountResponse.Balance b : balances) {
                boolean isNative = !b.getAssetIssuer().isPresent();
                if (isNative ? issuer == null : b.getAssetIssuer().get().equals(issuer) && b.getAssetCode().get().equals(assetCode)) {
                    amount = b.getBalance();
                }
            }
        }
        ((TextView) findViewById(R.id.lblAssetBalance)).setText(amount);
        return null;
    }

    @Override
    public void onTransfer() {
        // The card has no wallet of its own here, so its transfer starts from the default wallet.
        startActivity(ExchangeClearPayVisaActivity.getTransitionIntent(this, isCard ? Constants.DEFAULT_WALLET_NAME : walletName));
    }

    @Override
    public void onAssetLabelChanged(String label) {
        ((TextView) findViewById(R.id.lblAssetName)).setText(label);
    }

    /** CLEAR is sold for dollars on the Visa card. */
    @Override
    public void onSell() {
        onTransfer();
    }

    @Override
    public void onBuy() {
    }

    /** Picks the contact to pay in the contacts app. */
    @Override
    public void onPay() {
        // Only the picker class in the package named by CLEARDID_CONTACTS_PACKAGE_NAME is used.
        // Without that package the user only sees a toast.
        if (Util.doesPackageExist(this, Constants.CLEARDID_CONTACTS_PACKAGE_NAME)) {
            Intent contactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            contactIntent.setComponent(new ComponentName(Constants.CLEARDID_CONTACTS_PACKAGE_NAME, Constants.CLEARDID_CONTACTS_PICKER_CLASS));
            startActivityForResult(contactIntent, CONTACT_LIST_REQUEST_CODE);
        } else {
            BaseApplication.getInstance().threadSafeToast("ClearDID Contacts is not installed.");
        }
    }

    @Override
    public void onCharge() {
    }

    @Override
    public void onListTransactions() {
        if (!isCard) startActivity(AssetDetailActivity.buildViewAssetDetailsIntent(this, assetCode, issuer));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a contact URI, is ignored.
        if (requestCode == CONTACT_LIST_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            // The picked contact's URI and this screen's asset code go on to the payment screen.
            startActivity(ContactTransactionActivity.createContactTransactionTransition(this, assetCode, data.getData()));
        }
    }
}
