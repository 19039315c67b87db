package com.dranoren.digitallife.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.databinding.ActivityKycInfoBinding;
import com.dranoren.digitallife.helper.ProgressBehavior;
import com.dranoren.digitallife.helper.ProgressHandler;
import com.dranoren.digitallife.model.KycPreFill;
import com.dranoren.digitallife.networking.BaseApplication;
import com.dranoren.dlt.SharedPrefs;

import java.time.Instant;

/**
 * This activity explains the KYC process to the user and asks them if they want to start the KYC
 * process.
 * <br><br>
 * It also contacts the backend to get user pre-fill information while users are reading this
 * screen.
 * @see KycUserNamesActivity Next activity.
 */
public class KycInfoActivity extends BaseActivity {

    private static final String TAG = "KycInfoActivity";

    // Used to track the background process for getting the user info from the webapi.
    private static final String GET_INFO_TASK = "task/kyc/prefill";

    private ActivityKycInfoBinding binding;

    // The pre-fill info object, if the backend returns this it is passed onto the next activity
    // through an intent extra.
    private KycPreFill preFillInfo;

    private ProgressHandler progressHandler;

    // This is used to check when this activity was last re-focused and avoid doing unnecessary work.
    private long recentCheckTime;

    /**
     * Checks if the KYC process was started by the user.
     * @return true if started.
     */
    public static boolean hasKycStarted() {
        SharedPrefs sp = SharedPrefs.getInstance(BaseApplication.getInstance());
        // Only a positive timestamp written by KycEmailActivity.saveKycStatus counts as started.
        return sp.getLong("kyc/started") > 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityKycInfoBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        progressHandler = new ProgressHandler(this, binding.lblProgressLabel, binding.progressBar);
        // The progress views are hidden once the pre-fill task completes.
        progressHandler.setCompletedBehavior(GET_INFO_TASK, ProgressBehavior.hide);

        binding.rlContinueButton.setOnClickListener(v -> {
            // preFillInfo may still be null here. KycUserNamesActivity then falls back to the info
            // saved on file.
            startActivity(KycUserNamesActivity.getTransitionIntent(this, preFillInfo));
            // Finishing here means this explanation screen is not returned to from the next step.
            finish();
        });

        binding.rlCancelButton.setOnClickListener(v -> {
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Skip fetching the pre-fill info again if it was fetched less than 3 seconds ago.
        if (Instant.now().toEpochMilli() - recentCheckTime > 3000) {
            getPreFill();
            // The time is taken when the request starts, not when its response arrives.
            recentCheckTime = Instant.now().toEpochMilli();
        }
    }

    /**
     * Contact the DranoRen backend to get any pre-fill information.
     */
    private void getPreFill() {
        progressHandler.onTaskStarted(GET_INFO_TASK, getString(R.string.infoPreFillTaskDescription));
        BaseApplication.getInstance().getDigitalWalletApi().getKycPreFillInfo((response) -> {
            Log.d(TAG, String.format("Received %s as pre-fill information from API.", response));
            // A null response is stored as well, and the continue button is still shown.
            preFillInfo = response;
            progressHandler.onTaskCompleted(GET_INFO_TASK);
            // The view change is posted to the UI thread because it touches views.
            runOnUiThread(() -> binding.rlContinueButton.setVisibility(View.VISIBLE));
            return null;
        });
    }

    public static Intent getTransitionIntent(Activity from) {
        return new Intent(from, KycInfoActivity.class);
    }
}
