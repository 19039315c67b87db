/*
 * Downloads a home domain's stellar.toml over HTTP and parses its DOCUMENTATION table and
 * CURRENCIES array into read-only fields, then answers lookups by currency code and issuer. fetch
 * builds the address from a server setting and reads the body. It runs the constructor and
 * registers the parsed currencies with AssetList before returning the result, so a failed download
 * or parse registers nothing.
 */
package com.dranoren.digitallife.crypto;

import android.content.Context;

import com.dranoren.dlt.Utils;
import com.moandjiezana.toml.Toml;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An organisation's stellar.toml (SEP-1): its documentation and currencies. It is fetched from the
 * address the setting TOML_URL_SETTING gives for a home domain (its "%s").
 */
public class StellarToml {
    static final String TOML_URL_SETTING = "stellarTomlUrl";

    private final String domain;
    private final String orgName;
    private final String orgUrl;
    private final String orgEmail;
    private final String orgPhone;
    private final String orgDescription;
    private final List<OrgCurrency> currencies = new ArrayList<>();

    /**
     * A missing DOCUMENTATION table leaves every org field null, and a missing key leaves only
     * that field null. A missing CURRENCIES array leaves the list empty.
     */
    StellarToml(String domain, String text) {
        Toml toml = new Toml().read(text);
        Toml doc = toml.getTable("DOCUMENTATION");
        this.domain = domain;
        orgName = doc == null ? null : doc.getString("ORG_NAME");
        orgUrl = doc == null ? null : doc.getString("ORG_URL");
        orgEmail = doc == null ? null : doc.getString("ORG_OFFICIAL_EMAIL");
        orgPhone = doc == null ? null : doc.getString("ORG_PHONE_NUMBER");
        orgDescription = doc == null ? null : doc.getString("ORG_DESCRIPTION");
        List<Toml> entries = toml.getTables("CURRENCIES");
        if (entries != null) {
            // One OrgCurrency per CURRENCIES entry, kept in file order, which decides the first
            // match in findCurrency.
            for (Toml entry : entries) currencies.add(new OrgCurrency(entry));
        }
    }

    /**
     * Fetches and parses the stellar.toml of a home domain; blocking, so never on the main thread.
     * Its currencies become known to AssetList.findAssetDetails.
     */
    public static StellarToml fetch(Context context, String domain) throws IOException {
        // The setting's value is a format pattern whose "%s" is replaced by domain.
        URL url = new URL(String.format(Utils.getServerUrl(context, TOML_URL_SETTING), domain));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(10_000);
            // Any status other than 200 ends the call with an IOException that carries the status.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("No stellar.toml for " + domain + ": HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                StellarToml toml = new StellarToml(domain, new String(in.readAllBytes(), StandardCharsets.UTF_8));
                AssetList.addKnownCurrencies(toml.getCurrencies());
                return toml;
            } catch (IllegalStateException e) {
                throw new IOException("Unreadable stellar.toml for " + domain, e);
            }
        } finally {
            // Runs on success and on every throw, so the connection is released either way.
            connection.disconnect();
        }
    }

    public String getDomain() {
        return domain;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getOrgUrl() {
        return orgUrl;
    }

    public String getOrgEmail() {
        return orgEmail;
    }

    public String getOrgPhone() {
        return orgPhone;
    }

    public String getOrgDescription() {
        return orgDescription;
    }

    public List<OrgCurrency> getCurrencies() {
        // A read-only view over the live list: callers can't add or remove entries.
        return Collections.unmodifiableList(currencies);
    }

    /** The currency of this code and issuer, or null. */
    public OrgCurrency findCurrency(String code, String issuer) {
        for (OrgCurrency c : currencies) {
            // Entries without a code never match. A null issuer matches any issuer, so
            // findCurrency("USD", null) returns the first USD entry in file order. A given issuer
            // must equal the entry's issuer exactly.
            if (c.getCode() != null && c.getCode().equals(code) && (issuer == null || issuer.equals(c.getIssuer()))) return c;
        }
        return null;
    }
}
