/*
 * Starts the background startup flow when a broadcast with the custom start action arrives, and
 * builds that broadcast so that only this app's package receives it.
 */
package com.dranoren.digitallife.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class StartServicesReceiver extends BroadcastReceiver {
    private final static String TAG = "StartServicesReceiver";
    public final static String ACTION_CLEARLIFE_START = "com.dranoren.digitallife.START_SERVICES";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "Start Services receiver activated with " + intent);
        // Any other action, including a null one, is ignored.
        if (intent.getAction() != null && intent.getAction().equals(ACTION_CLEARLIFE_START)) {
            // Try to start the Digital Life overlay service.
            Log.d(TAG, "Received broadcast intent to start Digital Life. Starting overlay service.");
            StartupService.startStartupService(context.getApplicationContext());
        }
    }

    public static Intent getStartClearLifeIntent(Context context) {
        Intent outgoing = new Intent();
        outgoing.setAction(ACTION_CLEARLIFE_START);
        // Setting the package makes the broadcast explicit, so only this app's own receivers get
        // it.
        outgoing.setPackage(context.getPackageName());

        return outgoing;
    }
}
