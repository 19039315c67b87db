/*
 * Lets the chosen wallet add its signature to a shared Stellar transaction that is stored in S3
 * under the transaction's hash. The hash is typed or scanned from a QR code. A biometric prompt
 * gates the download. The envelope is read from the cache directory, signed with the wallet's
 * client and checked for a repeated signature. The signature count is then compared with the
 * source account's high threshold. If the threshold is met, a second biometric prompt leads to
 * submitting the transaction; otherwise the envelope goes back to S3. All steps report to one
 * progress task that starts at the action button and ends in either a completion or a failure.
 */
package com.dranoren.digitallife.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.crypto.IStellarRemoteErrorHandler;
import com.dranoren.digitallife.crypto.StellarClient;
import com.dranoren.digitallife.crypto.Wallet;
import com.dranoren.digitallife.crypto.WalletCache;
import com.dranoren.digitallife.databinding.ActivitySignTransactionBinding;
import com.dranoren.digitallife.helper.BiometricConfirmationDigitalWallet;
import com.dranoren.digitallife.helper.FileUtils;
import com.dranoren.digitallife.helper.ProgressHandler;
import com.dranoren.digitallife.helper.S3Utils;
import com.dranoren.digitallife.helper.Util;
import com.dranoren.digitallife.networking.BaseApplication;
import com.dranoren.dlt.DecryptedMqttMessage;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.goterl.lazysodium.exceptions.SodiumException;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.stellar.sdk.Transaction;
import org.stellar.sdk.xdr.DecoratedSignature;

/**
 * Also serves as the error handler for the Stellar client: remote, generic and I/O errors are only
 * logged, and string-resource messages are shown as toasts.
 */
public class SignTransactionActivity extends BaseActivity
        implements IStellarRemoteErrorHandler {
    private static final String TAG = "SignTransactionActivity";
    private static final String WALLET_NAME_EXTRA = "walletName";
    /**
     * Progress key shared by every step of the signing flow, so a later failure or completion
     * closes the task opened by the action button.
     */
    private static final String ADD_SIGNATURE_TASK = "clearpay/task/addingSignature";

    private Wallet activeWallet = null;
    private BiometricConfirmationDigitalWallet biometrics;
    private ProgressHandler progressHandler;

    private ActivitySignTransactionBinding binding;

    private String walletName;

    /**
     * Filled in from the WalletCache callback in setupStellarClient; the signing, account lookup
     * and submit steps all go through it.
     */
    private StellarClient crypto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySignTransactionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getColor(R.color.colorGradientBg2));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        biometrics = new BiometricConfirmationDigitalWallet(this);
        progressHandler = new ProgressHandler(this,null, binding.progressBar);
        walletName = getIntent().getStringExtra(WALLET_NAME_EXTRA);
        // Must run before setupStellarClient, which reads the active wallet's name to fetch its
        // client.
        setDefaultWallet();
        setupStellarClient();
        setOnClickListeners();
    }

    private void setOnClickListeners() {
        binding.ivBack.setOnClickListener(view -> onBackPressed());
        binding.vwScanPK.setOnClickListener(view -> startQrScan());
        binding.tvAction.setOnClickListener(view -> {
            // The task is opened before the input check, so an empty hash field still ends it
            // through the failure branch below.
            progressHandler.onTaskStarted(ADD_SIGNATURE_TASK, "Adding signature to transaction");
            if (binding.lblScannedHash.getText() != null && !binding.lblScannedHash.getText().toString().isEmpty()) {
                String transactionHash = binding.lblScannedHash.getText().toString();
                biometrics.confirmTransactionViaBiometrics(
                        "Do you want to add your wallet's signature to this transaction?",
                        () -> {
                            // The download starts only after the biometric prompt succeeds;
                            // cancelling fails the task with no network call.
                            getTransactionFromS3(transactionHash);
                        },
                        () -> progressHandler.onTaskFailure(ADD_SIGNATURE_TASK, new Throwable("Cancelled."))
                );
            } else {
                progressHandler.onTaskFailure(ADD_SIGNATURE_TASK, new Throwable("Please enter a transaction hash."));
            }
        });
    }

    private void startQrScan() {
        // Opens the camera scanner only when the helper reports the permission granted; otherwise
        // it asks for the permission, and the user has to tap again.
        if (Util.checkPermission(this)) {
            Util.openCamera(this);
        } else {
            Util.requestPermission(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Returns null for results that are not from the scanner, so other request codes are
        // ignored here.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        if (result != null) {
            // Null contents means the scan ended without a code being read.
            if (result.getContents() == null) {
                showQrCodeReadError();
            } else {
                Log.d(TAG, "onActivityResult: " + result.getContents());
                updateScannedHash(result.getContents());
            }
        }
    }

    /**
     * Posts to the UI thread, so it may be called from any thread.
     */
    public void updateScannedHash(String input) {
        runOnUiThread(() -> {
            binding.lblScannedHash.setText(input);
        });
    }

    private void getTransactionFromS3(String hash) {
        S3Utils s3Utils = new S3Utils(this);
        File cacheDir = getApplicationContext().getCacheDir();
        // The hash becomes the file name inside the app's cache directory.
        String downloadPath = cacheDir.getPath() + File.separator + hash;
        File outputFile = new File(downloadPath);
        // Stops before any download when the hash would place the file outside the cache
        // directory.
        if (!isInsideDirectory(cacheDir, outputFile)) {
            progressHandler.onTaskFailure(ADD_SIGNATURE_TASK, new Throwable("Could not get transaction."));
            return;
        }
        String s3Key = String.format("transactions/%s", hash);
        // The callback gets the downloaded file, or null on failure, and either carries on with
        // the signing or fails the task.
        s3Utils.downloadFileFromS3(outputFile, getString(R.string.S3bucket), s3Key, (downloadedFile) -> {
            if (downloadedFile != null) {
                processTransactionFile(downloadedFile);
            } else {
                progressHandler.onTaskFailure(ADD_SIGNATURE_TASK, new Throwable("Could not get transaction."));
            }
            return null;
        });
    }

    /**
     * Compares canonical paths, so "." and ".." segments are resolved first. For example, with
     * cache directory /c, the hash "../x" resolves to /x, which does not start with "/c/", so the
     * method returns false. The trailing separator stops a sibling such as /c2/x from matching.
     * Failing to resolve a path also returns false.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private void processTransactionFile(File transactionFile) {
        String transactionXdrString = FileUtils.readFile(transactionFile.getPath());
        // The file is expected to hold a base64 XDR envelope, like the one saveTransactionToAws
        // writes.
        Transaction receivedTransaction = crypto.xdrStringToTransaction(transactionXdrString);
        Transaction signedTransaction = crypto.signTransaction(receivedTransaction);
        // A set cannot hold equal entries, so any repeated DecoratedSignature makes it smaller
        // than the list: three signatures with two equal give a set of size 2, which is less than
        // 3.
        if (hasDuplicates(signedTransaction.getSignatures())) {
            Util.showToast("Signature already exists on transaction.");
            progressHandler.onTaskFailure(ADD_SIGNATURE_TASK, new Throwable("Signature already exists on transaction."));
        } else {
            compareSignaturesToThreshold(signedTransaction);
        }
    }

    private boolean hasDuplicates(List<DecoratedSignature> items) {
        Set<DecoratedSignature> itemSet = new HashSet<>(items);
        return itemSet.size() < items.size();
    }

    private void compareSignaturesToThreshold(Transaction transaction) {
        // Looks up the transaction's source account to read its signing thresholds; a null
        // response fails the task.
        crypto.getAnyAccount(transaction.getSourceAccount(), response -> {
            if (response == null) {
                progressHandler.onTaskFailure(ADD_SIGNATURE_TASK, new Throwable("Something went wrong. Try again."));
            } else {
                // For example, a high threshold of 3 with 2 signatures saves the envelope for the
                // next signer, while 3 signatures lead to the submit prompt.
                if (transaction.getSignatures().size() >= response.getThresholds().getHighThreshold()) {
                    confirmTransaction(transaction,"All required signatures have been added. Submit transaction?");
                } else {
                    saveTransactionToAws(transaction);
                }
            }
            return null;
        }, null);
    }

    private void confirmTransaction(Transaction transaction, String message) {
        // Runs the prompt on the UI thread because the account lookup callback that calls this
        // method may run on another thread.
        runOnUiThread(() -> biometrics.confirmTransactionViaBiometrics(message,
                () -> {
                    // Only a successful submit response completes the task and returns to the
                    // dashboard; any other response fails it.
                    crypto.submitTransaction(transaction, response -> {
                        if (response.isSuccess()) {
                            progressHandler.onTaskCompleted(ADD_SIGNATURE_TASK);
                            Util.navigateToDashboard(this);
                            this.finish();
                        } else {
                            progressHandler.onTaskFailure(ADD_SIGNATURE_TASK, new Throwable("Something went wrong submitting transaction"));
                        }
                        return null;
                    });
                },
                () -> {
                    BaseApplication.getInstance().threadSafeToast("Transaction cancelled");
                    progressHandler.onTaskFailure(ADD_SIGNATURE_TASK, new Throwable("Transaction cancelled"));
                }
        ));
    }

    /**
     * Uploads the partly signed envelope under "transactions/" plus the transaction hash in hex,
     * so the next signer can download it by that hash.
     */
    private void saveTransactionToAws(Transaction transaction) {
        String xdrString = transaction.toEnvelopeXdrBase64();
        String hashString = transaction.hashHex();
        S3Utils s3Utils = new S3Utils(this);
        // A null return from the file helper means the local file could not be written, and
        // nothing is uploaded.
        File outputFile = FileUtils.createAndWriteFile(this, xdrString, hashString, progressHandler, ADD_SIGNATURE_TASK);
        if (outputFile != null) {
            String s3Key = String.format("transactions/%s", hashString);
            s3Utils.uploadFileToS3(outputFile, getString(R.string.S3bucket), s3Key, (success) -> {
                // On success the task completes and the activity finishes after opening the
                // dashboard; on failure it stays open with the task failed.
                if (success) {
                    BaseApplication.getInstance().threadSafeToast("Transaction saved successfully");
                    progressHandler.onTaskCompleted(ADD_SIGNATURE_TASK);
                    Util.navigateToDashboard(this);
                    this.finish();
                } else {
                    progressHandler.onTaskFailure(ADD_SIGNATURE_TASK, new Throwable("Error saving transaction"));
                }
                return null;
            });
        } else {
            progressHandler.onTaskFailure(ADD_SIGNATURE_TASK, new Throwable("Error saving transaction"));
        }
    }

    private void setDefaultWallet() {
        // Uses the wallet name from the launch intent, which createSignTransition puts there.
        this.activeWallet = Wallet.getWalletByName(SignTransactionActivity.this, walletName);
    }

    private void setupStellarClient() {
        try {
            // Sets the client both on this activity and on the shared static field in
            // BaseActivity.
            WalletCache.getClient(this.activeWallet.getName(), null, null, true, (client -> {
                this.crypto = client;
                BaseActivity.crypto = client;
                return null;
            }));
        } catch (SodiumException e) {
            Log.e(TAG, "Error setting up stellar client for wallet " + activeWallet, e);
            String warning = String.format(getString(R.string.walletSetupError), activeWallet);
            BaseApplication.getInstance().threadSafeToast(warning);
            finish();
        }
    }

    /**
     * Builds the launch intent and carries the wallet name under the extra key that onCreate
     * reads.
     */
    public static Intent createSignTransition(Context context, String walletName) {
        Intent intent = new Intent(context, SignTransactionActivity.class);
        intent.putExtra(WALLET_NAME_EXTRA, walletName);
        return intent;
    }

    public void showQrCodeReadError() {
        // Runs when the scanner returns without contents.
        threadSafeToast(this, getString(R.string.accountInvalidPkQr));
    }

    @Override
    public void onToastStringResource(int stringResourceId) {
        threadSafeToast(this, getString(stringResourceId));
    }

    @Override
    public void onRemoteError(RemoteException e) {
        Log.e(TAG, "Remote error", e);
    }

    @Override
    public void onGenericError(Exception e) {
        Log.e(TAG, "Generic error", e);
    }

    @Override
    public void onIOError(IOException e) {
        Log.e(TAG, "I/O error", e);
    }

    @Override
    public void onNotificationReceived(DecryptedMqttMessage decryptedMessage) {
        // Notifications from the remote handler are only logged on this screen.
        Log.i(TAG,"Notification received from remote handler: " + decryptedMessage.getDecryptedPayload());
    }

}
