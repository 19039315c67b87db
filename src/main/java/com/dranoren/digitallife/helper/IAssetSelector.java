/*
 * Callbacks for asset browsing, selection by code and issuer, a search result with its TOML data,
 * and a missing trust line.
 */
package com.dranoren.digitallife.helper;

import com.dranoren.digitallife.crypto.OrgCurrency;
import com.dranoren.digitallife.crypto.StellarToml;

public interface IAssetSelector {
    public void onAssetBrowse();

    public void onAssetSelected(String assetAbbreviation, String assetIssuer);

    public void onAssetSearched(StellarToml toml, OrgCurrency currency);

    public void onNoTrustLine(String assetAbbreviation, String assetIssuer);
}
