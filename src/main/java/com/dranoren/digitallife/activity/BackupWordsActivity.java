/*
 * Shows the user's recovery words and a QR code of them, behind a biometric prompt. Each resume
 * opens the prompt, and a successful scan shows the progress bar and asks CryptoKey to load the
 * key from secure storage. This activity is passed in as the KeyRestorer that receives the result.
 * On success the words are checked against the application's master DID, with the outcome only
 * logged, and are then split into the grid and encoded as a QR code on the main thread. The two
 * buttons reveal the words, or swap in the QR code, for 1.5 seconds before hiding them again.
 */
package com.dranoren.digitallife.activity;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidmads.library.qrgenearator.QRGEncoder;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.adapter.RecoveryPhraseAdapter;
import com.dranoren.digitallife.databinding.ActivityBackupWordsBinding;
import com.dranoren.digitallife.helper.KeychainIntegrator;
import com.dranoren.digitallife.networking.BaseApplication;
import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.DidKeys;
import com.dranoren.dlt.KeyRestorer;
import com.google.android.material.snackbar.Snackbar;
import com.goterl.lazysodium.exceptions.SodiumException;

import io.github.novacrypto.SecureCharBuffer;

import java.util.Arrays;
import java.util.concurrent.Executor;

public class BackupWordsActivity extends BaseActivity implements KeyRestorer {

    private static final String TAG = "BackupWordsActivity";
    /**
     * Null until a restore succeeds; showWords checks for this, and hideWords runs only after
     * showWords has found it set.
     */
    private RecoveryPhraseAdapter recoveryPhraseAdapter;
    private KeychainIntegrator integrator;
    /**
     * Restored key whose masterSeedWords feed both the word grid and the QR code.
     */
    private CryptoKey masterKey = null;
    /**
     * Main-thread executor, so the biometric callbacks run on the UI thread.
     */
    private Executor biometricExecutor;
    private ActivityBackupWordsBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityBackupWordsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.phraseRv.setHasFixedSize(true);
        binding.phraseRv.setNestedScrollingEnabled(false);

        // Two columns.
        int spanCount = 2;
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, spanCount);

        binding.phraseRv.setLayoutManager(mLayoutManager);
        binding.phraseRv.setItemAnimator(new DefaultItemAnimator());

        // Passed to CryptoKey.fromSecureStorage as the source of the stored key.
        integrator = new KeychainIntegrator(this);
        biometricExecutor = ContextCompat.getMainExecutor(this);

        wireShowButton();
        wireShowQr();
    }

    /**
     * Builds a fresh BiometricPrompt on each call. Only onAuthenticationSucceeded goes on to
     * doWordLoad; errors end with a toast, and failed matches are only logged.
     */
    private void authenticateWordLoad() {
        BiometricPrompt mBiometricPrompt =
                new BiometricPrompt(BackupWordsActivity.this,
                        biometricExecutor, new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errorCode,
                                                      @NonNull CharSequence errString) {
                        super.onAuthenticationError(errorCode, errString);
                        Log.e(TAG, "Biometric auth error: " + errString);
                        // Nothing is loaded after an error, so the grid stays empty and showWords
                        // will report the null adapter.
                        threadSafeToast(BackupWordsActivity.this, getString(R.string.biometric_failure));
                    }

                    @Override
                    public void onAuthenticationSucceeded(
                            @NonNull BiometricPrompt.AuthenticationResult result) {
                        super.onAuthenticationSucceeded(result);
                        runOnUiThread(() -> {
                            binding.progressBar.setVisibility(View.VISIBLE);
                            // The progress bar made visible here is hidden only in
                            // onRestoreSuccess's posted block.
                            doWordLoad();
                        });
                    }
                    @Override
                    public void onAuthenticationFailed() {
                        super.onAuthenticationFailed();
                        Log.d(TAG, "User authentication failed; probably just a misplaced finger.");
                    }
                });

        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(getString(R.string.backupBiometricTitle))
                .setSubtitle(getString(R.string.backupBiometricSubTitle))
                .setDescription(getString(R.string.backupBiometricDescription))
                .setNegativeButtonText(getString(R.string.biometric_negative_button_text))
                .build();

        mBiometricPrompt.authenticate(promptInfo);
    }


    /**
     * The result arrives through the KeyRestorer callbacks, not as a return value; this catch
     * covers only exceptions thrown synchronously by the call.
     */
    private void doWordLoad(){
            try {
                CryptoKey.fromSecureStorage(this, this, integrator);
            } catch (Exception e) {
                Log.e("24-WORDS", "Error restoring key from secure enclave.");
                Snackbar.make(binding.container, "Error restoring key from secure enclave", Snackbar.LENGTH_LONG).show();
            }
    }

    @Override
    public void onRestoreSuccess(CryptoKey cryptoKey) {
        masterKey = cryptoKey;
        // Here we have the opportunity to verify if the words restored match the account that
        // the user is currently logged in with.
        try {
            CryptoKey wordsKey = new CryptoKey(this, masterKey.masterSeedWords, true);
            String applicationUserDid = BaseApplication.getInstance().getMasterDid();
            if (applicationUserDid.equals(wordsKey.getDid()))
                Log.i(TAG, String.format("Master DID %s from the application matches the words' DID %s", applicationUserDid, wordsKey.getDid()));
            else
                Log.w(TAG, "Restored DID does not match the words.");
        } catch(SodiumException ex) {
            Log.e(TAG, "Error verifying master key words restoration.", ex);
        }

        // This needs to access UI resources
        Handler handler = new Handler(getMainLooper());
        handler.post(() -> {
            String masterWords = String.valueOf(masterKey.masterSeedWords.toStringAble());
            // Splitting on single spaces gives one grid item per word, in phrase order.
            String[] words = masterWords.split(" ");

            // Generate and display QR Code
            generateQRCode(masterWords);

            recoveryPhraseAdapter = new RecoveryPhraseAdapter(BackupWordsActivity.this, Arrays.asList(words), false);
            binding.phraseRv.setAdapter(recoveryPhraseAdapter);
            // Hides the progress bar that was shown when authentication succeeded.
            binding.progressBar.setVisibility(View.INVISIBLE);
        });
    }

    /**
     * Sizes the QR bitmap to three quarters of the display's shorter side. On a 1080 x 2340
     * display the minimum is 1080, and 1080 * 3 / 4 = 810 pixels. The multiply runs before the
     * integer divide, so 1081 gives 3243 / 4 = 810.
     */
    private void generateQRCode(String words) {
        WindowManager manager = (WindowManager) this.getSystemService(WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        int height = point.y;
        int smallestDimension = Math.min(width, height);
        smallestDimension = smallestDimension * 3/4;

        // Encodes the whole space-separated phrase as text.
        QRGEncoder qrgEncoder = new QRGEncoder(words, null, "TEXT_TYPE", smallestDimension);
        Bitmap qrBits = qrgEncoder.getBitmap();
        binding.qrCodeIV.setImageBitmap(qrBits);

    }

    @Override
    public void onGenericRestoreSuccess(DidKeys restoredKeys, String fileName, SecureCharBuffer seed) {
        Log.d(TAG, "onGenericRestoreSuccess is not supposed to be called outside of the service for now (OYP keys only).");
    }

    @Override
    public void onRestoreError(Exception e) {
        Log.e(TAG, "Error restoring key from secure enclave: ", e);
        Snackbar.make(binding.container, "You don't have keys in secure storage.", Snackbar.LENGTH_LONG).show();
    }

    /**
     * Both a tap and a long press reveal the words. The long press returns showWords' result, so
     * it is consumed only when the words could be shown.
     */
    private void wireShowButton() {
        binding.continueBtn.setOnClickListener(view -> {
            showWords();
        });

        binding.continueBtn.setOnLongClickListener(view -> {
            return showWords();
        });
    }

    /**
     * A tap or a long press both show the QR code; the long press is always consumed.
     */
    private void wireShowQr() {
        binding.showQrBtn.setOnLongClickListener(view -> {
            showQR();
            return true;
        });
        binding.showQrBtn.setOnClickListener(view -> {
            showQR();
        });
    }

    /**
     * Runs 1.5 seconds after showWords, through a delayed post.
     */
    private void hideWords() {
        recoveryPhraseAdapter.setWordsVisible(false);
    }

    /**
     * Brings back the word grid after the QR code's 1.5-second display.
     */
    private void hideQR() {
        binding.qrCodeIV.setVisibility(View.GONE);
        binding.phraseRv.setVisibility(View.VISIBLE);
    }
    /**
     * Reveals the words for 1500 ms, after which hideWords masks them again. It returns false with
     * a toast when no words are loaded yet, for example after a failed or cancelled
     * authentication.
     */
    private boolean showWords() {
        if (recoveryPhraseAdapter != null) {
            recoveryPhraseAdapter.setWordsVisible(true);
            // Each press schedules its own hide, so repeated presses within 1.5 s are hidden at
            // the first pending timeout.
            new Handler().postDelayed(this::hideWords, 1500);
        }
        else {
            threadSafeToast(this, "Something went wrong. If the problem persists, close the app and try again.");
            return false;
        }
        return true;
    }

    /**
     * Shows the QR code in place of the grid and schedules hideQR after 1500 ms. The grid is set
     * INVISIBLE, so the layout keeps its space.
     */
    private boolean showQR() {
        binding.qrCodeIV.setVisibility(View.VISIBLE);
        binding.phraseRv.setVisibility(View.INVISIBLE);
        new Handler().postDelayed(this::hideQR, 1500);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen asks for biometrics again and reloads
        // the words.
        authenticateWordLoad();
    }

}
