package com.dranoren.digitallife.model;

import android.net.Uri;

/**
 * One row of an asset's details: a label, its value, and what a tap on the row does.
 */
public class LabelValueModel {
    public enum Action { copy, visit, email, call, search }

    private final String label;
    private final String value;
    private final Action action;
    private final Uri uri;
    private final String extra;

    /**
     * @param uri   the page a visit row opens (may be null for other actions)
     * @param extra the email subject's argument, or the comma-separated search terms
     */
    public LabelValueModel(String label, String value, Action action, Uri uri, String extra) {
        this.label = label;
        this.value = value;
        this.action = action;
        this.uri = uri;
        this.extra = extra;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public Action getAction() {
        return action;
    }

    public Uri getUri() {
        return uri;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return label + "=" + value;
    }
}
