/*
 * Generates a new master key and its recovery words, shows the words in a two-column grid, builds
 * a QR image of them, and lets the user share them as plain text. Generation runs 250 ms after
 * onCreate through CryptoKey.generateMasterKey, whose callback posts to the main looper to fill
 * wordList, seedWords and qrCodeBitmap and to hide the progress bar. Each click handler returns
 * early while the field it needs is still null, so taps before generation finishes, or after it
 * fails, do nothing. Continue stores the key in BaseApplication, marks the session logged in and
 * registers the keys. On success it either opens the main page or hands a result back to a calling
 * wizard.
 */
package com.dranoren.digitallife.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.adapter.RecoveryPhraseAdapter;
import com.dranoren.digitallife.databinding.ActivityCreateAcccountActivtyBinding;
import com.dranoren.digitallife.helper.KeychainIntegrator;
import com.dranoren.digitallife.networking.BaseApplication;
import com.dranoren.dlt.CryptoKey;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CreateAcccountActivty extends BaseActivity {

    private final static String TAG = "CreateAcccountActivty=> ";


    /**
     * Given to RecoveryPhraseAdapter in the generation callback; the split recovery words are
     * appended to it there.
     */
    private List<String> wordList = new ArrayList<>();

    private ActivityCreateAcccountActivtyBinding binding;
    private KeychainIntegrator integrator;
    /**
     * Space-separated recovery words copied from masterKey.masterSeedWords; null until the
     * generation callback has run, which openShareDialog checks.
     */
    private StringBuffer seedWords;

    /**
     * Share of the display width used for both sides of the square QR image; a 1080 px wide
     * display gives 1080 * 0.9 = 972 px.
     */
    private static final float QR_IMAGE_WIDTH_RATIO = 0.9F;
    /**
     * Request code for starting the main page for a result when the key fob extra is false;
     * onActivityResult matches it to pass that result on to this activity's caller.
     */
    private static final int WIZARD_ACTIVITY_REQUEST = 1004;

    private Bitmap qrCodeBitmap;
    private Intent intent;

    /**
     * Set from generateMasterKey's return value; stays null if generation throws, and
     * continueButtonClicked ignores taps while it is null.
     */
    private CryptoKey masterKey = null;
    /**
     * Read from the "wizardRunExtra" launch extra inside the generation callback, then passed to
     * the main page and used to decide whether registerSuccess starts it directly.
     */
    private boolean isWizard = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);

        binding = ActivityCreateAcccountActivtyBinding.inflate (getLayoutInflater ());
        setContentView (binding.getRoot ());

        // Stays visible until the generation callback or the error path hides it.
        binding.progressBar.setVisibility (View.VISIBLE);

        // Setting the adapter Recovery keywords
        binding.phraseRv.setHasFixedSize (true);
        binding.phraseRv.setNestedScrollingEnabled (false);
        GridLayoutManager mLayoutManager = new GridLayoutManager (this, 2);
        binding.phraseRv.setLayoutManager (mLayoutManager);
        binding.phraseRv.setItemAnimator (new DefaultItemAnimator ());

        integrator = new KeychainIntegrator (this);

        setupClickListeners ();

        // The no-argument Handler posts to this thread's looper, so doWordCreation runs after
        // onCreate has returned and the progress bar has been set up.
        new Handler ().postDelayed (this::doWordCreation, 250);
    }

    private void doWordCreation() {
        try {
            // The callback receives the saved key file and must return a value, hence the return
            // null. It hands all view and field work to the main looper, so those updates run on
            // the UI thread whichever thread calls it.
            masterKey = CryptoKey.generateMasterKey (getApplicationContext (), integrator, file -> {
                Log.i (TAG, "Key file for newly generated words was saved successfully.");

                new Handler (getMainLooper ()).post (() -> {
                    RecoveryPhraseAdapter mAdapter = new RecoveryPhraseAdapter (
                            CreateAcccountActivty.this,
                            wordList
                    );
                    binding.phraseRv.setAdapter (mAdapter);

                    isWizard = getIntent ().getBooleanExtra ("wizardRunExtra", false);

                    seedWords = new StringBuffer (masterKey.masterSeedWords);
                    qrCodeBitmap = createQRImage (seedWords.toString ());

                    // A phrase of n words separated by single spaces yields n grid entries.
                    String[] words = seedWords.toString ().split (" ");
                    if (words.length > 0) {
                        CreateAcccountActivty.this.wordList.addAll (Arrays.asList (words));
                    }

                    binding.progressBar.setVisibility (View.INVISIBLE);
                });
                return null;
            });
        } catch (Exception e) {
            Log.e ("24-WORDS", "Error generating 24 words random key.", e);
            binding.progressBar.setVisibility (View.INVISIBLE);
            Toast.makeText (this, getString (R.string.keysCreateError), Toast.LENGTH_LONG).show ();
        }
    }

    private void openShareDialog() {
        // The words exist only once generation has finished.
        if (seedWords == null) {
            return;
        }
        Intent sendIntent = new Intent ();
        sendIntent.setAction (Intent.ACTION_SEND);
        sendIntent.setType ("text/plain");
        sendIntent.putExtra (Intent.EXTRA_SUBJECT, "Keystore");
        sendIntent.putExtra (Intent.EXTRA_TEXT, seedWords.toString ());
        // Request code 0 matches nothing here, so the chooser's result only reaches
        // integrator.onActivityResult.
        startActivityForResult (Intent.createChooser (sendIntent, "Share via"), 0);
    }

    /**
     * Encodes the words as a square QR matrix sized to 90% of the display width and turns it into
     * a bitmap; on any encoding failure it shows a toast and returns null, which keeps the QR tap
     * disabled.
     */
    private Bitmap createQRImage(String words) {
        Bitmap bitmap;

        // Initializing the QR Encoder with your value to be encoded, type you required and Dimension
        Point point = new Point ();
        getWindowManager ().getDefaultDisplay ().getSize (point);
        // Width = 90% of the display.
        int smallerDimension = (int) (point.x * CreateAcccountActivty.QR_IMAGE_WIDTH_RATIO);

        try {
            BitMatrix bitMatrix = new MultiFormatWriter ().encode (
                    words,
                    BarcodeFormat.QR_CODE,
                    smallerDimension,
                    smallerDimension,
                    null
            );

            BarcodeEncoder barcodeEncoder = new BarcodeEncoder ();
            bitmap = barcodeEncoder.createBitmap (bitMatrix);
        } catch (Exception e) {
            Toast.makeText (
                    this,
                    getString (R.string.error_fail_generate_qr),
                    Toast.LENGTH_SHORT
            ).show ();
            bitmap = null;
        }

        return bitmap;
    }

    private void setupClickListeners() {
        binding.copyTv.setOnClickListener ((view) -> copyTvClicked ());
        binding.qrCodeTv.setOnClickListener ((view) -> qrCodeTvClicked ());
        binding.continueBtn.setOnClickListener ((view) -> continueButtonClicked ());
    }

    private void copyTvClicked() {
        openShareDialog ();
    }

    private void qrCodeTvClicked() {
        // No image before generation has finished, or when it could not be made.
        if (qrCodeBitmap == null) {
            return;
        }
        intent = new Intent (this, ShowQRCodeActivity.class);
        ByteArrayOutputStream stream = new ByteArrayOutputStream ();
        // PNG is lossless, so the quality argument has no effect; the bytes travel to
        // ShowQRCodeActivity as the "image" extra.
        qrCodeBitmap.compress (Bitmap.CompressFormat.PNG, 100, stream);
        byte[] bytes = stream.toByteArray ();
        intent.putExtra ("image", bytes);
        startActivity (intent);
    }

    private void continueButtonClicked() {
        // No keys before generation has finished, or when it failed.
        if (masterKey == null) {
            return;
        }
        binding.progressBar.setVisibility (View.VISIBLE);

        //And press Continue button to add and login
        new Handler ().postDelayed (this::setupNewKeys, 250);
    }

    private void setupNewKeys() {
        // The keys are stored and the session is marked logged in before registration;
        // registerUserKeys gets the session user name as the device argument and the display name
        // as the user argument, and its callback leads to registerSuccess.
        BaseApplication.getInstance ().setUserKeys (masterKey);
        BaseApplication.getInstance ().getSession ().setIsLoggedIn ();

        String device = BaseApplication.getInstance ().getSession ().getUserName ();
        String user = BaseApplication.getInstance ().getSession ().getDisplayName ();
        BaseApplication.getInstance ().registerUserKeys (device, user,
                dKeys -> {
                    registerSuccess ();
                    return null;
                });
    }

    private void registerSuccess() {
        // Posted to the main looper because the registration callback may arrive on another thread
        // and this block starts activities.
        new Handler (getMainLooper ()).post (() -> {
            intent = MainActivity.getMainPageIntent (this, integrator);

            // Create an extra for the intent if this is a wizard running.
            intent.putExtra ("wizardRunExtra", isWizard);

            // openKeyFobExists is an extra set in the intent by MainActivity. Its either a
            // true/false
            boolean openKeyFobExists = intent.getBooleanExtra ("oypExists", true);

            if (openKeyFobExists) {
                if (!isWizard) {
                    startActivity (intent);
                }

                Log.d (TAG, "Setting result for calling wizard activity.");
                // This intent return the enrollment data
                Intent resultIntent = new Intent ();
                resultIntent.putExtra ("enrollment", "self-create");
                setResult (Activity.RESULT_OK, resultIntent);
                finish ();
            } else {
                startActivityForResult (intent, WIZARD_ACTIVITY_REQUEST);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult (requestCode, resultCode, data);

        // Passes the main page's result code and data on to this activity's caller and closes this
        // screen.
        if (requestCode == WIZARD_ACTIVITY_REQUEST) {
            Log.d (TAG, "Setting result for calling wizard activity.");
            setResult (resultCode, data);
            finish ();
        }

        // Every result, including the wizard one and the share chooser's, also goes to the
        // integrator.
        integrator.onActivityResult (requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume ();
    }

}
