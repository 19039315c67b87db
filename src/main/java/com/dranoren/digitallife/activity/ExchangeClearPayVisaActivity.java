/*
 * Lets the user send their CLEAR reward balance from the default wallet to one fixed Stellar
 * account, then asks the app's wallet API to credit a Visa card. onCreate gets a StellarClient
 * through WalletCache. Its auto-refreshing balances are posted to the main thread and written into
 * tvBalance, which the Min/Half/Max tabs and the send checks read back. The action button needs a
 * notification email and a nonzero amount within the balance. Biometric approval then leads to
 * doTransactionAsync, doTransaction, doTransferPayment and processTransactionResult, which calls
 * triggerVisaTransfer with the amount and the transaction hash. The amount sent is the amount
 * field, which only onAmountChanged assigns, and crypto must be set by the client callback before
 * a transfer can run.
 */
package com.dranoren.digitallife.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.adapter.TokenValueAdapter;
import com.dranoren.digitallife.crypto.AssetList;
import com.dranoren.digitallife.crypto.OrgCurrency;
import com.dranoren.digitallife.crypto.StellarClient;
import com.dranoren.digitallife.crypto.Wallet;
import com.dranoren.digitallife.crypto.WalletCache;
import com.dranoren.digitallife.databinding.ActivityExchangeClearpayVisaBinding;
import com.dranoren.digitallife.helper.BiometricConfirmationDigitalWallet;
import com.dranoren.digitallife.helper.Constants;
import com.dranoren.digitallife.helper.IAssetSelector;
import com.dranoren.digitallife.helper.ITransactionHandler;
import com.dranoren.digitallife.helper.ProgressBehavior;
import com.dranoren.digitallife.helper.ProgressHandler;
import com.dranoren.digitallife.helper.ThousandSeparatorTextWatcher;
import com.dranoren.digitallife.model.VisaTransferResult;
import com.dranoren.digitallife.networking.BaseApplication;
import com.goterl.lazysodium.exceptions.SodiumException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import org.stellar.sdk.responses.AccountResponse;
import org.stellar.sdk.responses.SubmitTransactionResponse;
import org.stellar.sdk.xdr.OperationResult;
import org.stellar.sdk.xdr.PaymentResult;
import org.stellar.sdk.xdr.PaymentResultCode;

public class ExchangeClearPayVisaActivity extends BaseActivity implements ITransactionHandler {
    private static final String TAG = "ExchangeActivity";
    private static final String WALLET_NAME_EXTRA = "walletName";
    private static final String LOAD_BALANCE_TASK = "tasks/visa/load";
    private static final String TRANSFER_TASK = "task/visa/transfer";
    private static final AtomicReference<TokenValueAdapter.ListMode> mode = new AtomicReference<>();
    /**
     * Maps Stellar payment result codes to string resource IDs, used for the pre-send checks and
     * for failed payment results.
     */
    private static final Map<PaymentResultCode, Integer> errorMessages = Constants.errorMessages;

    private ActivityExchangeClearpayVisaBinding binding;
    private ArrayList<TextView> tabItems = new ArrayList<>();
    /**
     * Passed to the text watcher as the conversion rate, so one CLEAR maps to one USD.
     */
    private static final int REWARDS_TO_USD_VALUE = 1;
    private ProgressHandler progressHandler;
    private Wallet activeWallet = null;
    private Handler uiExecutor;
    private StellarClient crypto;
    private IAssetSelector selector;
    private BiometricConfirmationDigitalWallet biometrics;
    /**
     * Set by a failed pre-send check or a failed payment result; getTaskFailureError hands it to
     * the progress handler.
     */
    private Throwable taskError;
    /**
     * Created with the no-argument Handler constructor in onCreate, so it is bound to the main
     * thread's looper and doTransaction runs on the UI thread.
     */
    private Handler executor;
    private StellarClient wallet;
    private double amount;
    private String walletID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityExchangeClearpayVisaBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Balance callbacks may arrive on another thread, so view updates are posted through this
        // main-looper handler.
        uiExecutor = new Handler(getMainLooper());
        progressHandler = new ProgressHandler(this, null, binding.progressBar);
        progressHandler.setCompletedBehavior(LOAD_BALANCE_TASK, ProgressBehavior.toast);

        // setDefaultWallet must run before getBalance, which reads activeWallet.getName().
        setDefaultWallet();
        setupListeners();
        setupTextWatcher();
        getBalance();
        biometrics = new BiometricConfirmationDigitalWallet(this);
        configTab();

        binding.ivBack.setOnClickListener(view -> onBackPressed());
        executor = new Handler();
    }

    /**
     * Each tab highlights itself, then fills the amount field from the balance currently shown in
     * tvBalance.
     */
    private void configTab() {
        tabItems.add(binding.tabMin);
        tabItems.add(binding.tabHalf);
        tabItems.add(binding.tabMax);

        binding.tabMin.setOnClickListener(view -> {
            selectTab(binding.tabMin);
            minAmount(getTotal());
        });

        binding.tabHalf.setOnClickListener(view -> {
            selectTab(binding.tabHalf);
            halfAmount(getTotal());
        });

        binding.tabMax.setOnClickListener(view -> {
            selectTab(binding.tabMax);
            maxAmount(getTotal());
        });
    }

    private void selectTab(TextView tabView) {
        for (TextView view : tabItems) {
            // A background resource of 0 removes the highlight from every tab except the chosen
            // one.
            view.setBackgroundResource(view == tabView ? R.drawable.round_tab_item_bg : 0);
        }
    }

    private void setupListeners() {
        // Checks run in order: missing email first, then amount against balance, and only then the
        // transfer flow.
        binding.tvAction.setOnClickListener(view -> {

            String email = ValueSettingsActivity.getNotificationEmail();

            if(email == null || email.isEmpty()) {

                new AlertDialog.Builder(this).setTitle("Cannot Transfer Without Email")
                        .setMessage("To proceed do the following:\n\n" + "1. Go to settings\n" +
                                "2. Enter a notification email\n" + "3. Try to transfer again")
                        .setPositiveButton("Go to settings", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent settingsIntent = new Intent(getApplicationContext(), ValueSettingsActivity.class);
                                startActivity(settingsIntent);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null).show();

                Log.d(TAG, "No notification email");

            } else if (getTotal() < amount || amount == 0) {
                // Reached when the amount is zero or larger than the shown balance. Underfunded is
                // the default message, and zero switches it to malformed. Example: with a balance
                // of 10.00, an amount of 12 gives underfunded, while an amount of 0 gives
                // malformed even though funds exist.
                Integer errorMessageId = errorMessages.get(PaymentResultCode.PAYMENT_UNDERFUNDED);

                if(amount == 0){
                    errorMessageId = errorMessages.get(PaymentResultCode.PAYMENT_MALFORMED);
                }

                // A resource ID of 0 falls back to a fixed text.
                String errorMessage = (errorMessageId != 0) ? getString(errorMessageId) : "Unknown error";
                taskError = new Throwable(errorMessage);
                Log.e(TAG, "The payment failed. Remediation may be handled in the future. Error: " + errorMessage);

                threadSafeToast(this, getString(errorMessageId));
            } else {
                initiateTransferTransaction(view, this);
            }
        });
    }

    /**
     * Reads the balance back from the label instead of a field. setBalance writes it with
     * Locale.ENGLISH and no grouping, for example "1234.50", which Double.parseDouble accepts.
     */
    private double getTotal(){
        return Double.parseDouble(binding.tvBalance.getText().toString());
    }

    /**
     * Writes string resources rather than a computed number: one for a zero balance and one for
     * the minimum send amount.
     */
    private void minAmount(double total) {
        if (total == 0) {
            binding.etAmount.setText(R.string.walletZeroBalance);
        } else {
            binding.etAmount.setText(R.string.minimumSendAmount);
        }
    }

    private void halfAmount(double total) {
        if (total == 0) {
            binding.etAmount.setText(R.string.walletZeroBalance);
        } else {
            // Halves the balance, casts to float and formats with grouping and two decimals.
            // Example: 2469.0 gives "1,234.50" in an English locale.
            binding.etAmount.setText(String.format(Locale.getDefault(), "%,.2f", (float)(total / 2)));
        }
    }

    private void maxAmount(double total) {
        if (total == 0) {
            binding.etAmount.setText(R.string.walletZeroBalance);
        } else {
            // Written like halfAmount, with default-locale grouping and decimal marker, which the
            // text watcher reads back. For example, 12.5 shows as "12.50".
            binding.etAmount.setText(String.format(Locale.getDefault(), "%,.2f", total));
        }
    }

    private void setupTextWatcher(){
        // The watcher reads etAmount and updates the USD and receiving labels using the rate of 1.
        binding.etAmount.addTextChangedListener(new ThousandSeparatorTextWatcher(this, binding.etAmount, binding.tvUsdAmount, binding.tvReceivingV2, REWARDS_TO_USD_VALUE));
    }

    private void setDefaultWallet(){
        activeWallet = Wallet.getDefaultWallet(getApplicationContext());
    }
    
    /**
     * The client arrives through a callback, which stores it in crypto and walletID and then
     * registers a balance refresh. If the wallet setup throws SodiumException, only a log entry
     * and a toast result, and crypto stays unset.
     */
    private void getBalance() {
        try {
            WalletCache.getClient(
                    activeWallet.getName(),
                    null,
                    null,
                    true,
                    client -> {
                        crypto = client;
                        walletID = client.getAccountId();
                        crypto.getBalancesAutoRefresh(b -> {
                            uiExecutor.post(() -> setBalance(b));
                            return null;
                        });
                        return null;
                    }
            );
        } catch (SodiumException e) {
            Log.e(TAG, "Error setting up stellar client for wallet " + activeWallet, e);
            BaseApplication.getInstance().threadSafeToast(String.format(
                    getString(R.string.walletSetupError),
                    activeWallet));
        }
    }

    /**
     * Shows the CLEAR balance only when the filter returns exactly one entry. With none or
     * several, it reports a missing trust line to the selector when one is set, and shows zero.
     */
    private void setBalance(AccountResponse.Balance[] balances) {

        List<AccountResponse.Balance> clearBalances = AssetList.filterClearBalances(balances);

        Log.d(TAG, "Updating CLEAR balances with mode " + mode);
        if (mode.get() == TokenValueAdapter.ListMode.names) {
            binding.tvBalance.setText(R.string.walletZeroBalance);
            binding.tvLabel.setText("I have 0.00 CLEAR Reward");
        }

        if (clearBalances.size() == 1) {

            AccountResponse.Balance clear = clearBalances.get(0);
            // Example: a balance string of "12.3456789" is shown as "12.35".
            Float balance = Float.parseFloat(clear.getBalance());

            binding.tvBalance.setText(String.format(Locale.ENGLISH, "%.2f",balance));
            binding.tvLabel.setText("I have " + String.format(Locale.ENGLISH, "%.2f",balance) + " CLEAR Reward");
        } else {
            Log.w(TAG, "CLEAR is not trusted by this wallet; attempting to trust using selector " + selector);
            if (selector != null) {
                selector.onNoTrustLine(AssetList.CLEAR_ISSUER, "CLEAR");
            }
            binding.tvBalance.setText(R.string.walletZeroBalance);
            binding.tvLabel.setText("I have 0.00 CLEAR Reward");
        }
    }

    /**
     * Commas are stripped before parsing. Example: "1,234.50" becomes 1234.5. Empty or non-numeric
     * text throws NumberFormatException.
     */
    public float getSelectedAmount() {
        var clearAmount = binding.etAmount.getText().toString().replaceAll(",", "");
        return Float.parseFloat(clearAmount);
    }

    private boolean validateInputs() {
        try {
            // Parsed only to check that the entered amount is a number.
            getSelectedAmount();
            return true;
        } catch (Exception ex) {
            threadSafeToast(this, getString(R.string.visaInvalidAmount));
            return false;
        }
    }

    /**
     * Only a parseable amount reaches biometric confirmation. Approval starts the transfer, and
     * rejection reports the task as failed with a null error.
     */
    private void initiateTransferTransaction(View v, ITransactionHandler transactionHandler) {
        if (validateInputs()) {
            Log.d(TAG, "Asking user for confirmation of transaction.");
            String confirmationMsg = getConfirmationMessage();

            biometrics.confirmTransactionViaBiometrics(
                    confirmationMsg,
                    () -> doTransactionAsync(transactionHandler),
                    () -> progressHandler.onTaskFailure(transactionHandler.getTaskName(), null)
            );
            Log.d(TAG, "Issuing transfer request for %f CLEAR to Digital Wallet Visa card.");
        }
    }

    private void doTransactionAsync(ITransactionHandler transactionHandler) {
        // The task is marked started at once. The transfer itself runs after a 250 ms delay on the
        // executor handler.
        progressHandler.onTaskStarted(transactionHandler.getTaskName(), transactionHandler.getTaskDescription());
        executor.postDelayed(() -> doTransaction(success -> {
            if (success) {
                progressHandler.onTaskCompleted(transactionHandler.getTaskName());
                // After success, the client's account cache is cleared before leaving for the
                // dashboard.
                crypto.resetAccountCache();
                returnToMainActivity();
            } else {
                progressHandler.onTaskFailure(transactionHandler.getTaskName(), transactionHandler.getTaskFailureError());
            }
            return null;
        }), 250);
    }

    ///////////////////////////////////////////////////////////////////////////////
    // Transfer clear rewards to visa card
    ///////////////////////////////////////////////////////////////////////////////

    @Override
    public void doTransaction(Function<Boolean, Void> onComplete) {
        // crypto is null until the wallet client callback has run. In that case the transfer fails.
        if (crypto == null) {
            BaseApplication.getInstance().threadSafeToast(getString(R.string.accountNoWalletToUse));
            onComplete.apply(false);
            return;
        }
        this.doTransferPayment(onComplete);
    }

    @Override
    public void onAssetChanged(OrgCurrency currentAsset) {
        // Only logs; the asset is fixed to CLEAR.
        Log.d(TAG, "Asset changed event called for visa transfer, doesn't make sense. It should never happen.");
    }

    @Override
    public void onAmountChanged(double amount) {
        // Stores the amount later sent and checked against the balance, then requests the balance
        // again.
        this.amount = amount;
        getBalance();
    }

    @Override
    public String getConfirmationMessage(StellarClient client) {
        // Keeps the given client in the wallet field and formats the confirmation resource with
        // the current amount.
        this.wallet = client;
        return String.format(getString(R.string.visaConfirmationMessage), Double.valueOf(amount));
    }

    @Override
    public String getTaskName() {
        return TRANSFER_TASK;
    }

    @Override
    public String getTaskDescription() {
        return getString(R.string.visaTransferTaskDescription);
    }

    @Override
    public Throwable getTaskFailureError() {
        // Returns whatever error was recorded last, which is null if none was set.
        return this.taskError;
    }

    private void doTransferPayment(Function<Boolean, Void> onComplete) {

        // Fixed destination account that receives every transfer.
        String DIGITAL_WALLET_DESTINATION_ACCOUNT = "GDLD5BYR6OOAMMN6ISA4DNTWWVG3LPLZDFXP476WPOSDUSOXMAREEVXO";
        // Uses seven decimals and an English locale, as Stellar amounts expect. Example: 12.5
        // becomes "12.5000000".
        String formattedTransactionAmount = String.format(Locale.ENGLISH, "%.7f", amount);
        Function<SubmitTransactionResponse, Void> callback = response -> {
            if (response != null) {
                processTransactionResult(response, onComplete);
            } else {
                Log.e(TAG, "While trying to send verbose payment; null response.");
                onComplete.apply(false);
            }
            return null;
        };

        crypto.sendPaymentVerbose(
                DIGITAL_WALLET_DESTINATION_ACCOUNT, // destination
                AssetList.clearAsset, //asset
                formattedTransactionAmount,  //amount
                BaseApplication.getInstance().getAppKeys().getDid(), // Memo
                callback
        );
    }

    private void processTransactionResult(SubmitTransactionResponse response, Function<Boolean, Void> callback) {

        // Pulls the payment operation's result from the response. A missing result counts as
        // failure.
        OperationResult.OperationResultTr resultTr = StellarClient.getResultTr(response, "sendPayment");
        if (resultTr == null) {
            Log.w(TAG, "The CLEAR payment result is null; returning false.");
            callback.apply(false);
            return;
        }

        PaymentResult paymentResp = resultTr.getPaymentResult();
        PaymentResultCode resultCode = paymentResp.getDiscriminant();

        if (resultCode == PaymentResultCode.PAYMENT_SUCCESS) {
            Log.i(TAG, "The payment was sucessful, continuing with API call to ClearFoundation server.");
            // After the payment succeeds on chain, the server call carries the amount and the
            // transaction hash. The overall result is true only when the server reports success.
            BaseApplication.getInstance().getDigitalWalletApi().triggerVisaTransfer(
                    amount,
                    response.getHash(),
                    (VisaTransferResult result) -> {
                        if (result != null && result.isSuccess()) {
                            Log.i(TAG, "Transfer request to foundation server was successful: " + result);
                            // A second call with the same amount and hash is issued. Its result is
                            // only logged, and success is reported without waiting for it.
                            BaseApplication.getInstance().getDigitalWalletApi().triggerVisaTransfer(
                                    amount,
                                    response.getHash(), (VisaTransferResult verifyResult) -> {
                                        Log.i(TAG, "Validating transfer");
                                        return null;
                            });
                            callback.apply(true);
                        } else {
                            Log.w(TAG, "Response from server for Visa transfer transaction was null or unsuccessful; returning false.");
                            callback.apply(false);
                        }
                        return null;
                    });

        } else {
            // Unknown result codes map to 0, which yields "Unknown error".
            Integer errorMessageId = errorMessages.getOrDefault(paymentResp.getDiscriminant(), 0);
            String errorMessage = (errorMessageId != 0) ? getString(errorMessageId) : "Unknown error";
            taskError = new Throwable(errorMessage);
            Log.e(TAG, "The visa transfer failed. Remediation may be handled in the future. Error: " + errorMessage);

            callback.apply(false);
        }
    }

    /**
     * No-argument overload used by initiateTransferTransaction. It formats the amount to two
     * decimals with the default locale.
     */
    private String getConfirmationMessage(){
         return String.format("Send %.2f CLEAR Reward to your Digital Wallet Visa card? Please confirm.", amount);
    }

    ///////////////////////////////////////////////////////////////////////////////
    // Utility navigation
    ///////////////////////////////////////////////////////////////////////////////

    private void returnToMainActivity() {
        // Opens the dashboard and finishes this screen, so Back does not return to the transfer
        // form.
        Intent intent =  new Intent(this, DashboardActivityDigitalWallet.class);
        startActivity(intent);
        finish();
    }
    
    /**
     * Builds an intent for this screen carrying the wallet name under WALLET_NAME_EXTRA.
     */
    public static Intent getTransitionIntent(Activity callingActivity, String walletName){
        Intent intent = new Intent(callingActivity, ExchangeClearPayVisaActivity.class);
        intent.putExtra(WALLET_NAME_EXTRA, walletName);
        return intent;
    }
    
}
