/*
 * Keeps per-device session data (names, login flag, device and FCM tokens, language) in the
 * "PrefSession" SharedPreferences. It also mirrors the user and display names into account-level
 * SharedPrefs values and an "aliases" file in app storage. The name getters read preferences first
 * and, when a name is missing, rebuild it from the aliases file through setUserData, which
 * rewrites all three stores. Login state combines the stored flag with the application's userKeys.
 */
package com.dranoren.digitallife.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dranoren.digitallife.networking.BaseApplication;
import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.SharedPrefs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class SessionManager {
    /**
     * A single editor is shared by every setter. commit writes synchronously.
     */
    SharedPreferences pref;

    // Editor reference for Shared preferences
    SharedPreferences.Editor editor;
    SharedPrefs dltPrefs;

    // Share preferences mode
    int PRIVATE_MODE = 0;
    private static final String TAG = "SessionManager";

    public SessionManager(Context context) {
        pref = context.getSharedPreferences("PrefSession", PRIVATE_MODE);
        editor = pref.edit();
        editor.apply();
        dltPrefs = SharedPrefs.getInstance(BaseApplication.getInstance().getApplicationContext());
    }

    /**
     * Clears only PrefSession. The SharedPrefs values and the aliases file remain, so the name
     * getters can restore the names after a clear.
     */
    public void clearSession() {
        editor.clear();
        editor.commit();
    }

    /**
     * Lookup order is preferences, then the aliases file ("userName|displayName"), then defaultValue.
     */
    private String getRestoreAliases(String prefKey, String defaultValue)
    {
        // A null default tells a missing key apart from a stored value, even an empty one.
        String out = pref.getString(prefKey, null);

        // Try and get the user data from the file if it's not in shared prefs
        if(out == null)
        {
            File aliasesFile = getAliasesFile();

            if(aliasesFile.exists())
            {
                try
                {
                    byte[] data = Files.readAllBytes(aliasesFile.toPath());
                    String dataStr = new String(data, StandardCharsets.UTF_8);
                    // For example "user1|U1" splits into "user1" and "U1". A name containing '|'
                    // produces more than two parts, so the file is ignored and defaultValue is
                    // returned.
                    String[] splitData = dataStr.split("\\|");

                    if(splitData.length == 2)
                    {
                        String username = splitData[0];
                        String displayName = splitData[1];

                        // Writes the names back into preferences, so the next lookup finds them
                        // there without reading the file.
                        setUserData(username, displayName);

                        switch(prefKey)
                        {
                            case "userName":
                                return username;
                            case "userDisplayName":
                                return displayName;
                            default:
                                // Keys other than the two name keys fall through to defaultValue,
                                // even though the file was read and preferences were rewritten.
                                break;
                        }
                    }
                }
                catch(IOException exception)
                {
                    Log.w(TAG, "Error restoring aliases from file.");
                }
            }

            out = defaultValue;
        }

        return out;
    }

    public String getDisplayName()
    {
        return getRestoreAliases("userDisplayName", "Anon");
    }

    public String getUserName()
    {
        return getRestoreAliases("userName", "Anonymous User");
    }

    private static File getAliasesFile()
    {
        return new File(BaseApplication.getInstance().getApplicationContext().getFilesDir(), "aliases");
    }

    public void setUserData(String userName, String displayName) {

        // Device specific information (each device has their own)
        editor.putString("userName", userName);
        // Both names are written under the same keys that getRestoreAliases looks up.
        editor.putString("userDisplayName", displayName);
        editor.commit();

        // Account specific
        dltPrefs.saveValue("masterUserName", userName);
        dltPrefs.saveValue("masterDisplayName", displayName);

        // And put in file in case shared prefs fails
        File aliasesFile = getAliasesFile();
        // Uses the same "userName|displayName" form that getRestoreAliases splits.
        String out = String.format("%s|%s", userName, displayName);
        byte[] data = out.getBytes(StandardCharsets.UTF_8);

        try
        {
            Files.write(aliasesFile.toPath(), data);
        }
        catch(IOException e)
        {
            // A write failure is only logged. Preferences and SharedPrefs have already been
            // updated by this point.
            Log.e(TAG, "Error writing alias data to file.");
        }
    }

    public void setDeviceToken(final String token) {
        editor.putString("token", token);
        editor.commit();
    }

    /**
     * If the flag is false but a userName is stored and keys exist, the flag is saved as true. The
     * result still requires non-null keys, so a stored true flag without keys returns false.
     */
    public Boolean isLoggedIn() {
        boolean isLogin = pref.getBoolean("isLogin", false);
        CryptoKey keys = BaseApplication.getInstance().userKeys;

        // Trust the state of the keys above the stored login flag
        if(!isLogin && pref.getString("userName", null) != null && keys != null)
        {
            setIsLoggedIn();
            isLogin = true;
        }

        return isLogin && keys != null;
    }

    public void setIsLoggedIn() {
        editor.putBoolean("isLogin", true);
        editor.commit();
    }

    public String getDeviceToken() {
        // Returns "" when no token was saved.
        String token = pref.getString("token", "");
        editor.commit();
        return token;
    }

    public void setFcmToken(String token) {
        editor.putString("FCMTOKEN", token);
        editor.commit();
    }

    public String getFcmToken() {
        String token = pref.getString("FCMTOKEN", "");
        editor.commit();
        return token;
    }

    public void setLanguage(String language) {
        editor.putString("language", language);
        editor.commit();
    }

    public String getLanguage() {
        // Returns "" when unset. A stored value is uppercased, so "en" comes back as "EN".
        return pref.getString("language", "").toUpperCase();
    }

}
