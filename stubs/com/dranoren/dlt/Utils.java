// Replaces com.dranoren.dlt.Utils of the maker's key library (not served).
package com.dranoren.dlt;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

public class Utils {
    public static final String HOME_SERVER_URL = "homeServerUrl";

    /** True on the maker's own phones, whose manufacturer is "Clear". */
    public static boolean isClearDevice() {
        return "Clear".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * A server address setting: SharedPrefs "settings/url/&lt;name&gt;" when set, else the app's string
     * resource of that name (res/values/servers.xml), else null. A trailing "/" is dropped.
     */
    public static String getServerUrl(Context context, String name) {
        String url = SharedPrefs.getInstance(context).getValue("settings/url/" + name);
        if (url == null || url.isEmpty()) {
            int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
            url = id != 0 ? context.getString(id) : null;
        }
        return url != null && url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /** Base URL of the home server, e.g. "http://127.0.0.1:18470". */
    public static String getHomeServerUrl(Context context) {
        return getServerUrl(context, HOME_SERVER_URL);
    }

    /** Host name of the home server (also the MQTT broker's host). */
    public static String getHomeServerHost(Context context) {
        String url = getHomeServerUrl(context);
        return url != null ? Uri.parse(url).getHost() : null;
    }
}
