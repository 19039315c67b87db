package com.dranoren.digitallife.crypto;

import com.moandjiezana.toml.Toml;

/**
 * One [[CURRENCIES]] entry of an organisation's stellar.toml (SEP-1).
 */
public class OrgCurrency {
    private final String code;
    private final String issuer;
    private final String name;
    private final String description;
    private final int displayDecimals;

    OrgCurrency(Toml entry) {
        code = entry.getString("code");
        issuer = entry.getString("issuer");
        name = entry.getString("name");
        description = entry.getString("desc");
        displayDecimals = entry.getLong("display_decimals", 7L).intValue();
    }

    public String getCode() {
        return code;
    }

    public String getIssuer() {
        return issuer;
    }

    /** The currency's name, or null when the file gives none. */
    public String getName() {
        return name;
    }

    /** The currency's description, or null when the file gives none. */
    public String getDescription() {
        return description;
    }

    /** Decimals to show amounts with (SEP-1 display_decimals; 7 when the file gives none). */
    public int getDisplayDecimals() {
        return displayDecimals;
    }
}
