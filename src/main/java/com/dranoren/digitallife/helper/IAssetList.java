/*
 * Supplies a wallet client and the code of one asset.
 */
package com.dranoren.digitallife.helper;

import com.dranoren.digitallife.crypto.StellarClient;

public interface IAssetList {

    public StellarClient getWallet();

    public String getAssetCode();
}
