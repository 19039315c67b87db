// Replaces the maker's com.dranoren.updates.AppUpdatesService (not published): the updates-over-
// mobile-data setting and the restart of the app.
package com.dranoren.updates;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class AppUpdatesService {
    private static final String TAG = "AppUpdatesService";

    /** One byte: 1 = updates may use mobile data, 0 = Wi-Fi only. The app writes it. */
    public static File getUpdateOnCellFile(Context context) {
        return new File(context.getFilesDir(), "updateOnCell");
    }

    /** True only when the file exists and holds 1. */
    public static boolean isUpdateOnCellEnabled(Context context) {
        File file = getUpdateOnCellFile(context);
        try {
            byte[] data = file.exists() ? Files.readAllBytes(file.toPath()) : new byte[0];
            return data.length > 0 && data[0] == 1;
        } catch (IOException e) {
            Log.e(TAG, "Can't read " + file, e);
            return false;
        }
    }

    /** Restarts the app's launch task from its launcher activity, so start-up (key restore and
     *  registration) runs again. */
    public static void restartClearLife(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            Log.e(TAG, "No launcher activity to restart");
            return;
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(launch);
    }
}
