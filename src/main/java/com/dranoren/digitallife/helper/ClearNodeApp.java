/*
 * Holds an app's display name, package name, icon resource id and port, set once in the
 * constructor and exposed only through getters. It also defines name, package and port constants
 * for three apps.
 */
package com.dranoren.digitallife.helper;

public class ClearNodeApp {
    private String name, packageName;
    private int iconResourceId, port;

    public ClearNodeApp(String name, String packageName, int iconResourceId, int port) {
        this.name = name;
        this.packageName = packageName;
        this.iconResourceId = iconResourceId;
        this.port = port;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public int getIconResourceId() {
        return iconResourceId;
    }

    public int getPort() {
        return port;
    }

    /**
     * Each app gets a name, package and port triple; the three ports are consecutive, 34273 to
     * 34275.
     */
    public static final String CLEARKEYS = "ClearKEYS",
            CLEARKEYS_PACKAGES_NAME = "com.dranoren.clearkeys";
    public static final int CLEARKEYS_PORT = 34275;

    public static final String CLEARCOIN = "ClearCOIN",
            CLEARCOIN_PACKAGE_NAME = "com.dranoren.clearcoin";
    public static final int CLEARCOIN_PORT = 34274;

    public static final String CLEARSHARE = "ClearSHARE",
            CLEARSHARE_PACKAGE_NAME = "com.dranoren.clearshare";
    public static final int CLEARSHARE_PORT = 34273;
}
