/*
 * Lets the user scan an OYP QR code with the camera. It then encrypts and stores the scanned seed
 * for either a chosen family member or the current user, and moves on to the next screen. The scan
 * button checks or requests the camera permission and launches the portrait capture screen.
 * onActivityResult receives the text, renders it as a QR image and, after a short delay, hands it
 * to doOypSeedSave. saveOypSeed strips a wizard-only manager prefix and picks direct-boot-aware or
 * regular secure storage; the storage callback calls qrDoneCheck, which either records a
 * completion time and calls segue or offers fingerprint enrollment. The wizard and account-rescan
 * flags and the target policy are read in onCreate and steer the later steps, and helpers read,
 * write and remove a copy of the seed kept as an ASCII file under /data.
 */
package com.dranoren.digitallife.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.core.content.ContextCompat;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.databinding.ActivityScanQRCodeBinding;
import com.dranoren.digitallife.family.ChooseAvatarActivity;
import com.dranoren.digitallife.family.GmPolicyApplication;
import com.dranoren.digitallife.family.UiPerson;
import com.dranoren.digitallife.family.UiPolicyContainer;
import com.dranoren.digitallife.helper.ColoredQRGenerator;
import com.dranoren.digitallife.helper.KeychainIntegrator;
import com.dranoren.digitallife.networking.BaseApplication;
import com.dranoren.digitallife.service.MandatoryAppsService;
import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.SharedPrefs;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import io.github.novacrypto.SecureCharBuffer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;

public class ScanQRCodeActivity extends AppCompatActivity {
    // permission request code
    private static final int PERMISSION_REQUEST_CODE = 200;
    /**
     * Request code for the system fingerprint enrollment screen; a RESULT_OK with this code sends
     * the user straight back to the camera in onActivityResult.
     */
    private static final int REQUESTCODE_FINGERPRINT_ENROLLMENT = 55;
    private static final String TAG = "ScanQrCode";

    // intent extra to know if this is a re-scan of the account oyp
    public static final String ACCOUNT_OYP_RESCAN_EXTRA = "accountOypRescan";

    /**
     * Fraction of the display width used for each side of the square QR preview, e.g. a 1080 px
     * wide display gives 972 px.
     */
    private static final float QR_IMAGE_WIDTH_RATIO = 0.9f;
    private ActivityScanQRCodeBinding binding;
    private boolean isWizard = false;
    private boolean isAdding = false;
    /**
     * Set for an account OYP re-scan; segue then only returns RESULT_OK to the caller without
     * opening another screen.
     */
    private boolean isAccountOyp = false;
    private KeychainIntegrator integrator;
    /**
     * Member the seed is scanned for, taken from the launch extras; when null the regular layout
     * is shown and the seed goes to the current user.
     */
    private UiPolicyContainer targetPolicy;

    public static final String SEED_DERIVATION_TARGET_EXTRA = "seedTargetExtra";

    public static final String SHOW_SEED_IS_ADDING = "isAddingDevice";

    public static final String OYP_DONE_PREFS_KEY = "activities/%s";

    // manager prefix (wizard only) and seed parts of the scanned OYP
    private String managerPrefix = null;
    /**
     * Seed that is actually encrypted: the whole scanned text, or in the wizard only the part
     * after the colon.
     */
    private String usableSeed = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //set view binding
        binding = ActivityScanQRCodeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // On one specific device model the legal ownership text is swapped for a model-specific
        // string.
        if (Build.MODEL.contains("FreedomPhone"))
            binding.txtLegallyMessage.setText(R.string.oypOwnershipFreedom);

        Bundle bundle = getIntent().getExtras();
        isWizard = getIntent().getBooleanExtra("wizardRunExtra", false);
        isAdding = getIntent().getBooleanExtra(SHOW_SEED_IS_ADDING, false);
        isAccountOyp = getIntent().getBooleanExtra(ACCOUNT_OYP_RESCAN_EXTRA, false);
        if (bundle != null) {
            // A parcelled target switches the screen to the scan-for layout with that member's
            // avatar and name, and the skip button becomes a go-back button that just finishes.
            targetPolicy = bundle.getParcelable(SEED_DERIVATION_TARGET_EXTRA);
            if (targetPolicy != null) {
                binding.btnSkipOYP.setText(R.string.oypGoBack);

                int imgResId = ChooseAvatarActivity.resourceFromAvatarTag(getApplicationContext(),
                        targetPolicy.getAvatarTag());
                binding.imgAvatar.setImageResource(imgResId);
                binding.lblAccountMemberName.setText(targetPolicy.getName());

                binding.layoutRegular.setVisibility(View.INVISIBLE);
                binding.layoutScanOypFor.setVisibility(View.VISIBLE);
            } else {
                regularLayoutFlow();
            }
        } else {
            regularLayoutFlow();
        }

        // Created before any result can arrive, since onActivityResult forwards every result to
        // it.
        integrator = new KeychainIntegrator(this);

        setOnClickListeners();
    }

    // setup a full time job sched task to check for update intermittently
    private void startAutoUpdateApps() {
        // Posted to this thread's looper so it runs after the current callback; job id 0 is
        // scheduled with zero latency and a 2000 ms deadline, and the service is also started
        // directly; scheduling again with id 0 replaces any pending job with that id.
        Handler handler = new Handler();
        handler.post(() -> {
            JobInfo jobInfo = new JobInfo.Builder(0,
                    new ComponentName(ScanQRCodeActivity.this, MandatoryAppsService.class))
                    .setMinimumLatency(0)
                    .setOverrideDeadline(2000)
                    .build();

            JobScheduler scheduler =
                    (JobScheduler) ScanQRCodeActivity.this.getSystemService(Context.JOB_SCHEDULER_SERVICE);

            scheduler.schedule(jobInfo);

            Intent updaterServiceIntent = new Intent(ScanQRCodeActivity.this, MandatoryAppsService.class);
            startService(updaterServiceIntent);
        });
    }

    /**
     * Shows the normal scan layout and labels the skip button for skipping; used when no target
     * member was passed.
     */
    private void regularLayoutFlow() {
        binding.btnSkipOYP.setText(R.string.oypSkipOyp);
        binding.layoutRegular.setVisibility(View.VISIBLE);
        binding.layoutScanOypFor.setVisibility(View.INVISIBLE);
    }

    /**
     * opens new activity and scans qr code to get input.
     */
    private void openCamera() {
        Log.d(TAG, "Opening camera to scan code.");
        // The capture screen is locked to portrait; its result comes back through
        // onActivityResult, where IntentIntegrator.parseActivityResult recognises it.
        IntentIntegrator intentIntegrator = new IntentIntegrator(this);
        intentIntegrator.setPrompt("Scan a QR code");
        intentIntegrator.setBeepEnabled(true);
        intentIntegrator.setCaptureActivity(CaptureActivityPortrait.class);
        intentIntegrator.setOrientationLocked(true);
        intentIntegrator.initiateScan();
    }

    /**
     * check for permission to access the camera.
     */
    private boolean checkPermission() {
        Log.d(TAG, "Checking camera permissions.");
        int cameraResult = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        return cameraResult == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * requests permission to access storage and the camera.
     */
    private void requestPermission() {
        Log.d(TAG, "Requesting camera permission and r/w storage permission");
        // Camera is listed first because onRequestPermissionsResult only looks at grantResults[0]
        // to decide whether to open the camera.
        requestPermissions(new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, PERMISSION_REQUEST_CODE);
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener,
                                     DialogInterface.OnClickListener cancelListener) {
        // Wrapped in runOnUiThread so it can be called from any thread, such as the seed-storage
        // callbacks; a null listener just lets that button dismiss the dialog.
        runOnUiThread(() -> {
            new AlertDialog.Builder(ScanQRCodeActivity.this)
                    .setMessage(message)
                    .setPositiveButton("OK", okListener)
                    .setNegativeButton("Cancel", cancelListener)
                    .create()
                    .show();
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Only the camera result decides, so storage may be refused and the camera still
                // opens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "Permission granted to use camera.");
                    openCamera();
                } else {
                    Toast.makeText(this, getString(R.string.permissionDenied), Toast.LENGTH_SHORT).show();
                    // ask again only if the camera permission is still missing
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        showMessageOKCancel(getString(R.string.oypPermissionsFailure),
                                (dialog, which) -> requestPermission(), null);
                    }
                }
            default:
                break;
        }
    }

    /**
     * Key under which qrDoneCheck saves the completion time, e.g. DID abc gives activities/abc.
     */
    public static String getOypDonePrefsKey(String did) {
        return String.format(OYP_DONE_PREFS_KEY, did);
    }

    public static File getMdmOypFile() {
        return new File("/data/clearmdm/oyp");
    }

    /**
     * Returns true only when the file existed and was deleted; a missing file gives false.
     */
    public static boolean removeMdmOypFile() {
        File mdmOypFile = getMdmOypFile();
        if (mdmOypFile.exists())
            return mdmOypFile.delete();
        return false;
    }

    /**
     * Reads the whole file as US-ASCII and returns null when it is missing or cannot be read, so
     * callers must handle null.
     */
    public static String loadMdmOyp() {
        File mdmOypFile = getMdmOypFile();
        if (mdmOypFile.exists()) {
            try {
                return new String(Files.readAllBytes(mdmOypFile.toPath()), StandardCharsets.US_ASCII);
            } catch (IOException e) {
                Log.e(TAG, "While reading MDM OYP file from /data/clearmdm", e);
            }
        } else {
            Log.d(TAG, "MDM OYP file does not exist in /data/clearmdm.");
        }
        return null;
    }

    /**
     * Overwrites the file with the seed as US-ASCII; a write failure is only logged, so the caller
     * continues either way.
     */
    private void storeMdmOyp(String seed) {
        File mdmOypFile = getMdmOypFile();
        try {
            Files.write(mdmOypFile.toPath(), seed.getBytes(StandardCharsets.US_ASCII));
        } catch (IOException e) {
            Log.e(TAG, "Error trying to store copy of OYP in /data/clearmdm.", e);
        }
    }

    /**
     * Splits an MDM seed of the form prefix:seed into its two parts.
     */
    public static Pair<String, String> splitMdmSeed(String seed) {
        // split drops trailing empty parts, so abc:xyz gives prefix abc and seed xyz, abc: gives
        // one part and null, a:b:c gives three parts and null, and :xyz gives an empty prefix with
        // seed xyz.
        String[] splitSeed = seed.split(":");
        if (splitSeed.length == 2) {
            String managerPrefix = splitSeed[0];
            String ssmSeed = splitSeed[1];
            return new Pair(managerPrefix, ssmSeed);
        } else {
            Log.w(TAG, "Seed included a prefix character, but incorrect number of parts.");
        }
        return null;
    }

    /**
     * Whether the device has a secure lock screen (keyguard) set up.
     */
    private boolean isKeyguardSecure() {
        // Without a KeyguardManager the device counts as unsecured, which in the wizard routes the
        // seed to direct-boot-aware storage.
        KeyguardManager km = getSystemService(KeyguardManager.class);
        if (km != null) {
            return km.isKeyguardSecure();
        }
        return false;
    }

    /**
     * Encrypts and stores the scanned OYP seed (so that biometrics can access it).
     */
    private void saveOypSeed(String did, String seed) {
        // Defaults to the full scanned text; only the wizard with a colon in the text replaces it
        // with the part after the colon.
        this.usableSeed = seed;
        if (this.isWizard && seed.contains(":")) {
            Pair<String, String> managerSeedPair = splitMdmSeed(seed);
            // A malformed prefixed code stops here: the progress bar shown in onActivityResult is
            // hidden and nothing is stored.
            if (managerSeedPair == null) {
                BaseApplication.getInstance().threadSafeToast("Wrong OYP code has been scanned. ");
                runOnUiThread(() -> binding.progressBar.setVisibility(View.GONE));
                return;
            }

            this.managerPrefix = managerSeedPair.first;
            this.usableSeed = managerSeedPair.second;
        }

        // The buffer is filled from usableSeed, not from the raw text, so the manager prefix is
        // not part of the encrypted seed.
        SecureCharBuffer buffer = new SecureCharBuffer();
        buffer.append(this.usableSeed);

        try {
            // in the wizard without a secure keyguard the seed is stored in
            // direct-boot-aware storage instead
            if (this.isWizard && !isKeyguardSecure()) {
                // store a copy of the seed as a file in /data
                storeMdmOyp(seed);
                // The file copy above gets the raw scanned text, prefix included, while the
                // encrypted copy gets the prefixless seed; success is judged by whether the
                // returned file exists.
                CryptoKey.storeSecureDirectBootAware(this, CryptoKey.getOypSeedFileName(did), buffer,
                        integrator, file -> {
                            qrDoneCheck(did, file != null && file.exists());
                            return null;
                        });
            } else {
                // Here a null file or null DID counts as a wrong code: the user is told, the
                // progress bar is hidden, and qrDoneCheck is not called.
                CryptoKey.storeSecure(this, CryptoKey.getOypSeedFileName(did), buffer, integrator, file -> {
                    if (file != null && did != null) {
                        qrDoneCheck(did, file.exists());
                    } else {
                        BaseApplication.getInstance().threadSafeToast("Wrong OYP code has been scanned. ");
                        runOnUiThread(() -> binding.progressBar.setVisibility(View.GONE));
                    }
                    return null;
                });
            }
        } catch (Exception e) {
            // Any thrown failure is reported and passed to qrDoneCheck as a failure, which offers
            // fingerprint enrollment.
            Log.d(TAG, "Error encrypting and storing OYP seed.", e);
            runOnUiThread(() -> Toast.makeText(this, getString(R.string.oypEncryptionError),
                    Toast.LENGTH_LONG).show());
            qrDoneCheck(did, false);
        }
    }


    private void qrDoneCheck(String did, boolean success) {
        // In the wizard a stored file is enough; otherwise the application must also report an OYP
        // for that DID. Success records the current epoch milliseconds under the DID's prefs key,
        // then leaves via segue.
        if (success && (isWizard || GmPolicyApplication.getInstance().hasUserOyp(did))) {
            // save to prefs that this user has the oyp file present
            SharedPrefs.getInstance(getApplicationContext()).saveLong(
                    ScanQRCodeActivity.getOypDonePrefsKey(did),
                    Instant.now().toEpochMilli()
            );
            segue();
        } else {
            // Any failure offers fingerprint enrollment, and Cancel goes back.
            this.showMessageOKCancel(getString(R.string.oypNoFingerprint),
                    (DialogInterface dialog, int which) -> {
                        Log.i(TAG, "Attempting to start fingerprint enrollment.");
                        // Prompts the user to create credentials that your app accepts.
                        if (BiometricManager.from(this).canAuthenticate() ==
                                BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED) {
                            Log.d(TAG, "Biometric manager OK; starting enrollment.");
                            startFingerprintEnrollment();
                        } else {
                            Log.w(TAG, "Cannot start enrollment automatically. Showing error to user.");
                            this.showMessageOKCancel(getString(R.string.oypFingerprintNoAuto), null,
                                    (DialogInterface diag, int i) -> onBackPressed());
                        }

                    }, (DialogInterface dialog, int which) -> onBackPressed());
        }
    }

    /**
     * Sets the result for the caller and navigates to the next screen.
     */
    private void segue() {
        Log.d(TAG, "Setting result for calling wizard activity.");
        // The result with the self-oyp extra is set first; an account re-scan overwrites it with a
        // bare RESULT_OK.
        Intent returnData = new Intent();
        returnData.putExtra("enrollment", "self-oyp");
        setResult(RESULT_OK, returnData);

        if (isAccountOyp) {
            setResult(RESULT_OK);
        } else {
            // Outside the wizard, no user keys leads to the landing page, no target member leads
            // to the main screen, and a target member just returns to the caller; in the wizard
            // the landing page follows.
            if (!isWizard) {
                if (GmPolicyApplication.getInstance().getUserKeys() == null) {
                    Log.d(TAG, "Navigating to landing page for self setup, non-wizard, no user keys.");
                    Intent intent = new Intent(ScanQRCodeActivity.this, LandingPageActivity.class);
                    intent.putExtra("wizardRunExtra", isWizard);
                    startActivity(intent);
                } else if (this.targetPolicy == null) {
                    startActivity(new Intent(ScanQRCodeActivity.this, MainActivity.class));
                }
            } else {
                Log.d(TAG, "Navigating to landing page for self setup.");
                Intent intent = new Intent(ScanQRCodeActivity.this, LandingPageActivity.class);
                intent.putExtra("wizardRunExtra", isWizard);
                startActivity(intent);
            }
        }

        // Each branch above ends here, so the screen closes whichever one ran.
        finish();
    }

    private void startFingerprintEnrollment() {
        Intent enrollIntent = new Intent(Settings.ACTION_FINGERPRINT_ENROLL);
        startActivityForResult(enrollIntent, REQUESTCODE_FINGERPRINT_ENROLLMENT);
    }

    private Bitmap createQRImage(String text, ColoredQRGenerator.Colors colorFamily) {
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);

        // Square side is 90% of the display width; any encoding or drawing failure shows a toast
        // and returns null, which then clears the preview image.
        int width = (int) (size.x * QR_IMAGE_WIDTH_RATIO);
        int height = width;

        Bitmap bitmap;
        try {
            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
            BitMatrix bitMatrix = multiFormatWriter.encode(text,
                    BarcodeFormat.QR_CODE, width, height, null);

            bitmap = ColoredQRGenerator.createBitmap(bitMatrix, colorFamily);
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.error_fail_generate_qr), Toast.LENGTH_SHORT).show();
            return null;
        }

        return bitmap;
    }

    /**
     * Deals with the results of fingerprint enrollment and of the QR code scan.
     *
     * @param requestCode Request code
     * @param resultCode  Result code
     * @param intent      intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a successful enrollment reopens the camera; any other result goes to
        // parseActivityResult, which returns null for request codes other than the scanner's, so
        // it just reaches super.
        if (resultCode == RESULT_OK && requestCode == REQUESTCODE_FINGERPRINT_ENROLLMENT) {
            super.onActivityResult(requestCode, resultCode, intent);
            Log.d(TAG, "onActivityResult: fingerprint has been setup successfully!!!");
            openCamera();
        } else {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

            if (result != null) {
                // Null contents means the scan was cancelled or read nothing; the scan button is
                // shown again for another try.
                if (result.getContents() == null) {
                    binding.btnScanQrCode.setVisibility(View.VISIBLE);
                    Toast.makeText(this, getString(R.string.oypScanNoResult), Toast.LENGTH_LONG).show();
                } else {
                    Log.d(TAG, "onActivityResult: QR code scanned.");
                    String resultData = result.getContents();

                    Bitmap qrCodeBitmap = createQRImage(resultData, ColoredQRGenerator.Colors.CLEAR);
                    binding.qrCodeIV.setImageBitmap(qrCodeBitmap);
                    //bind scanned QR code
                    binding.progressBar.setVisibility(View.VISIBLE);
                    // Saving is posted 150 ms later on this thread, so the preview and progress
                    // bar can be drawn first; the service refresh follows once doOypSeedSave
                    // returns.
                    new Handler().postDelayed(() -> {
                        doOypSeedSave(resultData);
                        BaseApplication.refreshOypInService();
                    }, 150);
                }
            } else {
                super.onActivityResult(requestCode, resultCode, intent);
            }
        }
        // Every result, including those handled above, is also passed to the keychain integrator
        // used by the storage calls.
        this.integrator.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Saves the scanned seed for the target member, or else for the current user.
     */
    private void doOypSeedSave(String resultData) {
        // The cast requires the target policy to be a UiPerson. A target that is not the current
        // user gets the seed under its own DID, while a self target uses the user's keys. Without
        // user keys the literal text null becomes the DID, so the seed file name and prefs key are
        // built from it.
        if (this.targetPolicy != null && !((UiPerson) this.targetPolicy).isSelf()) {
            saveOypSeed(this.targetPolicy.getDid(), resultData);
        } else {
            CryptoKey user = GmPolicyApplication.getInstance().getUserKeys();
            if (user != null) {
                saveOypSeed(user.getDid(), resultData);
            } else {
                saveOypSeed("null", resultData);
            }
        }
    }

    /**
     * Sets up the launch for Camera QR CODE Reader and Skip Account OYP
     */
    public void setOnClickListeners() {
        // Opens the camera at once when permission is held; otherwise the camera opens from
        // onRequestPermissionsResult after the grant.
        this.binding.btnScanQrCode.setOnClickListener(view -> {
            // Check if permission is granted, if so, open camera to start scan.
            if (checkPermission()) {
                openCamera();
            } else {
                requestPermission();
            }
        });

        this.binding.btnSkipOYP.setOnClickListener(view -> {
            // Without a target the user confirms skipping and then takes the same exit as a
            // completed scan, posted to the main looper; with a target the screen just finishes
            // without setting a result.
            if (this.targetPolicy == null) {
                this.showMessageOKCancel(getString(R.string.oypCancelConfirm),
                        (DialogInterface dialog, int which) -> {
                            new Handler(getMainLooper()).post(this::segue);
                        }, null);
            } else {
                finish();
            }
        });
    }

}
