package com.dranoren.digitallife.helper;

/**
 * One launch tile on the apps screen: its title, its image and the package it opens.
 */
public class ClearAppData {
    private final String title;
    private final int imgid;
    private final String packageName;

    public ClearAppData(String title, int imgid, String packageName) {
        this.title = title;
        this.imgid = imgid;
        this.packageName = packageName;
    }

    public String getTitle() {
        return title;
    }

    public int getImgid() {
        return imgid;
    }

    public String getPackageName() {
        return packageName;
    }
}
