package com.dranoren.digitallife;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Device-wide choices of the app's own user, kept in shared preferences.
 */
public class SystemProperties {
    private static final String PREFS = "SystemProperties";
    private static final String FIRST_LAUNCH = "firstLaunch";
    private static final String SELF_AVATAR = "selfAvatar";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** True until setFirstLaunch marks the first launch done. */
    public static boolean getFirstLaunch(Context context) {
        return prefs(context).getBoolean(FIRST_LAUNCH, true);
    }

    public static void setFirstLaunch(Context context) {
        prefs(context).edit().putBoolean(FIRST_LAUNCH, false).apply();
    }

    /** The avatar tag the user chose for themself ("Person-3"); null before any choice. */
    public static String getSelfAvatar(Context context) {
        return prefs(context).getString(SELF_AVATAR, null);
    }

    public static void setSelfAvatar(Context context, String avatarTag) {
        prefs(context).edit().putString(SELF_AVATAR, avatarTag).apply();
    }
}
