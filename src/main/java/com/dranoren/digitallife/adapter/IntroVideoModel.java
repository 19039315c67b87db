/*
 * Immutable holder for one intro video: its title, its Uri and its app option, all set only in the
 * constructor.
 */
package com.dranoren.digitallife.adapter;

import android.net.Uri;

import com.dranoren.digitallife.helper.ClearAppOption;

public class IntroVideoModel {

    private String title;
    private Uri uri;
    private ClearAppOption option;

    public IntroVideoModel(String title, Uri uri, ClearAppOption option) {
        this.title = title;
        this.uri = uri;
        this.option = option;
    }

    public ClearAppOption getOption() {
        return option;
    }

    public String getTitle() {
        return title;
    }

    public Uri getUri() {
        return uri;
    }

}
