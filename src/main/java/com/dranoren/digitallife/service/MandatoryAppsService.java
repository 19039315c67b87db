package com.dranoren.digitallife.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.util.Log;

/**
 * The scheduled check for updates of the mandatory apps. The updates themselves come through the
 * in-app updater, so the job has nothing left to run in the background.
 */
public class MandatoryAppsService extends JobService {
    private final static String TAG = "MandatoryAppsService";

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d(TAG, "Mandatory apps update check ran.");
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
