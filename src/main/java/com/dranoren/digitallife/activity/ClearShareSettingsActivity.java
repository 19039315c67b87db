/*
 * Edits ClearSHARE's settings on the paired ClearNODE. onCreate wires the seek bars and Save,
 * then, if a node host is known, builds a ClearShareApi from the node keys and loads the current
 * settings into the form. Without a host, Save is disabled and api is never set. save reads the
 * form into a new ClearShareSettings and sends it. Load and save each report start, completion or
 * failure to ProgressHandler under their own task key, and they always do so on the UI thread.
 */
package com.dranoren.digitallife.activity;

import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.databinding.ActivityClearshareSettingsBinding;
import com.dranoren.digitallife.helper.ClearNodeApp;
import com.dranoren.digitallife.helper.ProgressHandler;
import com.dranoren.digitallife.networking.BaseApplication;
import com.dranoren.digitallife.networking.ClearNode;
import com.dranoren.digitallife.networking.ClearShareApi;
import com.dranoren.digitallife.node.ClearShareSettings;

import java.util.function.IntConsumer;

/**
 * Loads ClearSHARE's options from the paired ClearNODE into the form and saves the form back.
 */
public class ClearShareSettingsActivity extends BaseActivity {

    /**
     * Separate keys let ProgressHandler track the load and the save as two tasks.
     */
    private static final String LOAD_TASK = "task/loadClearShareSettings";
    private static final String SAVE_TASK = "task/saveClearShareSettings";
    /**
     * The disk-space bar runs from 0 to 2000 GB; the other bars keep the maximum set in the
     * layout.
     */
    private static final int MAX_DISK_SPACE_GB = 2000;
    private ActivityClearshareSettingsBinding binding;
    private ProgressHandler progressHandler;
    private ClearShareApi api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityClearshareSettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        toolbar();
        displayHideTitle();
        binding.toolbarLayout.toolbarTitle.setText(R.string.clearShareSettingsTitle);
        progressHandler = new ProgressHandler(this, binding.lblProgressLabel, binding.pbLoading);

        binding.sbMaxDiskSpace.setMax(MAX_DISK_SPACE_GB);
        // The listeners are attached before the load, so the setProgress calls in show also update
        // the labels.
        onProgress(binding.sbMaxDiskSpace, gb -> binding.lblMaxDiskSpace.setText(getString(R.string.clearShareDiskSpace, gb)));
        onProgress(binding.sbStoragePrice, price -> binding.lblStoragePrice.setText(getString(R.string.clearSharePrice, price)));
        binding.btnSaveSettings.setOnClickListener(v -> save());

        String host = BaseApplication.getClearNodeHost();
        if (host == null) {
            threadSafeToast(this, getString(R.string.clearNodeNotPaired));
            binding.btnSaveSettings.setEnabled(false);
            // Returns before api is created; because Save is disabled, save can't run without an
            // api.
            return;
        }
        api = new ClearShareApi(ClearNode.getClearNodeKeys(), host, ClearNodeApp.CLEARSHARE_PORT);
        progressHandler.onTaskStarted(LOAD_TASK, getString(R.string.clearShareLoadTaskDescription));
        // The result is moved onto the UI thread before touching any view; a null settings object
        // counts as the node being unreachable.
        api.getClearShareSettings(settings -> {
            runOnUiThread(() -> {
                if (settings == null) {
                    progressHandler.onTaskFailure(LOAD_TASK, new Throwable(getString(R.string.clearShareUnreachable)));
                } else {
                    show(settings);
                    progressHandler.onTaskCompleted(LOAD_TASK);
                }
            });
            return null;
        });
    }

    /**
     * Turns the SeekBar listener into one IntConsumer that runs on every progress change, whether
     * it came from the user or from setProgress. Touch start and stop are ignored.
     */
    private static void onProgress(SeekBar bar, IntConsumer onChange) {
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                onChange.accept(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * setProgress clamps to the bar's range, so a stored 2500 GB of disk space shows as 2000.
     */
    private void show(ClearShareSettings settings) {
        binding.switchEnabled.setChecked(settings.isEnabled());
        binding.sbMaxDiskSpace.setProgress(settings.getMaxDiskSpace());
        binding.sbStoragePrice.setProgress(settings.getStoragePrice());
        binding.sbPriority.setProgress(settings.getPriority());
        binding.sbCollateral.setProgress(settings.getCollateral());
        binding.txtCollateralBudget.setText(String.valueOf(settings.getCollateralBudget()));
        binding.txtCollateralMax.setText(String.valueOf(settings.getCollateralMax()));
        binding.txtMaxContractLength.setText(String.valueOf(settings.getMaxContractLength()));
    }

    /**
     * The three text fields are parsed first, so empty or non-numeric text shows the exception
     * message as a toast and sends nothing.
     */
    private void save() {
        ClearShareSettings settings = new ClearShareSettings();
        try {
            settings.setCollateralBudget(Float.parseFloat(text(binding.txtCollateralBudget)));
            settings.setCollateralMax(Float.parseFloat(text(binding.txtCollateralMax)));
            settings.setMaxContractLength(Integer.parseInt(text(binding.txtMaxContractLength)));
        } catch (NumberFormatException e) {
            threadSafeToast(this, e.getMessage());
            return;
        }
        settings.setEnabled(binding.switchEnabled.isChecked());
        settings.setMaxDiskSpace(binding.sbMaxDiskSpace.getProgress());
        settings.setStoragePrice(binding.sbStoragePrice.getProgress());
        settings.setPriority(binding.sbPriority.getProgress());
        settings.setCollateral(binding.sbCollateral.getProgress());

        progressHandler.onTaskStarted(SAVE_TASK, getString(R.string.clearShareSaveTaskDescription));
        api.saveClearShareSettings(settings, response -> {
            runOnUiThread(() -> {
                // Only a non-null response that reports success completes the task. A null
                // response fails with the unreachable text, and any other response fails with the
                // node's own error.
                if (response != null && response.isSuccess()) {
                    progressHandler.onTaskCompleted(SAVE_TASK);
                } else {
                    progressHandler.onTaskFailure(SAVE_TASK, new Throwable(response != null ? response.getError() : getString(R.string.clearShareUnreachable)));
                }
            });
            return null;
        });
    }

    /**
     * Trimming matters because Integer.parseInt rejects surrounding spaces.
     */
    private static String text(TextView view) {
        return view.getText().toString().trim();
    }
}
