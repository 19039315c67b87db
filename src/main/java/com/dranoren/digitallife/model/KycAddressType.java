package com.dranoren.digitallife.model;

import java.util.Arrays;

/**
 * Kind of a KYC address, each with the name shown to the user.
 */
public enum KycAddressType {
    Residential("Residential"), Mailing("Mailing"), Business("Business");

    private final String displayName;

    KycAddressType(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * @param displayNames the names shown to the user, else the constant names
     */
    public static String[] possibleValues(boolean displayNames) {
        return Arrays.stream(values()).map(t -> displayNames ? t.displayName : t.name()).toArray(String[]::new);
    }

    /** The type shown (or named) as text; null when none matches. */
    public static KycAddressType valueOfPossible(String text) {
        for (KycAddressType type : values()) {
            if (type.displayName.equals(text) || type.name().equals(text)) {
                return type;
            }
        }
        return null;
    }
}
