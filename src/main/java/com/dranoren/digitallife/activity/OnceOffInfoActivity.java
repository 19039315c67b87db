package com.dranoren.digitallife.activity;

import android.content.Context;

import com.dranoren.dlt.SharedPrefs;

import java.time.Instant;
import java.util.concurrent.TimeUnit;

public class OnceOffInfoActivity {

    /**
     * Default interval is 10 days, i.e. 864,000,000 ms since the last registerShown.
     */
    public static boolean hasShowTimeElapsed(Context appContext, String key) {
        return hasShowTimeElapsed(appContext, key, 10, TimeUnit.DAYS);
    }

    public static boolean hasShowTimeElapsed(Context appContext, String key, int timeUnitCount, TimeUnit timeUnit) {
        String timestampKey = getLastShowTimePrefsKey(key);
        long timeLastShown = SharedPrefs.getInstance(appContext).getLong(timestampKey);
        // With no unit or a negative count, anything shown once is never shown again.
        if((timeUnit == null || timeUnitCount < 0) && timeLastShown > 0) {
            // A time unit was not specified, never show again.
            return false;
        } else {
            // Never shown with no unit or a negative count: show it once. A zero count always gives
            // false. If never shown, timeLastShown is 0, so any positive interval has elapsed.
            return timeUnit == null || timeUnitCount < 0 || timeUnitCount > 0 && Instant.now().toEpochMilli() - timeLastShown > timeUnit.toMillis(timeUnitCount);
        }
    }

    public static void registerShown(Context appContext, String key) {
        String timestampKey = getLastShowTimePrefsKey(key);
        SharedPrefs.getInstance(appContext).saveLong(timestampKey, Instant.now().toEpochMilli());
    }

    private static String getLastShowTimePrefsKey(String key) {
        // For example, key "tips" is stored as "info/shown/tips".
        return String.format("info/shown/%s", key);
    }
}
