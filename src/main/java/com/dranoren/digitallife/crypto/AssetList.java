package com.dranoren.digitallife.crypto;

import com.dranoren.digitallife.helper.Constants;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.stellar.sdk.Asset;
import org.stellar.sdk.AssetTypeNative;
import org.stellar.sdk.responses.AccountResponse;

/**
 * The assets the wallet knows: the network's native asset, CLEAR, and the currencies of every
 * stellar.toml read so far.
 */
public class AssetList {
    public static final String CLEAR_ISSUER = Constants.CLEAR_MAINNET_ISSUER;
    public static final Asset nativeAsset = new AssetTypeNative();
    public static final Asset clearAsset = Asset.create(null, Constants.CLEAR_ASSET_CODE, CLEAR_ISSUER);

    private static final Map<String, OrgCurrency> knownCurrencies = new ConcurrentHashMap<>();

    /** An amount as a payment takes it: at most Stellar's seven decimals. */
    public static String formatAssetBalance(Asset asset, double amount) {
        return BigDecimal.valueOf(amount).setScale(7, RoundingMode.DOWN).toPlainString();
    }

    /** The CLEAR balances among these (none for null). */
    public static List<AccountResponse.Balance> filterClearBalances(AccountResponse.Balance[] balances) {
        List<AccountResponse.Balance> clear = new ArrayList<>();
        if (balances != null) {
            for (AccountResponse.Balance b : balances) {
                if (b.getAssetCode().orElse("").equals(Constants.CLEAR_ASSET_CODE) && b.getAssetIssuer().orElse("").equals(CLEAR_ISSUER)) {
                    clear.add(b);
                }
            }
        }
        return clear;
    }

    /** The currency details of this asset from a stellar.toml read before, or null. */
    public static OrgCurrency findAssetDetails(String issuer, String code) {
        return knownCurrencies.get(code + ":" + issuer);
    }

    /** The currencies of the stellar.toml files read so far. */
    public static List<OrgCurrency> getKnownCurrencies() {
        return new ArrayList<>(knownCurrencies.values());
    }

    static void addKnownCurrencies(List<OrgCurrency> currencies) {
        for (OrgCurrency c : currencies) {
            if (c.getCode() != null && c.getIssuer() != null) knownCurrencies.put(c.getCode() + ":" + c.getIssuer(), c);
        }
    }
}
