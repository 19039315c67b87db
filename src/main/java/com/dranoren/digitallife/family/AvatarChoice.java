package com.dranoren.digitallife.family;

/**
 * One avatar of the chooser: its drawable and its tag ("Person-3").
 */
public class AvatarChoice {
    private final int resourceId;
    private final String tag;

    public AvatarChoice(int resourceId, String tag) {
        this.resourceId = resourceId;
        this.tag = tag;
    }

    public int getResourceId() {
        return resourceId;
    }

    public String getTag() {
        return tag;
    }
}
