/*
 * Lets a user log in with a 12-word mnemonic, which can be typed with autocomplete from the BIP39
 * English word list, pasted from the clipboard, scanned from a QR code, or filled in from keys
 * restored from secure storage. Each of these sources only writes the words into the same text
 * field. The continue button then checks the word count and, after a short delay, restores and
 * stores the master key, marks the session logged in, registers the keys and moves on. The
 * activity is its own KeyRestorer, so secure-storage results come back through onRestoreSuccess or
 * onRestoreError. The ck field holds the key from either path, and isWizard decides whether the
 * main page opens or a result is returned to the caller.
 */
package com.dranoren.digitallife.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.databinding.ActivityLoginBinding;
import com.dranoren.digitallife.helper.KeyboardUtil;
import com.dranoren.digitallife.helper.KeychainIntegrator;
import com.dranoren.digitallife.helper.SpaceTokenizer;
import com.dranoren.digitallife.networking.BaseApplication;
import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.DidKeys;
import com.dranoren.dlt.KeyRestorer;
import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import io.github.novacrypto.SecureCharBuffer;
import io.github.novacrypto.bip39.wordlists.English;

import java.util.function.Function;

public class LoginActivity extends BaseActivity implements KeyRestorer {

    /**
     * Requests camera access; onRequestPermissionsResult only acts on results carrying this code.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;
    /**
     * Used when the main page is started for a result; that result reaches onActivityResult, where
     * the QR parser does not claim it, so it goes on to super and the keychain integrator.
     */
    private static final int WIZARD_ACTIVITY_REQUEST = 1004;
    private static final String TAG = "LoginActivity=> ";
    /**
     * Read from the "wizardRunExtra" extra in onCreate and passed on to the main page; in
     * registerSuccessCallback it decides whether the main page is started here.
     */
    private boolean isWizard = false;
    private KeychainIntegrator integrator;
    private ActivityLoginBinding binding;
    /**
     * Set by onRestoreSuccess when keys come from secure storage and replaced by
     * restoreKeysFromWords when keys come from typed words.
     */
    private CryptoKey ck = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.progressBar.setVisibility(View.GONE);
        toolbar();
        binding.toolbarLayout.toolbarTitle.setVisibility(View.VISIBLE);
        binding.toolbarLayout.toolbarTitle.setText(getString(R.string.log_in));
        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(
                        this,
                        android.R.layout.simple_dropdown_item_1line,
                        English.words);
        // With a threshold of 1, suggestions appear as soon as one letter of a word is typed.
        binding.wordsEd.setThreshold(1);//will start working from first character
        binding.wordsEd.setAdapter(adapter);//setting the adapter data into the AutoCompleteTextView
        binding.wordsEd.setTextColor(Color.BLACK);
        // The tokenizer splits the text on spaces, so each word of the phrase gets its own
        // completion instead of the whole field being matched as one entry.
        binding.wordsEd.setTokenizer(new SpaceTokenizer());
        binding.wordsEd.setFilters(EMOJI_FILTER);
        // While a finger is down, the parent is asked not to intercept touches so the multi-line
        // field can scroll its own text; on ACTION_UP (ACTION_MASK strips the pointer-index bits)
        // the parent may intercept again, and returning false keeps normal field handling.
        binding.wordsEd.setOnTouchListener((v, event) -> {
            if (v.getId() == R.id.wordsEd) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
            return false;
        });

        // Defaults to false when the caller gave no extra.
        isWizard = getIntent().getBooleanExtra("wizardRunExtra", false);

        // Keychain integration library
        integrator = new KeychainIntegrator(this);

        setupOnClickListeners();
    }

    @Override
    public void onRestoreSuccess(final CryptoKey ck) {
        this.ck = ck;
        binding.progressBar.setVisibility(View.INVISIBLE);
        binding.wordsEd.setText("");
        // The stored seed words replace whatever was in the field; the user still has to press
        // continue to log in with them.
        StringBuffer buffer = new StringBuffer(ck.masterSeedWords);
        binding.wordsEd.setText(buffer);
    }

    @Override
    public void onGenericRestoreSuccess(final DidKeys didKeys, String fileName, SecureCharBuffer secureCharBuffer) {
        // Only logs; words come from secure storage through onRestoreSuccess instead.
        Log.d(TAG, "onGenericRestoreSuccess is not supposed to be called outside of the service for now (OYP keys only).");
    }

    @Override
    public void onRestoreError(Exception e) {
        Log.e(TAG, "Error restoring key from secure enclave: ", e);
        binding.progressBar.setVisibility(View.INVISIBLE);
        // Any restore failure shows the same message, whatever the exception was.
        Snackbar.make(binding.container, "You don't have keys in secure storage.", Snackbar.LENGTH_LONG).show();
    }

    private void setupOnClickListeners() {
        binding.continueBtn.setOnClickListener(view -> {
            KeyboardUtil.hideSoftKeyboard(this);
            binding.progressBar.setVisibility(View.VISIBLE);

            // Trims the text, then splits it on single spaces; e.g. twelve words with one space
            // between each give 12, but a double space adds an empty part (13), and an empty field
            // still gives a length of 1, so both are rejected.
            int count = binding.wordsEd.getText().toString().trim().split(" ").length;
            if (count != 12) {
                binding.progressBar.setVisibility(View.INVISIBLE);
                Snackbar.make(binding.container, "Please enter 12 words", Snackbar.LENGTH_LONG).show();
                return;
            }

            // The progress bar stays visible for 250 ms before the restore runs on the handler of
            // the thread that handled the click.
            new Handler().postDelayed(this::startSegue, 250);
        });

        binding.btnFromStorage.setOnClickListener(view -> {
            KeyboardUtil.hideSoftKeyboard(this);
            binding.progressBar.setVisibility(View.VISIBLE);
            try {
                // The outcome arrives through this activity's KeyRestorer callbacks; the catch
                // below only covers exceptions thrown while starting the call.
                CryptoKey.fromSecureStorage(this, this, integrator);
            } catch (Exception e) {
                Log.e("24-WORDS", "Error restoring key from secure enclave.");
                binding.progressBar.setVisibility(View.INVISIBLE);
                Snackbar.make(binding.container, "Error restoring key from secure enclave", Snackbar.LENGTH_LONG).show();
            }
        });

        binding.pasteTv.setOnClickListener(view -> {
            KeyboardUtil.hideSoftKeyboard(this);
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager != null) {
                ClipData pasteData = clipboardManager.getPrimaryClip();

                if (pasteData != null) {
                    // Non-text clips (e.g. URIs) have no text
                    CharSequence pasteText = pasteData.getItemAt(0).getText();
                    if (pasteText == null) {
                        return;
                    }
                    String pasteString = pasteText.toString();
                    Log.d(TAG, "Words restored from clipboard.");

                    if (!pasteString.isEmpty()) {
                        binding.wordsEd.setText("");
                        binding.wordsEd.setText(pasteString);
                        // Puts the cursor after the pasted text.
                        binding.wordsEd.setSelection(binding.wordsEd.getText().length());
                    }
                }
            }
        });

        binding.btnFromQRCode.setOnClickListener(view -> {
            KeyboardUtil.hideSoftKeyboard(this);

            // Only the camera permission is checked, though requestPermission asks for storage
            // access as well.
            if (checkPermission()) {
                openCamera();
            } else {
                requestPermission();
            }
        });
    }

    /**
     * Keys are set and the session is marked logged in only when storing succeeded. The callback
     * gets true only if the storage directory exists.
     */
    private void restoreKeysFromWords(Function<Boolean, Void> callback) throws Exception {
        // The trimmed words are passed to the key library as a SecureCharBuffer rather than as a
        // String.
        SecureCharBuffer charBuffer = new SecureCharBuffer();
        charBuffer.append(binding.wordsEd.getText().toString().trim());
        ck = CryptoKey.restoreMasterKey(this, charBuffer, integrator, storageDir -> {
            Log.d(TAG, "Keys restored from words to produce DID = " + ck.getDid());
            // Storing counts as successful only when a storage directory is returned and exists on
            // disk.
            if (storageDir != null && storageDir.exists()) {
                BaseApplication.getInstance().setUserKeys(ck);
                BaseApplication.getInstance().getSession().setIsLoggedIn();
            } else {
                BaseApplication.getInstance().threadSafeToast("Error securely storing master keys.");
                // runOnUiThread keeps the view change on the main thread, whichever thread runs
                // this callback.
                runOnUiThread(() -> binding.progressBar.setVisibility(View.INVISIBLE));
            }

            // The caller's callback gets the same condition that decided whether the keys were
            // set.
            callback.apply((storageDir != null && storageDir.exists()));
            return null;
        });
    }

    /**
     * Registration and navigation happen only when restoring and storing succeeded. On failure
     * only an error is shown.
     */
    private void startSegue() {
        // Catches exceptions thrown synchronously while starting the restore; failures reported
        // through storageDir are handled inside restoreKeysFromWords.
        try {
            restoreKeysFromWords(success -> {
                // Username and display name are read from the session at callback time and passed
                // to key registration.
                final String username = BaseApplication.getInstance().getSession().getUserName();
                final String fullName = BaseApplication.getInstance().getSession().getDisplayName();

                if (success) {
                    BaseApplication.getInstance().registerUserKeys(username, fullName, didKeys -> {
                        registerSuccessCallback();
                        return null;
                    });
                }
                return null;
            });
        } catch (Exception e) {
            Log.e(TAG, "Error restoring key from words.", e);
            binding.progressBar.setVisibility(View.INVISIBLE);
            Snackbar.make(binding.container, "Error restoring key from words.", Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that do not belong to the scanner, so only
        // scanner results take the first branch.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanResult != null) {
            // Null contents mean the scan produced nothing, e.g. it was cancelled; the field is
            // then left unchanged, and either way the result is not forwarded.
            if (scanResult.getContents() != null) {
                Log.d(TAG, "Camera scanned words QR code successfully");
                binding.wordsEd.setText("");
                binding.wordsEd.setText(scanResult.getContents());
            }
            return;
        }
        // Results that are not from the scanner, such as WIZARD_ACTIVITY_REQUEST, reach super and
        // then the keychain integrator.
        super.onActivityResult(requestCode, resultCode, data);

        // Library wants to take control of this intent for integration processing
        integrator.onActivityResult(requestCode, resultCode, data);
    }

    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Only the first result is checked, which is CAMERA because it is requested first; the
            // storage results do not affect opening the camera.
            boolean allPermissionGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

            if (allPermissionGranted) {
                openCamera();
            } else {
                Toast.makeText(LoginActivity.this, "Permission Denied", Toast.LENGTH_SHORT).show();
                // While the camera is still not granted, a dialog offers to request the
                // permissions again.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    showMessageOKCancel("You need to allow access permissions",
                            (dialog, which) -> requestPermission());
                }
            }
        }
        // The superclass sees every permission result, including ones for other request codes.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void openCamera() {
        // This local scanner integrator hides the keychain field of the same name inside this
        // method.
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setPrompt("Scan a QR code");
        integrator.setBeepEnabled(true);
        // The scanner uses a portrait capture screen with its orientation locked.
        integrator.setCaptureActivity(CaptureActivityPortrait.class);
        integrator.setOrientationLocked(true);
        integrator.initiateScan();
    }

    private void registerSuccessCallback() {
        Intent mainIntent = MainActivity.getMainPageIntent(this, integrator);
        mainIntent.putExtra("wizardRunExtra", isWizard);

        // The flag is read from the intent that getMainPageIntent just built, defaulting to true
        // when that extra is absent.
        boolean hasOYPKeys = mainIntent.getBooleanExtra("oypExists", true);
        if (hasOYPKeys) {
            // In wizard mode the main page is not opened here; in either mode an OK result with
            // enrollment "self-login" is set and this activity finishes.
            if (!isWizard) {
                startActivity(mainIntent);
            }

            Log.d(TAG, "Setting result for calling wizard activity.");
            Intent wizardResultIntent = new Intent();
            wizardResultIntent.putExtra("enrollment", "self-login");
            setResult(Activity.RESULT_OK, wizardResultIntent);
            finish();
        } else {
            // Without OYP keys, the main page is started for a result and this activity stays open
            // to receive it.
            startActivityForResult(mainIntent, WIZARD_ACTIVITY_REQUEST);
        }
    }
}
