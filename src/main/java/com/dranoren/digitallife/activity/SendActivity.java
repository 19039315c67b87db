/*
 * Pays a contact from one wallet in an asset that wallet holds. onCreate resolves the destination
 * key, the wallet (from the wallet type extra) and the contact's display name. The send button
 * stays disabled until WalletCache has delivered a client and showAssets has filled the asset
 * spinner with at least one balance. confirmAndSend checks for a client and a positive amount (the
 * value onAmountChanged last set), then asks for biometric confirmation. After that,
 * doTransactionAsync queues doTransaction on the main looper. The balances list and the spinner
 * share indexes, so the selected position chooses the Balance used for the label, the payment
 * asset and the confirmation text.
 */
package com.dranoren.digitallife.activity;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.crypto.AssetList;
import com.dranoren.digitallife.crypto.OrgCurrency;
import com.dranoren.digitallife.crypto.StellarClient;
import com.dranoren.digitallife.crypto.WalletCache;
import com.dranoren.digitallife.helper.BiometricConfirmationDigitalWallet;
import com.dranoren.digitallife.helper.Constants;
import com.dranoren.digitallife.helper.IConfirmButtonActivity;
import com.dranoren.digitallife.helper.ITransactionHandler;
import com.dranoren.digitallife.helper.ProgressHandler;
import com.dranoren.digitallife.helper.ThousandSeparatorTextWatcher;
import com.goterl.lazysodium.exceptions.SodiumException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.stellar.sdk.Asset;
import org.stellar.sdk.responses.AccountResponse;
import org.stellar.sdk.xdr.PaymentResult;
import org.stellar.sdk.xdr.PaymentResultCode;

/**
 * Pays a contact's key (extra "cleardid/pk") from the wallet of the key's type (extra
 * "cleardid/wallet/type": the Digital World Wallet for its type, the default wallet otherwise), in
 * one of the assets that wallet holds, after a biometric confirmation.
 */
public class SendActivity extends BaseActivity implements ITransactionHandler, IConfirmButtonActivity {
    private static final String TAG = "SendActivity";
    private static final String EXTRA_PK = "cleardid/pk";
    private static final String EXTRA_WALLET_TYPE = "cleardid/wallet/type";
    /**
     * Key under which ProgressHandler tracks this payment's start, completion and failure.
     */
    private static final String PAY_CONTACT_TASK = "digitallife/task/send";

    private StellarClient crypto;
    private String destination;
    private String contactName;
    /**
     * Stays 0 until onAmountChanged runs, and confirmAndSend refuses any amount of 0 or less.
     */
    private double amount;
    private Throwable taskError;
    /**
     * Kept parallel to the spinner's adapter: entry i of spAsset is balances.get(i), because
     * showAssets builds both in one loop.
     */
    private final List<AccountResponse.Balance> balances = new ArrayList<>();
    private ProgressHandler progressHandler;
    private BiometricConfirmationDigitalWallet biometrics;
    private Handler executor;
    private Spinner spAsset;
    private TextView lblBalance;
    private TextView lblError;
    private View btnSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send);
        destination = getIntent().getStringExtra(EXTRA_PK);
        // A missing extra defaults to WALLET_TYPE_STELLAR, so every type except
        // WALLET_TYPE_DIGITAL_WORLD pays from the default wallet.
        int walletType = getIntent().getIntExtra(EXTRA_WALLET_TYPE, Constants.WALLET_TYPE_STELLAR);
        String walletName = walletType == Constants.WALLET_TYPE_DIGITAL_WORLD ? Constants.DIGITAL_WORLD_WALLET_NAME : Constants.DEFAULT_WALLET_NAME;
        contactName = findContactName(getIntent().getData());

        spAsset = findViewById(R.id.spAsset);
        lblBalance = findViewById(R.id.lblBalance);
        lblError = findViewById(R.id.lblError);
        btnSend = findViewById(R.id.btnSend);
        EditText txtAmount = findViewById(R.id.txtAmount);
        ((TextView) findViewById(R.id.lblContactName)).setText(contactName);
        ((TextView) findViewById(R.id.lblContactPk)).setText(StellarClient.prettyPrintAccountId(destination));
        findViewById(R.id.btnBack).setOnClickListener(v -> onBackPressed());
        txtAmount.addTextChangedListener(new ThousandSeparatorTextWatcher(this, txtAmount, null, null, 1));
        btnSend.setOnClickListener(v -> confirmAndSend());
        spAsset.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is safe to use as an index because the adapter labels were built
                // from this same list.
                lblBalance.setText(String.format(getString(R.string.sendBalance), balances.get(position).getBalance()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        progressHandler = new ProgressHandler(this, null, findViewById(R.id.progressBar));
        biometrics = new BiometricConfirmationDigitalWallet(this);
        executor = new Handler(getMainLooper());
        // The button is disabled here so no payment can start before crypto is set and balances
        // are loaded. showAssets enables it only when at least one balance exists.
        disableConfirmButton();
        try {
            WalletCache.getClient(walletName, null, null, true, client -> {
                // The client is stored even when it is null, so confirmAndSend can tell the user
                // that there is no wallet to use.
                crypto = client;
                if (client != null) client.getBalances(this::showAssets);
                return null;
            });
        } catch (SodiumException e) {
            Log.e(TAG, "No wallet " + walletName, e);
            threadSafeToast(this, String.format(getString(R.string.walletSetupError), walletName));
        }
    }

    private String findContactName(Uri contactUri) {
        if (contactUri == null) return null;
        // try-with-resources closes the cursor. Only DISPLAY_NAME of the first row is read, and an
        // empty result gives null.
        try (Cursor cr = getContentResolver().query(contactUri, new String[]{ContactsContract.Contacts.DISPLAY_NAME}, null, null, null)) {
            return cr != null && cr.moveToFirst() ? cr.getString(0) : null;
        } catch (RuntimeException e) {
            Log.w(TAG, "Contact not readable: " + contactUri, e);
            return null;
        }
    }

    private Void showAssets(AccountResponse.Balance[] walletBalances) {
        balances.clear();
        List<String> labels = new ArrayList<>();
        // If no CLEAR balance is found, the first asset is selected. For balances [XLM, USD,
        // CLEAR], clearPosition ends at 2.
        int clearPosition = 0;
        if (walletBalances != null) {
            for (AccountResponse.Balance b : walletBalances) {
                // The index is taken before add, so balances.size() is exactly the position this
                // entry is about to get.
                if (b.getAssetCode().orElse("").equals(Constants.CLEAR_ASSET_CODE)) clearPosition = balances.size();
                balances.add(b);
                labels.add(assetCode(b));
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spAsset.setAdapter(adapter);
        // With no balances the button stays disabled, so selectedAsset never indexes into an empty
        // list.
        if (balances.isEmpty()) {
            lblBalance.setText(R.string.walletZeroBalance);
        } else {
            spAsset.setSelection(clearPosition);
            enableConfirmButton();
        }
        return null;
    }

    private String assetCode(AccountResponse.Balance b) {
        // Native balances carry no asset code, so the label depends on the wallet:
        // DW_NATIVE_ASSET_CODE for the Digital World wallet, XLM_ASSET_CODE otherwise. crypto is
        // set before getBalances is called, so it is not null here.
        return b.getAssetCode().orElse(crypto.getWalletName().equals(Constants.DIGITAL_WORLD_WALLET_NAME)
                ? Constants.DW_NATIVE_ASSET_CODE : Constants.XLM_ASSET_CODE);
    }

    private void confirmAndSend() {
        lblError.setText("");
        if (crypto == null) {
            threadSafeToast(this, getString(R.string.accountNoWalletToUse));
            return;
        }
        if (amount <= 0) {
            threadSafeToast(this, getString(R.string.paymentErrorMalformed));
            return;
        }
        // A refused or failed biometric check is reported to ProgressHandler as a failure with no
        // error.
        biometrics.confirmTransactionViaBiometrics(getConfirmationMessage(crypto),
                () -> doTransactionAsync(this),
                () -> progressHandler.onTaskFailure(getTaskName(), null));
    }

    private void doTransactionAsync(ITransactionHandler handler) {
        // Disabling first stops a second tap from starting another payment while this one runs.
        // Only the failure branch enables the button again.
        disableConfirmButton();
        progressHandler.onTaskStarted(handler.getTaskName(), handler.getTaskDescription());
        // doTransaction runs from the main looper's queue. The result lambda then either closes
        // the screen or shows the error and re-enables sending.
        executor.post(() -> doTransaction(success -> {
            if (success) {
                progressHandler.onTaskCompleted(handler.getTaskName());
                // The client's account cache is reset before finish, the last use of crypto on
                // this screen.
                crypto.resetAccountCache();
                finish();
            } else {
                progressHandler.onTaskFailure(handler.getTaskName(), handler.getTaskFailureError());
                lblError.setText(taskError != null ? taskError.getMessage() : null);
                enableConfirmButton();
            }
            return null;
        }));
    }

    private Asset selectedAsset() {
        AccountResponse.Balance b = balances.get(spAsset.getSelectedItemPosition());
        // A balance with an issuer becomes a credit asset built from its code and issuer. One
        // without an issuer is the native asset.
        return b.getAssetIssuer().isPresent() ? Asset.create(null, b.getAssetCode().get(), b.getAssetIssuer().get()) : AssetList.nativeAsset;
    }

    @Override
    public void doTransaction(Function<Boolean, Void> callback) {
        Asset asset = selectedAsset();
        // The amount is turned into text per asset by AssetList.formatAssetBalance before it goes
        // to sendPayment.
        crypto.sendPayment(destination, asset, AssetList.formatAssetBalance(asset, amount), null, result -> {
            // Only PAYMENT_SUCCESS counts as success. A null result or any other result code
            // stores an error and reports failure.
            if (result != null && result.getDiscriminant() == PaymentResultCode.PAYMENT_SUCCESS) {
                callback.apply(true);
            } else {
                taskError = new Throwable(errorMessage(result));
                callback.apply(false);
            }
            return null;
        });
    }

    private String errorMessage(PaymentResult result) {
        // A null result, an unmapped code or a null mapping all end as "Unknown error". Otherwise
        // the code's string resource is used.
        Integer errorReason = result != null ? Constants.errorMessages.getOrDefault(result.getDiscriminant(), 0) : 0;
        return errorReason != null && errorReason != 0 ? getString(errorReason) : "Unknown error";
    }

    @Override
    public String getConfirmationMessage(StellarClient wallet) {
        // Format arguments in order: the contact name (or the short key when unnamed), the amount,
        // the selected asset's label, and the short key.
        return String.format(getString(R.string.sendConfirm),
                contactName != null ? contactName : StellarClient.prettyPrintShortAccountId(destination),
                amount,
                assetCode(balances.get(spAsset.getSelectedItemPosition())),
                StellarClient.prettyPrintShortAccountId(destination));
    }

    @Override
    public void onAssetChanged(OrgCurrency value) {
    }

    @Override
    public void onAmountChanged(double value) {
        amount = value;
    }

    @Override
    public String getTaskName() {
        return PAY_CONTACT_TASK;
    }

    @Override
    public String getTaskDescription() {
        return getString(R.string.sendTaskDescription);
    }

    @Override
    public Throwable getTaskFailureError() {
        return taskError;
    }

    @Override
    public void disableConfirmButton() {
        btnSend.setEnabled(false);
    }

    @Override
    public void enableConfirmButton() {
        btnSend.setEnabled(true);
    }
}
