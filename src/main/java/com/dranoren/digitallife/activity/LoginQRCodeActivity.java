/*
 * Handles three kinds of input: passwordless-login codes arriving as a deep link or a scanned QR
 * code, QR codes carrying an unsigned Stellar transaction to sign, and organization QR codes that
 * set up an issuing account and a trust line. onCreate parses any deep link and wires the scan
 * button, which goes through the camera permission to the scanner, and onActivityResult sorts the
 * pipe-separated scan text to the matching handler. For organization codes, the parsed fields are
 * kept in instance fields, processQrScan checks whether the issuer account exists, and the
 * accountCreated LiveData then drives one or two biometric-confirmed rounds: create the issuer
 * account, then pay the setup fee, add the trust line and possibly issue the asset. The activity
 * is also its own ITransactionHandler, so the task name, description and error reported to the
 * progress handler follow accountCreated and taskError.
 */
package com.dranoren.digitallife.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.crypto.AssetList;
import com.dranoren.digitallife.crypto.IStellarRemoteErrorHandler;
import com.dranoren.digitallife.crypto.OrgCurrency;
import com.dranoren.digitallife.crypto.StellarClient;
import com.dranoren.digitallife.crypto.WalletCache;
import com.dranoren.digitallife.databinding.ActivityLoginQRCodeBinding;
import com.dranoren.digitallife.family.DashboardActivity;
import com.dranoren.digitallife.helper.BiometricConfirmationDigitalWallet;
import com.dranoren.digitallife.helper.Constants;
import com.dranoren.digitallife.helper.ITransactionHandler;
import com.dranoren.digitallife.helper.ProgressHandler;
import com.dranoren.digitallife.networking.BaseApplication;
import com.dranoren.dlt.DecryptedMqttMessage;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.goterl.lazysodium.exceptions.SodiumException;

import java.io.IOException;
import java.util.Base64;
import java.util.List;
import java.util.function.Function;

import org.stellar.sdk.Asset;
import org.stellar.sdk.AssetTypeCreditAlphaNum;
import org.stellar.sdk.KeyPair;
import org.stellar.sdk.xdr.CreateAccountResult;
import org.stellar.sdk.xdr.CreateAccountResultCode;
import org.stellar.sdk.xdr.PaymentResult;
import org.stellar.sdk.xdr.PaymentResultCode;

/**
 * Implements ITransactionHandler so the progress and transaction code can query this activity for
 * its task name, description and failure error; the IStellarRemoteErrorHandler callbacks below
 * only log or toast.
 */
public class LoginQRCodeActivity extends AppCompatActivity
        implements ITransactionHandler, IStellarRemoteErrorHandler {

    private static final String TAG = "LoginQrCode";

    /**
     * Intent extra key; when true the scanner opens straight from onCreate, and a cancelled scan
     * then sends the user to DashboardActivity instead of staying here.
     */
    private static final String OPEN_CAMERA = "openCamera";
    /**
     * Matched in onRequestPermissionsResult to recognise the answer to requestPermission.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;

    private ActivityLoginQRCodeBinding binding;
    /**
     * Created with the no-argument Handler constructor inside onCreate, so it is bound to the main
     * looper too; its delayed transaction steps run on the main thread.
     */
    private Handler executor;
    /**
     * Bound explicitly to the main looper and used to touch views and call LiveData.setValue from
     * callbacks.
     */
    private Handler uiExecutor;

    private BiometricConfirmationDigitalWallet biometrics;
    private ProgressHandler progressHandler;
    /**
     * Replaced by every WalletCache.getClient callback; doTransaction, the pay, create and
     * trust-line steps and signing all use whichever client was stored last.
     */
    private StellarClient crypto;

    /**
     * Sent to passwordlessQRLogin; set by a deep link whose host is "uuid" or by a scanned code
     * whose first field contains "uuid", and reset to false at the start of each scan result.
     */
    private boolean isUUID;
    /**
     * Login target and key sent by doApiRequest; a deep link only assigns them after the user
     * approves the dialog.
     */
    private String url;
    private String verkey;

    // request data
    private String clearAccount;
    /**
     * Taken from QR field 1, or overwritten with a derived issuer account id when the issuer is
     * unlocked; used for the existence check, as the account to create and as the trust-line
     * issuer.
     */
    private String issuerPublicKey;
    private String assetTicker;
    private String organizationName;
    /**
     * Amount issueAsset sends to this wallet, only on the unlocked-issuer path.
     */
    private String quantityIssued;
    /**
     * Passed to trustAsset together with the asset when the trust line is created.
     */
    private String quantityAuthorized;
    private String id;
    /**
     * Set only when the issuer is unlocked; these keys sign the issueAsset call after the trust
     * line exists.
     */
    private KeyPair issuerAccountKeys;
    /**
     * Doubles as the round selector: false means the next confirmed transaction creates the issuer
     * account, true means it pays the setup fee; a change to true also restarts confirmation
     * through the observer in onCreate.
     */
    private final MutableLiveData<Boolean> accountCreated = new MutableLiveData<>(false);

    // local data
    private final double startingBalance = 3.0;
    /**
     * Amount of the native asset sent to clearAccount by doPayTask and shown in the payment
     * confirmation text.
     */
    private final double setupFee = 5.0;
    /**
     * The native asset, used both for the setup fee and in the confirmation text.
     */
    private final Asset asset = AssetList.nativeAsset;

    // for guarding against double tapping
    private long mLastClickTime = 0;

    /**
     * Written by processCreateAccountResult and processPaymentResult just before they report
     * failure, and read by getTaskFailureError; it stays set until the next failure overwrites it.
     */
    private Throwable taskError = null;

    /**
     * Defaults to true; only false makes processQrScan derive issuer keys from the wallet and
     * later issue the asset to this wallet.
     */
    private boolean isIssuerLocked = true;
    /**
     * Reset to null for each organization code, then taken from field 8 or built from the ticker.
     */
    private String tomlFileUrl = null;

    // TODO: Clunky. Refactor.
    @Override
    protected  void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        binding = ActivityLoginQRCodeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Explicit main-looper handler, so posts made from network or wallet callbacks reach the
        // UI thread.
        uiExecutor = new Handler(this.getMainLooper());

        // Set again for each new activity instance so the first confirmation round always creates
        // the issuer account.
        accountCreated.setValue(false);
        biometrics = new BiometricConfirmationDigitalWallet(this);
        progressHandler = new ProgressHandler(this, null, binding.progressBar);
        executor = new Handler();

        // This check runs before the user-key check below, so the scanner may already be launched
        // when the activity then redirects to SplashActivity.
        if (getIntent().getBooleanExtra(OPEN_CAMERA, false)) {
            if (checkPermission()) {
                openCamera();
            } else {
                requestPermission();
            }
        }

        // Without user keys the activity hands off to the splash screen and finishes, and any deep
        // link is not processed.
        if (BaseApplication.getInstance().userKeys == null)
        {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        }
        else
        {
            Intent deepLinkIntent = getIntent();      // Obtain the launching intent
            Uri deepLinkUri = deepLinkIntent.getData();   // This will be the data Uri (could be null):

            if (deepLinkUri != null) {
                // Extract the Uri components:
                String scheme = deepLinkUri.getScheme();      // https
                String host = deepLinkUri.getHost();          // example.org (authority minus port number)
                List<String> pathSegments = deepLinkUri.getPathSegments();
                // Needs a host and a last path segment holding at least one '|', for example
                // segments ["https:", "example.org", "login|KEY"].
                if (host != null && !pathSegments.isEmpty() && pathSegments.get(pathSegments.size() - 1).split("\\|").length > 1) {
                    if (host.equals("uuid")) {
                        isUUID = true;
                    }
                    String urlTemp = "";
                    for (int i = 0; i < pathSegments.size(); i++) {
                        if (i == pathSegments.size() - 1) {
                            // the last segment holds "<url part>|<verkey>"
                            urlTemp = urlTemp + pathSegments.get(i).split("\\|")[0];
                        } else {
                            urlTemp = urlTemp + pathSegments.get(i) + "/";
                            if (i == 0) {
                                urlTemp = urlTemp + "/";
                            }
                        }
                    }
                    // The verkey is the text after the first '|' in the last segment, "KEY" in the
                    // example; anything after a second '|' is dropped.
                    String verkeyTemp = pathSegments.get(pathSegments.size() - 1).split("\\|")[1];
                    Log.d(TAG, String.format("Scheme = %s\nHost = %s\nUrl Parameter = %s\nVerkey Parameter = %s", scheme, host, urlTemp, verkeyTemp));

                    final String loginUrl = urlTemp;
                    // The values are stored only when OK is tapped; Cancel leaves url and verkey
                    // as they were and sends no request.
                    showMessageOKCancel(String.format("Approve login request for %s?", loginUrl), (dialog, which) ->
                    {
                        this.url = loginUrl;
                        this.verkey = verkeyTemp;
                        binding.progressBar.setVisibility(View.VISIBLE);
                        doApiRequest();
                    });
                } else
                {
                    // Reached when the link has no host, no segments, or no '|' in its last
                    // segment.
                    BaseApplication.getInstance().threadSafeToast("Something went wrong. Please try again.");
                }
            }
        }

        // Only true starts a confirmation. The false case is handled by calling confirmTransaction
        // directly in processQrScan, because setting false does nothing here. After the
        // account-creation round, doTransactionAsync posts true, which comes back here and starts
        // the payment round.
        accountCreated.observe(this, exists ->
        {
            if (exists)
            {
                uiExecutor.post(this::confirmTransaction);
            }
        });

        binding.scanOrgCodeView.setOnClickListener(view ->
        {
            // Ignores taps within 1000 ms of the previous accepted tap, so one double tap opens
            // the scanner once.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000)
            {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            if (checkPermission()) {
                openCamera();
            } else {
                requestPermission();
            }
        });
    }

    private void openCamera() {
        Log.d(TAG, "Opening camera to scan code.");

        // The ZXing scan result comes back through onActivityResult.
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setPrompt("Scan a QR code");
        integrator.setBeepEnabled(true);
        // Uses the portrait capture screen and locks orientation so the scanner does not rotate.
        integrator.setCaptureActivity(CaptureActivityPortrait.class);
        integrator.setOrientationLocked(true);
        integrator.initiateScan();
    }

    private boolean checkPermission() {
        Log.d(TAG, "Checking camera permissions.");
        // Only CAMERA is checked, even though requestPermission also asks for the storage
        // permissions.
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED);
    }

    private void requestPermission() {
        Log.d(TAG, "Requesting camera permission and r/w storage permission");
        // CAMERA is listed first, which is why onRequestPermissionsResult only inspects
        // grantResults[0].
        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                PERMISSION_REQUEST_CODE);
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        // Wrapped in runOnUiThread so the dialog can be shown from callbacks on any thread.
        runOnUiThread(() -> {
            // Cancel has no listener, so it only dismisses the dialog.
            new AlertDialog.Builder(this).setMessage(message).setPositiveButton("OK", okListener)
                    .setNegativeButton("Cancel", null).create().show();
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty grantResults array, which Android gives for an interrupted request, is
                // treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "Permission granted to use camera.");
                    openCamera();
                } else {
                    BaseApplication.getInstance().threadSafeToast(getString(R.string.permissionDenied));
                    // While the camera is still denied the user is offered another try, and OK
                    // calls requestPermission again.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        showMessageOKCancel(getString(R.string.oypPermissionsFailure),
                                (dialog, which) -> requestPermission());
                    }
                }
        }
    }

    private void doApiRequest()
    {
        // Sends the verkey, URL, uuid flag and the application's wallet address map; the reply is
        // reported by toast, and the progress bar is hidden through uiExecutor, so the callback
        // thread does not matter.
        BaseApplication.getInstance().getApi().passwordlessQRLogin(verkey, url, isUUID, BaseApplication.getInstance().getWalletAddressesMap(), response ->
        {
            if (response.isSuccess())
            {
                BaseApplication.getInstance().threadSafeToast(getString(R.string.loginQRSuccess));
            } else
            {
                BaseApplication.getInstance().threadSafeToast(getString(R.string.notificationApproveError));
            }
            uiExecutor.post(() -> binding.progressBar.setVisibility(View.GONE));
            return null;
        });
    }

    // TODO: Handle null contents; refactor for sanity
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // Returns null for results that did not come from the scanner; those fall through to super
        // at the end.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        // Cleared first so a uuid flag left from an earlier code does not carry into a register
        // request.
        isUUID = false;
        if (result != null) {
            // No contents means the scan was cancelled; when the scanner was opened directly via
            // OPEN_CAMERA there is nothing to show here, so the user goes to the dashboard.
            if (result.getContents() == null) {
                BaseApplication.getInstance().threadSafeToast(getString(R.string.oypScanNoResult));
                if (getIntent().getBooleanExtra(OPEN_CAMERA, false)) {
                    startActivity(new Intent(this, DashboardActivity.class));
                    finish();
                }
            } else {
                Log.d(TAG, "onActivityResult: " + result.getContents());

                String data = result.getContents();
                // The branches below are tried in order, so any code whose first field contains
                // "register" or "uuid" is treated as a login even if it has eight fields.
                String[] dataArr = data != null ? data.split("\\|") : null;
                if (dataArr != null) {
                    if (dataArr[0].contains("register") && dataArr.length >= 2) {
                        url = dataArr[0];
                        verkey = dataArr[1];

                        if (url == null || verkey == null) {
                            BaseApplication.getInstance().threadSafeToast("Something went wrong. Please try again.");
                        } else {
                            uiExecutor.post(() ->
                            {
                                binding.progressBar.setVisibility(View.VISIBLE);
                            });
                            doApiRequest();
                        }
                    } else if (dataArr[0].contains("uuid") && dataArr.length >= 3) {
                        url = dataArr[0];
                        verkey = dataArr[1];
                        isUUID = true;

                        if (url == null || verkey == null) {
                            BaseApplication.getInstance().threadSafeToast("Something went wrong. Please try again.");
                        } else {
                            uiExecutor.post(() ->
                            {
                                binding.progressBar.setVisibility(View.VISIBLE);
                            });
                            doApiRequest();
                        }
                    } else if (isUnsignedTransaction(data)) {
                        handleUnsignedTransaction(dataArr[1]);
                    } else if (dataArr.length >= 8) // This is supposed to be an organization AFJ
                    {
                        processOrganizationQRCode(data);
                    } else {
                        BaseApplication.getInstance().threadSafeToast("Invalid QR Code");
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    private boolean isUnsignedTransaction(final String qrContents) {
        final String[] split = qrContents.split("\\|");
        // A code with a third field, such as "unsigned_tx|A|B", is not treated as a transaction
        // and falls through to the later checks.
        if (split.length != 2) {
            return false;
        }
        return split[0].equals("unsigned_tx");
    }

    private void handleUnsignedTransaction(final String txString) {
        byte[] decodedBytes;
        try {
            // The basic Base64 decoder throws IllegalArgumentException on characters outside the
            // standard alphabet, for example the URL-safe '-' and '_', which ends the flow with an
            // "Invalid QR Code" toast.
            decodedBytes = Base64.getDecoder().decode(txString);
        } catch (IllegalArgumentException e) {
            BaseApplication.getInstance().threadSafeToast("Invalid QR Code");
            return;
        }

        // Convert the decoded bytes to a String
        String decodedXdrString = new String(decodedBytes);

        System.out.println("Decoded XDR String: " + decodedXdrString);

        Log.i(TAG, String.format("Obtained unsigned transaction %s from QR. Navigating to updater.", txString));
        // The decoded bytes become a String with the default charset, and confirmation is posted
        // to the main thread because it shows a biometric prompt.
        uiExecutor.post(() -> confirmSignTransaction(decodedXdrString));
    }

    private void confirmSignTransaction(final String txString) {
        try {
            // The wallet client arrives in the callback; signing starts only after biometric
            // approval, and a refusal reports failure under the current task name with no error.
            WalletCache.getClient("Digital World Wallet", this, null, false, (crypto) ->
            {
                this.crypto = crypto;
                biometrics.confirmTransactionViaBiometrics(
                        "Sign and send transaction?",
                        () -> doSignTransactionAsync(txString, this),
                        () -> progressHandler.onTaskFailure(getTaskName(), null));
                return null;
            });
        } catch (SodiumException e) {
            // I dunno what to do here if we can't initialize the wallet!
            Log.e(TAG, "Error initializing wallet; should be impossible...", e);
        }
    }

    private void doSignTransactionAsync(final String txString, final ITransactionHandler transactionHandler) {
        // The scan button stays unclickable until the signing callback runs, which re-enables it
        // on both outcomes.
        runOnUiThread(() -> binding.scanOrgCodeView.setClickable(false));
        progressHandler.onTaskStarted(transactionHandler.getTaskName(), transactionHandler.getTaskDescription());
        // Runs 250 ms after onTaskStarted on the main looper, so the progress display is shown
        // before the transaction is submitted.
        executor.postDelayed(() ->
        {
            crypto.signAndSubmitXdrTransaction(txString, (result) ->
            {
                if (result) {
                    // Clears the client's cached account data after a successful submit so later
                    // reads do not use the cached account data.
                    crypto.resetAccountCache();
                    progressHandler.onTaskCompleted(transactionHandler.getTaskName());
                } else {
                    progressHandler.onTaskFailure(transactionHandler.getTaskName(), transactionHandler.getTaskFailureError());
                }
                runOnUiThread(() -> binding.scanOrgCodeView.setClickable(true));
                return null;
            });
        }, 250L);
    }

    private void processOrganizationQRCode(String qrData) {
        Log.d(TAG, "Processing organization QR code: " + qrData);

        // Field order: 0 receiving account, 1 issuer key, 2 ticker, 3 organization name with '+'
        // for spaces, 4 amount issued, 5 trust amount, 6 organization id, 7 locked flag, and an
        // optional 8 TOML URL.
        String[] qrCodeItems = qrData.split("\\|");

        // The same length check as onActivityResult, so the fixed indexes 0 to 7 below cannot go
        // out of range.
        if (qrCodeItems.length >= 8) {
            try {
                // Store the parsed attributes to variables

                // Public Account Address
                clearAccount = qrCodeItems[0];

                // Issuing account
                issuerPublicKey = qrCodeItems[1];

                // Currency Ticker
                assetTicker = qrCodeItems[2];

                // Organization Name
                organizationName = qrCodeItems[3].replace("+", " ");

                // Quantity issued
                quantityIssued = qrCodeItems[4];

                // Quantity authorized
                quantityAuthorized = qrCodeItems[5];

                // Organization Id
                id = qrCodeItems[6];

                // Is Locked?
                isIssuerLocked = Boolean.parseBoolean(qrCodeItems[7]);

                // an optional ninth value holds the URL for the TOML file
                tomlFileUrl = null;
                if (qrCodeItems.length >= 9) {
                    tomlFileUrl = qrCodeItems[8];
                }

                // a known issuer key means the issuer is treated as locked
                if (!issuerPublicKey.equals("")) {
                    // Any non-empty issuer key forces locked, so the issuer keys are derived from
                    // the wallet only when field 1 is empty and field 7 is not "true".
                    isIssuerLocked = true;
                }

                // Without field 8 the URL is the ticker with the homeDomain resource appended
                // directly after it.
                if (tomlFileUrl == null) {
                    // default to the asset ticker followed by the home domain
                    tomlFileUrl = assetTicker + BaseApplication.getInstance().getApplicationContext().getString(R.string.homeDomain);
                }

                // check whether the issuer account exists before transacting on it
                processQrScan();
            } catch (Exception e) {
                // Catches runtime failures from parsing and from processQrScan's synchronous part;
                // wallet initialization errors are caught inside processQrScan itself.
                Log.e(TAG, "Something went wrong reading the qr code");
                BaseApplication.getInstance().threadSafeToast("Something went wrong reading QR Code. Try again or contact support.");
            }
        } else {
            // Only reachable if this method is called with fewer than eight fields.
            BaseApplication.getInstance().threadSafeToast("Wrong QR code. Please try again. ");
        }
    }

    private void processQrScan()
    {
        // TODO: Exception handling.
        try {
            WalletCache.getClient("Digital World Wallet", this, null, false, (crypto) ->
            {
                this.crypto = crypto;

                // An unlocked issuer gets keys derived by the wallet for this ticker, and their
                // account id replaces the key from the code.
                if (!isIssuerLocked) {
                    try {
                        issuerAccountKeys = crypto.getIssuerAccount(assetTicker);
                        issuerPublicKey = issuerAccountKeys.getAccountId();
                    } catch (SodiumException e) {
                        Log.e(TAG, "Problem creating new wallet", e);
                        BaseApplication.getInstance().threadSafeToast("Something went wrong creating issuer wallet. Please try again or contact support.");
                        // Stops the flow before the account check; no confirmation is shown.
                        return null;
                    }
                }

                // we need to check if the account exists
                this.crypto.getAnyAccount(issuerPublicKey, (response) ->
                {
                    if (response != null) {
                        // if it does we continue to transact on it
                        accountCreated.postValue(true);

                    } else {
                        // if not we create a new one
                        uiExecutor.post(() ->
                        {
                            accountCreated.setValue(false);
                            confirmTransaction();
                        });
                    }
                    return null;
                }, null);
                return null;
            });
        } catch (SodiumException e) {
            // I dunno what to do here if we can't initialize the wallet!
            Log.e(TAG, "Error initializing wallet; should be impossible...", e);
        }
    }

    private void confirmTransaction()
    {
        // TODO: Exception handling.
        try {
            WalletCache.getClient("Digital World Wallet", this, null, false, (crypto) -> {
                this.crypto = crypto;
                // The text depends on accountCreated, so the same method asks to confirm either
                // account creation or the setup-fee payment.
                String confirmText = getConfirmationMessage(crypto);
                biometrics.confirmTransactionViaBiometrics(
                        confirmText,
                        () -> doTransactionAsync(this),
                        () -> progressHandler.onTaskFailure(getTaskName(), null));
                return null;
            });
        } catch (SodiumException e) {
            // I dunno what to do here if we can't initialize the wallet!
            Log.e(TAG, "Error initializing wallet; should be impossible...", e);
        }
    }

    private void doTransactionAsync(final ITransactionHandler transactionHandler) {
        // Disabled for the whole round; every ending branch below re-enables it except the success
        // paths that open the dashboard.
        runOnUiThread(() -> binding.scanOrgCodeView.setClickable(false));
        progressHandler.onTaskStarted(transactionHandler.getTaskName(), transactionHandler.getTaskDescription());
        executor.postDelayed(() ->
        {
            // doTransaction creates the issuer account when accountCreated is false and otherwise
            // pays the setup fee; result reports that step.
            this.doTransaction((result) ->
            {
                // First round succeeded: setting true ends this round and, through the observer in
                // onCreate, prompts for the payment round. Example: a missing issuer account gets
                // 3.0 native first, then the 5.0 fee payment follows after a second approval.
                if (result && accountCreated.getValue() != null && !accountCreated.getValue()) {
                    accountCreated.postValue(true);
                    runOnUiThread(() -> binding.scanOrgCodeView.setClickable(true));
                    progressHandler.onTaskCompleted(transactionHandler.getTaskName());
                }
                // establish trust in the asset
                else if (result) {
                    createTrustLine((createTrustlineResult) ->
                    {
                        if (createTrustlineResult) {
                            // an unlocked issuer still has to distribute the new asset
                            if (!isIssuerLocked) {
                                if (crypto != null) {
                                    crypto.issueAsset(issuerAccountKeys, crypto.getAccountId(), assetTicker, quantityIssued, "Distribute new asset", tomlFileUrl, (paymentResult) ->
                                    {
                                        processPaymentResult(paymentResult, (paid) ->
                                        {
                                            if (paid) {
                                                progressHandler.onTaskCompleted(transactionHandler.getTaskName());
                                                this.crypto.resetAccountCache();
                                                // Waits 1000 ms before opening the wallet dashboard
                                                // so the completed state is visible first.
                                                uiExecutor.postDelayed(() ->
                                                {
                                                    startActivity(new Intent(LoginQRCodeActivity.this, DashboardActivityDigitalWallet.class));
                                                    finish();
                                                }, 1000L);
                                            } else {
                                                runOnUiThread(() -> binding.scanOrgCodeView.setClickable(true));
                                                progressHandler.onTaskFailure(transactionHandler.getTaskName(), transactionHandler.getTaskFailureError());
                                            }
                                            return null;
                                        });
                                        return null;
                                    });
                                } else {
                                    runOnUiThread(() -> binding.scanOrgCodeView.setClickable(true));
                                    progressHandler.onTaskFailure(transactionHandler.getTaskName(), transactionHandler.getTaskFailureError());
                                }
                            } else {
                                // A locked issuer finishes once the trust line exists; no issuance
                                // is attempted.
                                progressHandler.onTaskCompleted(transactionHandler.getTaskName());
                                this.crypto.resetAccountCache();
                                uiExecutor.postDelayed(() ->
                                {
                                    startActivity(new Intent(LoginQRCodeActivity.this, DashboardActivityDigitalWallet.class));
                                    finish();
                                }, 1000L);
                            }
                        } else {
                            runOnUiThread(() -> binding.scanOrgCodeView.setClickable(true));
                            // createTrustLine does not set taskError, so a specific error is built
                            // here instead.
                            progressHandler.onTaskFailure(transactionHandler.getTaskName(), new Throwable("Trustline not created. Try again or contact support."));
                        }
                        return null;
                    });
                } else {
                    // Account creation or payment failed; taskError was set by the matching
                    // process method just before.
                    runOnUiThread(() -> binding.scanOrgCodeView.setClickable(true));
                    progressHandler.onTaskFailure(transactionHandler.getTaskName(), transactionHandler.getTaskFailureError());
                }

                return null;
            });
        }, 250L);
    }

    private void doPayTask(Function<Boolean, Void> callback)
    {
        Log.d(TAG, String.format("Sending %s %s(s) to %s", setupFee, asset, clearAccount));

        // The memo is the memoPrefix resource, "PY", the ticker and the organization id, for
        // example "<prefix>PY|ABC|42".
        String memo = String.format("%sPY|%s|%s", getString(R.string.memoPrefix), assetTicker, id);
        // The 5.0 fee is formatted for the native asset, and the Stellar result is translated to
        // true or false by processPaymentResult.
        crypto.sendPayment(clearAccount, asset, AssetList.formatAssetBalance(asset, setupFee), memo,
                (paymentResult) -> processPaymentResult(paymentResult, callback));
    }

    private void doCreateAccountTask(Function<Boolean, Void> callback)
    {
        if (issuerPublicKey != null) {
            Log.d(TAG, String.format("Creating account for %s with %s NATIVE", issuerPublicKey, startingBalance));
            // Same memo layout as the payment but tagged "PYASTI", for example
            // "<prefix>PYASTI|ABC|42".
            String memo = String.format("%sPYASTI|%s|%s", getString(R.string.memoPrefix), assetTicker, id);
            // The starting balance is sent as text, "3.0", to fund the new issuer account.
            crypto.createAccount(issuerPublicKey, String.valueOf(startingBalance), memo,
                    (createResult) -> processCreateAccountResult(createResult, callback));
        } else {
            BaseApplication.getInstance().threadSafeToast("Problem creating account for issuer account. Please try again or contact ClearCARE.");
        }
    }

    private Void processCreateAccountResult(CreateAccountResult createAccountResult, Function<Boolean, Void> callback) {
        // A null result counts as failure as well as any non-success result code.
        if (createAccountResult != null && createAccountResult.getDiscriminant() == CreateAccountResultCode.CREATE_ACCOUNT_SUCCESS) {
            Log.i(TAG, "The account creation was successful, returning true.");
            callback.apply(true);
        } else {
            // Maps the result code to a string resource id; a null result, an unmapped code or a 0
            // entry gives "Unknown error".
            Integer errorReason = (createAccountResult != null) ? Constants.createAccountErrorMessages.getOrDefault(createAccountResult.getDiscriminant(), 0) : 0;
            String errorMessage = ((errorReason != null) && (errorReason != 0)) ? getString(errorReason) : "Unknown error";

            // set the task error so it can be displayed in the calling method
            taskError = new Throwable(errorMessage);

            // Instead of throwing an error, we should just log something, call the callback, and then let the caller
            // show the error.
            Log.e(TAG, "The account creation failed. Remediation may be handled in the future. Error: " + errorMessage);
            // taskError is set before the callback runs, so a caller that reads
            // getTaskFailureError inside the callback sees this message.
            callback.apply(false);
        }
        return null;
    }

    private Void processPaymentResult(PaymentResult paymentResult, Function<Boolean, Void> callback) {
        if (paymentResult != null && paymentResult.getDiscriminant() == PaymentResultCode.PAYMENT_SUCCESS) {
            Log.i(TAG, "The payment was successful, returning true.");
            callback.apply(true);
        } else {
            // Same lookup as for account creation but with the payment error table.
            Integer errorReason = (paymentResult != null) ? Constants.errorMessages.getOrDefault(paymentResult.getDiscriminant(), 0) : 0;
            String errorMessage = ((errorReason != null) && (errorReason != 0)) ? getString(errorReason) : "Unknown error";

            // set the task error so it can be displayed in the calling method
            taskError = new Throwable(errorMessage);

            // Instead of throwing an error, we should just log something, call the callback, and then let the caller
            // show the error.
            Log.e(TAG, "The payment failed. Remediation may be handled in the future. Error: " + errorMessage);
            callback.apply(false);
        }
        return null;
    }

    private void createTrustLine(Function<Boolean, Void> callback) {
        if (assetTicker != null) {
            Log.d(TAG, String.format("Creating new trust line for %s", assetTicker));
            // The asset is identified by ticker plus issuer key, so the trust line binds to this
            // issuer, including one derived on the unlocked path.
            AssetTypeCreditAlphaNum assetToTrust = (AssetTypeCreditAlphaNum) Asset.create(null, assetTicker, issuerPublicKey);
            crypto.trustAsset(assetToTrust, quantityAuthorized, (result) ->
            {
                // A null Boolean from the client counts as failure and produces the toast.
                if (result != null && result) {
                    callback.apply(true);
                } else {
                    BaseApplication.getInstance().threadSafeToast(String.format("Unable to create trust line to %s", assetTicker));
                    callback.apply(false);
                }
                return null;
            });
        } else {
            // Without a ticker no trust line is attempted and failure is reported without a toast.
            callback.apply(false);
        }
    }

    /**
     * No asset or amount selection exists on this screen, so these handler callbacks do nothing.
     */
    @Override
    public void onAssetChanged(OrgCurrency orgCurrency) { }

    @Override
    public void onAmountChanged(double enteredAmount) {

    }

    @Override
    public void doTransaction(Function<Boolean, Void> callback)
    {
        // Without a wallet client the user sees a toast and no transaction is attempted.
        if (crypto == null)
        {
            BaseApplication.getInstance().threadSafeToast(getString(R.string.accountNoWalletToUse));
            return;
        }

        // Reads the LiveData value directly; it starts false and is only ever set to true or
        // false, so it is never null here.
        if (!accountCreated.getValue()) {
            doCreateAccountTask(callback);
        }
        else {
            doPayTask(callback);
        }
    }

    @Override
    public String getConfirmationMessage(StellarClient crypto) {
        if (!accountCreated.getValue()) {
            // Example arguments: "the issuing account for ABC", 3.0, the uppercased native asset
            // name and a shortened issuer account id, placed into the accountCreateConfirm
            // resource.
            return String.format(
                    getString(R.string.accountCreateConfirm),
                    String.format("the issuing account for %s", assetTicker),
                    startingBalance,
                    AssetList.nativeAsset.toString().toUpperCase(),
                    StellarClient.prettyPrintShortAccountId(issuerPublicKey));
        }
        // Payment round text with the 5.0 fee, the uppercased asset name and a shortened form of
        // the receiving account from QR field 0.
        return String.format(
                getString(R.string.accountPayConfirm),
                "the Digital World",
                setupFee,
                asset.toString().toUpperCase(),
                StellarClient.prettyPrintShortAccountId(clearAccount)
        );
    }

    @Override
    public String getTaskName()
    {
        // The name follows accountCreated at the moment of the call, so the start, completion and
        // failure reports of one round use the same value only while the flag is unchanged.
        if (!accountCreated.getValue()) {
            return CREATE_ACCOUNT_TASK;
        }
        return PAY_CONTACT_TASK;
    }

    @Override
    public String getTaskDescription()
    {
        if (!accountCreated.getValue()) {
            return getString(R.string.accountCreationTaskDescription);
        }
        return getString(R.string.accountPayTaskDescription);
    }

    @Override
    public Throwable getTaskFailureError()
    {
        // Holds the message of the last failed create-account or payment result, or null if none
        // has failed yet.
        return taskError;
    }

    @Override
    public void onToastStringResource(int resId)
    {
        // Lets wallet code show a string resource through the application's thread-safe toast.
        BaseApplication.getInstance().threadSafeToast(getString(resId));
    }

    @Override
    public void onRemoteError(RemoteException remoteException)
    {
        // TODO: Handle remote exceptions
        Log.e(TAG, "Remote error", remoteException);
    }

    @Override
    public void onGenericError(Exception exception)
    {
        // Only logged; the running task is not marked failed here.
        Log.e(TAG, "Generic error", exception);
    }

    @Override
    public void onIOError(IOException exception)
    {
        // Only logged, like the other error callbacks.
        Log.e(TAG, "I/O error", exception);
    }

    @Override
    public void onNotificationReceived(DecryptedMqttMessage message)
    {
        // Notifications are only logged with their decrypted payload.
        Log.i(TAG, "Notification received from remote handler: " + message.getDecryptedPayload());
    }


    /**
     * Task identifiers given to the progress handler; getTaskName picks one from accountCreated.
     */
    private static final String CREATE_ACCOUNT_TASK = "digitallife/task/create";
    private static final String PAY_CONTACT_TASK = "digitallife/task/pay";
}
