/*
 * Pairs the app with a node in two scans: the user scans an OYN QR code and an OTP QR code with
 * the camera, and each result comes back through onActivityResult, keyed by request code. An OYN
 * scan is redrawn as a QR image and encrypted into storage. The storage callback then either
 * records a completion timestamp or asks the user to set up a biometric lock. An OTP scan may also
 * carry a host name, which is saved. The fields oynCode and otpCode are shared across these steps,
 * and the connect button appears only once both are set. Tapping it sends the OTP code to the API
 * and, on success, opens the dashboard.
 */
package com.dranoren.digitallife.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.biometric.BiometricManager;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.databinding.ActivityConnectClearnodeBinding;
import com.dranoren.digitallife.family.DashboardActivity;
import com.dranoren.digitallife.family.GmPolicyApplication;
import com.dranoren.digitallife.helper.ColoredQRGenerator;
import com.dranoren.digitallife.helper.KeychainIntegrator;
import com.dranoren.digitallife.helper.ProgressBehavior;
import com.dranoren.digitallife.helper.ProgressHandler;
import com.dranoren.digitallife.networking.Api;
import com.dranoren.digitallife.networking.BaseApplication;
import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.SharedPrefs;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import io.github.novacrypto.SecureCharBuffer;

import java.io.File;
import java.time.Instant;

public class ConnectClearNodeActivity extends BaseActivity {

    private static final String TAG = "ConnectClearNodeActivity";
    /**
     * Task keys that ProgressHandler uses to track each long-running step; only the connect task
     * is set to toast when it completes.
     */
    private static final String SAVE_OYN_TASK = "task/saveOynCode";
    private static final String CONNECT_NODE_TASK = "task/connectClearNode";
    /**
     * Request codes that tell onActivityResult which of the two scans has returned.
     */
    private static final int OTP_SCAN_REQUEST_CODE = 221;
    private static final int OYN_SCAN_REQUEST_CODE = 222;
    private static final int REQUESTCODE_FINGERPRINT_ENROLLMENT = 55;
    /**
     * The QR image is a square this fraction of the display width, e.g. a 1080 px wide screen
     * gives a 972 × 972 bitmap.
     */
    private static final float QR_IMAGE_WIDTH_RATIO = 0.9f;
    public static final String OYN_DONE_PREFS_KEY = "activities/oyn/%s";
    /**
     * Both codes stay null until their scan succeeds; the connect button stays hidden until both
     * are non-null.
     */
    private String oynCode;
    private String otpCode;
    private KeychainIntegrator integrator;
    private ActivityConnectClearnodeBinding binding;
    private ProgressHandler progressHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityConnectClearnodeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        progressHandler = new ProgressHandler(this, null, binding.progressBar);
        progressHandler.setCompletedBehavior(CONNECT_NODE_TASK, ProgressBehavior.toast);
        integrator = new KeychainIntegrator(this);
        // Hidden at start and made visible by updateOtpImage or qrDoneCheck once both codes are
        // present.
        binding.btnConnectNode.setVisibility(View.INVISIBLE);
        bindEvents();
    }

    private void bindEvents() {
        binding.layoutOtpQr.setOnClickListener(this::scanOtpCode);
        binding.imgOtpQrCode.setOnClickListener(this::scanOtpCode);
        binding.imgQrCode.setOnClickListener(this::scanOynCode);
        binding.layoutOynCode.setOnClickListener(this::scanOynCode);
        binding.btnConnectNode.setOnClickListener(this::connectNodeApiCall);
    }

    private void connectNodeApiCall(View view) {
        // Without an OTP code there is nothing to send, so the user gets a toast and no task is
        // started.
        if (otpCode == null) {
            threadSafeToast(this, getString(R.string.oynInvalidOtpCode));
            return;
        }

        Api api = BaseApplication.getInstance().getApi();
        if (api != null) {
            // The progress task starts before the call is posted; the Handler, created without a
            // Looper argument, runs the call 250 ms later on the thread that handled the click.
            progressHandler.onTaskStarted(CONNECT_NODE_TASK, getString(R.string.oynSyncNodeTaskDescription));
            (new Handler()).postDelayed(
                () -> {
                    api.connectClearNode(
                        ConnectClearNodeActivity.this,
                        otpCode,
                        (response) -> {
                            // Result handling is moved onto the UI thread, whichever thread the
                            // callback arrives on, because it touches the progress bar and starts
                            // an activity.
                            runOnUiThread(() -> {
                                if (response == null || !response.isSuccess()) {
                                    // A null response and a response whose isSuccess() is false
                                    // both count as failure; the user stays on this screen and can
                                    // tap again.
                                    progressHandler.onTaskFailure(CONNECT_NODE_TASK, new Throwable("Non-success API response."));
                                } else {
                                    progressHandler.onTaskCompleted(CONNECT_NODE_TASK);
                                    // Pairing is complete, so navigate to the dashboard.
                                    segue();
                                }
                            });
                            // The callback's functional type requires a return value; null carries
                            // no meaning here.
                            return null;
                        }
                    );
                },
                250
            );

        } else {
            threadSafeToast(this, getString(R.string.oynSyncApiError));
        }
    }

    /**
     * CLEAR_TOP removes any activities above an existing dashboard in the task, and finish() drops
     * this screen so Back does not return to pairing.
     */
    private void segue() {
        Intent i = new Intent(this, DashboardActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        runOnUiThread(() -> {
            startActivity(i);
            finish();
        });
    }

    /**
     * Starts a ZXing scan in the portrait capture activity; the result comes back to
     * onActivityResult under the given request code.
     */
    private void openCamera(int requestCode, String prompt) {
        Log.d(TAG, "Opening camera to scan code.");
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setPrompt(prompt);
        integrator.setBeepEnabled(true);
        integrator.setCaptureActivity(CaptureActivityPortrait.class);
        integrator.setRequestCode(requestCode);
        integrator.setOrientationLocked(true);
        integrator.initiateScan();
    }

    private void scanOtpCode(View v) {
        openCamera(OTP_SCAN_REQUEST_CODE, getString(R.string.oynOTPScanPrompt));
    }

    private void scanOynCode(View v) {
        openCamera(OYN_SCAN_REQUEST_CODE, getString(R.string.oynOYNScanPrompt));
    }

    /**
     * Encodes the text as a square QR matrix sized from the display width and colours it with
     * ColoredQRGenerator; on any encoding error it toasts and returns null, which callers pass
     * straight to setImageBitmap.
     */
    private Bitmap createQRImage(String data, ColoredQRGenerator.Colors colorMode) {
        // Determine the width / height of the phone.
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        int width = (int) (size.x * QR_IMAGE_WIDTH_RATIO);

        try {
            com.google.zxing.common.BitMatrix bitMatrix = (new MultiFormatWriter()).encode(data, BarcodeFormat.QR_CODE, width, width, null);

            return ColoredQRGenerator.createBitmap(bitMatrix, colorMode);
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.error_fail_generate_qr), Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    private void updateOtpImage() {
        if (otpCode != null) {
            binding.imgOtpQrCode.setImageBitmap(
                createQRImage(
                    otpCode,
                    ColoredQRGenerator.Colors.CLEAR
                )
            );
            // The OYN code may already have been scanned, so the button is shown as soon as the
            // OTP scan completes the pair.
            if (otpCode != null && oynCode != null) {
                binding.btnConnectNode.setVisibility(View.VISIBLE);
            }
        } else {
            Log.d(TAG, "Not showing QR code for OTP code; no code to show.");
        }
    }


    /**
     * This request code is not handled in onActivityResult, so the enrollment result falls through
     * to the superclass.
     */
    private void startFingerprintEnrollment() {
        startActivityForResult(new Intent(Settings.ACTION_FINGERPRINT_ENROLL), REQUESTCODE_FINGERPRINT_ENROLLMENT);
    }

    // OYN_DONE_PREFS_KEY = "activities/oyn/%s"
    public static String getOynDonePrefsKey(String myDid) {
        return String.format("activities/oyn/%s", myDid);
    }

    /**
     * Counts as done only when the stored file exists and the application reports an OYN for this
     * DID; it then saves the current epoch millis under the DID's key. In every other case the
     * user is asked to set up a biometric lock.
     */
    private void qrDoneCheck(String myDid, boolean success) {
        if (success && GmPolicyApplication.getInstance().hasUserOyn(myDid)) {
            SharedPrefs.getInstance(getApplicationContext()).saveLong(getOynDonePrefsKey(myDid), Instant.now().toEpochMilli());
            progressHandler.onTaskCompleted(SAVE_OYN_TASK);
            runOnUiThread(() -> {
              if (otpCode != null && oynCode != null) {
                  binding.btnConnectNode.setVisibility(View.VISIBLE);
              }
            });
        } else {
            // Let the user know they have to enable some kind of biometric lock.
            showMessageOKCancel(
                    getString(R.string.oypNoFingerprint),
                    (dialog, which) -> {
                        Log.i(TAG, "Attempting to start fingerprint enrollment.");
                        BiometricManager biometricManager = BiometricManager.from(this);
                        // Enrollment is launched only when the device reports that no biometrics
                        // are enrolled; any other status shows the manual-setup message, whose
                        // cancel closes this screen.
                        if (biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED) {
                            Log.d(TAG, "Biometric manager OK; starting enrollment.");
                            startFingerprintEnrollment();
                        } else {
                            Log.w(TAG, "Cannot start enrollment automatically. Showing error to user.");
                            // Tell them that they have to either navigate the menu themselves or
                            // exit and go do it themselves. Then cancel this activity.
                            showMessageOKCancel(
                                    getString(R.string.oypFingerprintNoAuto),
                                    null,
                                    (dialog2, which2) -> {
                                        // Cancel, which fires the call to close this QR activity.
                                        onBackPressed();
                                    }
                            );
                        }
                    },
                    (dialog, which) -> {
                        // Cancel, which fires the call to close this QR activity.
                        onBackPressed();
                    }
            );
        }
    }

    /**
     * Copies the OYN code into a SecureCharBuffer and stores it encrypted under a file name
     * derived from the user's DID. The callback's file-exists check decides success. A thrown
     * exception also goes to qrDoneCheck as a failure, so the biometric prompt appears there too.
     */
    private void saveOynSeed() {
        Log.i(TAG, "Encrypting OYN code into Digital Life storage.");
        progressHandler.onTaskStarted(SAVE_OYN_TASK, getString(R.string.oynSaveTaskDescription));

        SecureCharBuffer buff = new SecureCharBuffer();
        String myDid = BaseApplication.getInstance().userKeys.getDid();
        buff.append(oynCode);

        try {
            CryptoKey.storeSecure(
                    this,
                    CryptoKey.getOynSeedFileName(myDid),
                    buff,
                    integrator,
                    (File file) -> {
                        qrDoneCheck(myDid, file.exists());
                        return null;
                    }
            );
        } catch (Exception e) {
            Log.d(TAG, "Error encrypting and storing OYN seed.", e);
            Toast.makeText(this, getString(R.string.oynEncryptionError), Toast.LENGTH_LONG).show();
            qrDoneCheck(myDid, false);
        }
    }

    private void updateOynImage() {
        if (oynCode != null) {
            Bitmap qrImage = createQRImage(
                    oynCode,
                    ColoredQRGenerator.Colors.CLEAR
            );
            binding.imgQrCode.setImageBitmap(qrImage);
            // Each successful OYN scan, including a rescan, saves the seed again and re-runs the
            // completion check.
            saveOynSeed();
        } else {
            Log.d(TAG, "Not showing QR code for OYN code; no code to show.");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == OYN_SCAN_REQUEST_CODE || requestCode == OTP_SCAN_REQUEST_CODE) {
            IntentResult result = IntentIntegrator.parseActivityResult(resultCode, intent);

            // A null result means the scan was cancelled or read nothing; returning early keeps
            // any code scanned earlier.
            if (result.getContents() == null) {
                Toast.makeText(this, getString(R.string.oypScanNoResult), Toast.LENGTH_LONG).show();
                return;
            }

            Log.d(TAG, "onActivityResult: scan for request " + requestCode);
            switch (requestCode) {
                case OYN_SCAN_REQUEST_CODE: {
                    oynCode = result.getContents();
                    updateOynImage();
                    break;
                }
                case OTP_SCAN_REQUEST_CODE: {
                    // A qualified host name, if present, comes comma-separated after the OTP code,
                    // which is the first value of the split array.
                    String[] split = result.getContents().split(",");
                    Log.d(TAG, "OTP QR scan got " + split.length + " values");
                    otpCode = split[0];
                    if (split.length > 1) {
                        // The second value is the ClearNODE host name.
                        BaseApplication.saveClearNodeHost(split[1]);
                    } else {
                        Log.d(TAG, "Don't have enough pieces to extract a ClearNODE host name");
                    }
                    updateOtpImage();
                    break;
                }
            }
        } else {
            // Other request codes, including fingerprint enrollment, go to the superclass
            // unchanged.
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

}
