// Replaces com.dranoren.dlt.SharedPrefs of the maker's key library (not served).
package com.dranoren.dlt;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings: one SharedPreferences file ("dlt_prefs"). Library keys: "master-did",
 * "application-did", "register/app/..." (registration caches), "settings/url/&lt;name&gt;" (server
 * address overrides, see {@link Utils#getServerUrl}).
 */
public class SharedPrefs {
    private static SharedPrefs instance;

    private final Context appContext;
    private final SharedPreferences prefs;

    private SharedPrefs(Context appContext) {
        this.appContext = appContext;
        this.prefs = appContext.getSharedPreferences("dlt_prefs", Context.MODE_PRIVATE);
    }

    /** The instance of this context's application (a new application gets a new instance). */
    public static synchronized SharedPrefs getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.appContext != app) {
            instance = new SharedPrefs(app);
        }
        return instance;
    }

    /** null when absent. */
    public String getValue(String key) {
        return prefs.getString(key, null);
    }

    public void saveValue(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void rmValue(String key) {
        prefs.edit().remove(key).apply();
    }

    /** Removes every key that starts with prefix. */
    public void clearPattern(String prefix) {
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith(prefix)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    /** 0 when absent. */
    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public void saveLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void saveBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
