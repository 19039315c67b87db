// Replaces com.dranoren.dlt.IKeyChainActivity of the maker's key library (not served).
package com.dranoren.dlt;

import android.content.Intent;
import android.security.KeyChainAliasCallback;

import java.util.function.Function;

/**
 * The activity side of a system KeyChain grant. CryptoKey accepts it (or null) on every storage
 * call; its storage key lives in the app's no-backup dir, so no certificate is installed or chosen.
 */
public interface IKeyChainActivity {
    void installCertificate(Intent installIntent, Function<Integer, Void> resultCallback);

    void chooseCertificate(KeyChainAliasCallback callback);

    void onGrantError(String message);

    void onGrantSuccess(String alias);

    String getPkcsPassword();
}
