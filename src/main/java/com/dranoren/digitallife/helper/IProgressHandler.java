/*
 * Tracks named tasks through four stages: started, progress, failed and completed. For each stage,
 * a caller can register callbacks and pick a ProgressBehavior per task name. The on methods report
 * stage events. Percent complete and description can be queried per task name.
 */
package com.dranoren.digitallife.helper;

public interface IProgressHandler {
    public void addStartedCallback(String taskName, Runnable callback);
    public void addProgressCallback(String taskName, Runnable callback);
    public void addFailedCallback(String taskName, Runnable callback);
    public void addCompletedCallback(String taskName, Runnable callback);
    public void setStartedBehavior(String taskName, ProgressBehavior value);
    public void setProgressBehavior(String taskName, ProgressBehavior value);
    public void setFailedBehavior(String taskName, ProgressBehavior value);
    public void setCompletedBehavior(String taskName, ProgressBehavior value);
    public void onTaskStarted(String taskName, String message);
    public void onTaskProgress(String taskName, float percentComplete);
    public void onTaskFailure(String taskName, Throwable error);
    public void onTaskCompleted(String taskName);
    public float getPercentComplete(String taskName);
    public String getDescription(String taskName);
}
