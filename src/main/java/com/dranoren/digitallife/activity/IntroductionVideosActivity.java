/*
 * Shows an intro-video step of a setup wizard. The play button opens a full-screen video. Both
 * Continue and Tell Me More first ask whether to register with Google, then start the next
 * activity for a result and pass along the wizardRunExtra flag. That result is forwarded unchanged
 * to this activity's caller. A Yes answer is stored as "Y" in a file, with a shared-preferences
 * timestamp used when the write fails, and doesUserWantGoogleRegistration reads the same two
 * places in that order.
 */
package com.dranoren.digitallife.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.databinding.ActivityIntroductionVideosBinding;
import com.dranoren.dlt.SharedPrefs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;

public class IntroductionVideosActivity extends BaseActivity {

    private static final String TAG = "IntroductionVideosActivity";
    /**
     * One request code covers both child activities, so either result is forwarded.
     */
    private static final int WIZARD_ACTIVITY_REQUEST = 1001;
    private static final String REGISTER_GOOGLE_CHOICE_PREFSKEY = "registerWithGoogleChoice";

    private ActivityIntroductionVideosBinding binding;
    /**
     * Holds the system UI flags saved on entering landscape, restored on return to portrait. It is
     * 0 until the first landscape change.
     */
    private int oldOptions;
    private boolean isWizard = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityIntroductionVideosBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());


        toolbar();
        displayHideTitle();
        binding.toolbarLayout.toolbarTitle.setText(getString(R.string.introVideoTitle));

        isWizard = getIntent().getBooleanExtra("wizardRunExtra", false);

        binding.playIV.setOnClickListener(view ->
                startActivity(FullScreenVideoActivity.buildFullScreenVideoIntent(this, getString(R.string.wizardIntroUrl))));


        binding.btnContinue.setOnClickListener(view -> promptRegisterGoogle(() -> {
            Intent intent = new Intent(this, SettingUpForActivity.class);
            intent.putExtra("wizardRunExtra", isWizard);
            startActivityForResult(intent, WIZARD_ACTIVITY_REQUEST);
        }));

        binding.btnTellMeMore.setOnClickListener(view -> promptRegisterGoogle(() -> {
            Intent appIntroIntent = new Intent(this, AppIntroActivity.class);
            appIntroIntent.putExtra("wizardRunExtra", isWizard);
            startActivityForResult(appIntroIntent, WIZARD_ACTIVITY_REQUEST);
        }));
    }

    /**
     * Both answers continue the flow. Only Yes saves a choice, and No does not clear an earlier
     * one.
     */
    private void promptRegisterGoogle(Runnable callback) {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.introRegisterGoogle))
                .setPositiveButton("Yes", (dialog, which) -> {
                    saveRegisterGooglePreference();
                    dialog.dismiss();
                    callback.run();
                })
                .setNegativeButton("No", (dialog, which) -> {
                    dialog.cancel();
                    callback.run();
                }).create().show();

    }

    // The preference on disk takes precedence; shared prefs are only used as a fallback.
    private static File getGoogleRegisterPreferenceFile() {
        return new File("/data/clearmdm/google");
    }

    /**
     * True only when the file holds exactly "Y", with no trailing newline. If the read throws, any
     * positive stored timestamp counts as Yes.
     */
    public static boolean doesUserWantGoogleRegistration(Context context) {
        File file = getGoogleRegisterPreferenceFile();
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII).equals("Y");
        } catch (IOException e) {
            Log.e(TAG, "Error reading google registration prefrence from disk. Using shared prefs as backup.", e);
            return SharedPrefs.getInstance(context.getApplicationContext()).getLong(REGISTER_GOOGLE_CHOICE_PREFSKEY) > 0;
        }
    }

    private void saveRegisterGooglePreference() {
        File file = getGoogleRegisterPreferenceFile();
        try {
            // Writes the exact bytes that doesUserWantGoogleRegistration compares against.
            Files.write(file.toPath(), "Y".getBytes(StandardCharsets.US_ASCII));
        } catch (IOException e) {
            Log.e(TAG, "Error writing google registration prefrence to disk. Using shared prefs as backup.", e);
            // Stores the current time, which is always positive, so the fallback check reads it as
            // Yes.
            SharedPrefs.getInstance(getApplicationContext()).saveLong(REGISTER_GOOGLE_CHOICE_PREFSKEY, Instant.now().toEpochMilli());
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == WIZARD_ACTIVITY_REQUEST) {
            Log.d(TAG, "Setting result for calling wizard activity.");
            // Passes the child's result code and data straight back and closes, so the wizard
            // caller sees this step as finished.
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            oldOptions = getWindow().getDecorView().getSystemUiVisibility();
            int newUiOptions = oldOptions;

            // In landscape, turns off low profile and sticky immersive, and turns on hidden
            // navigation, fullscreen and plain immersive mode.
            newUiOptions &= ~View.SYSTEM_UI_FLAG_LOW_PROFILE;
            newUiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            newUiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            newUiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE;
            newUiOptions &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
            hideToolbar();
        }
        else {
            // Restores the flags saved on the last landscape change, together with the toolbar.
            getWindow().getDecorView().setSystemUiVisibility(oldOptions );
            showToolbar();
        }
    }
}
