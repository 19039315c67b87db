/*
 * Tracks tasks by string id and shows their started, progress, completed and failed phases in an
 * optional label and progress bar, a toast or a dialog. Per-task maps hold the description, the
 * last progress value, a ProgressBehavior for each phase and one Runnable for each phase. Each
 * onTask* method records state, builds a message, posts the view update through handleLabelUpdate,
 * then runs the matching callback right away on the calling thread, without waiting for the
 * delayed update. Behaviors and callbacks must be registered before the events they should affect.
 */
package com.dranoren.digitallife.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranoren.digitallife.networking.BaseApplication;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ProgressHandler implements IProgressHandler
{
    private static final String TAG = "ProgressHandler";
    private final Context context;

    /**
     * Filled by onTaskStarted and read by the other phases to build their messages. An id that
     * never started falls back to "Task" there.
     */
    private final Map<String, String> taskDescriptions = new HashMap<>();
    /**
     * Per-phase behavior maps. Ids with no entry fall back to label for started and progress, and
     * to toast for completed and failed (see the getters below).
     */
    private final Map<String, ProgressBehavior> completedBehavior = new HashMap<>();
    private final Map<String, ProgressBehavior> startedBehavior = new HashMap<>();
    private final Map<String, ProgressBehavior> progressBehavior = new HashMap<>();
    private final Map<String, ProgressBehavior> failedBehavior = new HashMap<>();
    /**
     * One Runnable per task and phase. The add* methods use put, so a second callback for the same
     * task replaces the first rather than adding to it.
     */
    private final Map<String, Runnable> completedCallbacks = new HashMap<>();
    private final Map<String, Runnable> startedCallbacks = new HashMap<>();
    private final Map<String, Runnable> failedCallbacks = new HashMap<>();
    private final Map<String, Runnable> progressCallbacks = new HashMap<>();
    /**
     * Handler on the context's main looper, so every view change runs on the main thread whichever
     * thread reports progress.
     */
    private final Handler uiExecutor;
    private final TextView label;
    private final ProgressBar progressBar;
    /**
     * Last progress value per task, stored as given with no clamping to 0..100.
     */
    private final Map<String, Float> percentComplete = new HashMap<>();

    public ProgressHandler(@NonNull Context context,
                           @Nullable TextView label,
                           @Nullable ProgressBar progressBar)
    {
        this.context = context;
        this.uiExecutor = new Handler(context.getMainLooper());
        this.label = label;
        this.progressBar = progressBar;

        // Default to hidden
        if(label != null || progressBar != null)
        {
            // Posted with the same 250 ms delay as later updates. Posts with equal delays run in
            // post order, so an update made right after construction still lands after this hide.
            uiExecutor.postDelayed(() ->
            {
                // Default to hidden
                if(label != null)
                    label.setVisibility(View.GONE);
                if(progressBar != null)
                    progressBar.setVisibility(View.GONE);
            }, 250);
        }
    }

    @Override
    public String getDescription(String taskId)
    {
        // Null for a task that never reached onTaskStarted.
        return taskDescriptions.getOrDefault(taskId, null);
    }

    @Override
    public float getPercentComplete(String taskId)
    {
        // 0 for a task with no progress reported yet. The value is kept after completion or
        // failure.
        return percentComplete.getOrDefault(taskId, 0f);
    }

    @Override
    public void setCompletedBehavior(String taskId, ProgressBehavior behavior)
    {
        completedBehavior.put(taskId, behavior);
    }

    @Override
    public void setProgressBehavior(String taskId, ProgressBehavior behavior)
    {
        progressBehavior.put(taskId, behavior);
    }

    @Override
    public void setStartedBehavior(String taskId, ProgressBehavior behavior)
    {
        startedBehavior.put(taskId, behavior);
    }

    @Override
    public void setFailedBehavior(String taskId, ProgressBehavior behavior)
    {
        failedBehavior.put(taskId, behavior);
    }

    @Override
    public void addStartedCallback(String taskId, Runnable callback)
    {
        startedCallbacks.put(taskId, callback);
    }

    @Override
    public void addProgressCallback(String taskId, Runnable callback)
    {
        progressCallbacks.put(taskId, callback);
    }

    @Override
    public void addCompletedCallback(String taskId, Runnable callback)
    {
        completedCallbacks.put(taskId, callback);
    }

    @Override
    public void addFailedCallback(String taskId, Runnable callback)
    {
        failedCallbacks.put(taskId, callback);
    }

    public ProgressBehavior getStartedBehavior(String taskId)
    {
        return startedBehavior.getOrDefault(taskId, ProgressBehavior.label);
    }

    public ProgressBehavior getProgressBehavior(String taskId)
    {
        return progressBehavior.getOrDefault(taskId, ProgressBehavior.label);
    }

    public ProgressBehavior getCompletedBehavior(String taskId)
    {
        return completedBehavior.getOrDefault(taskId, ProgressBehavior.toast);
    }

    public ProgressBehavior getFailedBehavior(String taskId)
    {
        return failedBehavior.getOrDefault(taskId, ProgressBehavior.toast);
    }

    /**
     * showProgressBar has three states: null leaves the bar alone, true shows it, and false hides
     * it. Hiding uses INVISIBLE under the hide behavior, which keeps its layout space, and GONE
     * otherwise. When neither view was supplied nothing is posted at all, so toast and dialog
     * behaviors also show nothing.
     */
    private void handleLabelUpdate(@NonNull ProgressBehavior behavior, String msg, Boolean showProgressBar)
    {

        if(label != null || progressBar != null)
        {
            // Has to be done on UI thread
            uiExecutor.postDelayed(() ->
            {
                // The label is made visible first so the label case shows its text. The later
                // cases override this where they hide it.
                if(label != null)
                    label.setVisibility(View.VISIBLE);

                switch (behavior) {
                    case label:
                        if(label != null)
                            label.setText(msg);
                        break;
                    case toast:
                        // The label is not used for toast, so it is collapsed while the message
                        // shows as a toast.
                        BaseApplication.getInstance().threadSafeToast(msg);
                        if(label != null)
                            label.setVisibility(View.GONE);
                        break;
                    case dialog:
                        if(label != null)
                            label.setVisibility(View.INVISIBLE);
                        // Built from the constructor's context. The dialog has one OK button with
                        // no listener, which only dismisses it.
                        AlertDialog dialog = new AlertDialog.Builder(this.context)
                                .setMessage(msg)
                                .setPositiveButton(android.R.string.ok, null)
                                .create();
                        dialog.show();
                        break;
                    case hide:
                        if(label != null)
                            label.setVisibility(View.INVISIBLE);
                        break;
                    case gone:
                        if(label != null)
                            label.setVisibility(View.GONE);
                        break;
                    // Reached by the nothing behavior: the label stays visible with its previous
                    // text.
                    default:
                        break;
                }

                if(progressBar != null && showProgressBar != null)
                {
                    if(showProgressBar)
                        progressBar.setVisibility(View.VISIBLE);
                    else if(behavior == ProgressBehavior.hide)
                        progressBar.setVisibility(View.INVISIBLE);
                    else
                        progressBar.setVisibility(View.GONE);
                }
            }, 250);
        }
    }

    @Override
    public void onTaskStarted(String taskId, String description)
    {
        Log.d(TAG, String.format("Task %s: %s started", taskId, description));

        // Stored before any message is built, so later phases of this id can reuse the
        // description.
        taskDescriptions.put(taskId, description);

        ProgressBehavior behavior = getStartedBehavior(taskId);
        // Started passes true, so the bar appears unless the behavior is nothing.
        handleLabelUpdate(behavior, description, getShowProgressBar(behavior, true));

        Runnable callback = startedCallbacks.getOrDefault(taskId, null);
        if(callback != null)
            callback.run();
    }

    @Override
    public void onTaskProgress(String taskId, float progress)
    {
        Log.d(TAG, String.format("Task %s: %f%% complete", taskId, progress));

        percentComplete.put(taskId, progress);

        String baseDescription = taskDescriptions.getOrDefault(taskId, "Task");
        // Locale.ENGLISH keeps '.' as the decimal point. For example, description "Sync" with
        // progress 42.37 gives "Sync: 42.4% Complete".
        String label = String.format(Locale.ENGLISH, "%s: %.1f%% Complete", baseDescription, progress);
        // Null leaves the progress bar in whatever state the started phase left it.
        handleLabelUpdate(getProgressBehavior(taskId), label, null);

        Runnable callback = progressCallbacks.getOrDefault(taskId, null);
        if(callback != null)
            callback.run();
    }

    /**
     * The nothing behavior maps to null so the bar is left untouched. Any other behavior passes
     * the caller's flag through.
     */
    private Boolean getShowProgressBar(ProgressBehavior behavior, boolean showProgressBar)
    {
        return behavior.equals(ProgressBehavior.nothing) ? null : showProgressBar;
    }

    @Override
    public void onTaskFailure(String taskId, Throwable error)
    {
        String baseDescription = taskDescriptions.getOrDefault(taskId, "Task");
        // For example, description "Sync" gives "Sync Failed". The error itself is not shown in
        // the UI, only logged below.
        String label = String.format(Locale.ENGLISH, "%s Failed", baseDescription);

        ProgressBehavior failedBehavior = getFailedBehavior(taskId);
        handleLabelUpdate(failedBehavior, label, getShowProgressBar(failedBehavior, false));

        Log.e(TAG, String.format("Error while executing task %s", baseDescription), error);

        Runnable callback = failedCallbacks.getOrDefault(taskId, null);
        if(callback != null)
            callback.run();
    }

    @Override
    public void onTaskCompleted(String taskId)
    {
        Log.d(TAG, String.format("Task %s completed", taskId));

        String baseDescription = taskDescriptions.getOrDefault(taskId, "Task");
        // For example, description "Sync" gives "Sync Completed". The stored description and
        // progress are not removed, so the getters still report the task afterwards.
        String label = String.format(Locale.ENGLISH, "%s Completed", baseDescription);

        ProgressBehavior completedBehavior = getCompletedBehavior(taskId);
        handleLabelUpdate(completedBehavior, label, getShowProgressBar(completedBehavior, false));

        Runnable callback = completedCallbacks.getOrDefault(taskId, null);
        if(callback != null)
            callback.run();
    }
}
