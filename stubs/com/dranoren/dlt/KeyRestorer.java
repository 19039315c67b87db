// Replaces com.dranoren.dlt.KeyRestorer of the maker's key library (not served).
package com.dranoren.dlt;

import io.github.novacrypto.SecureCharBuffer;

/**
 * Result of the asynchronous restores in {@link CryptoKey}; called on the main thread.
 */
public interface KeyRestorer {
    /** The master key was restored (CryptoKey.fromSecureStorage). */
    void onRestoreSuccess(CryptoKey key);

    /** The restore failed; a missing file gives a FileNotFoundException. */
    void onRestoreError(Exception e);

    /**
     * A secondary secret (OYP/OYN seed) was restored (CryptoKey.restoreSecure): the keys of the
     * seed (null when none can be derived from it), its file name and the seed itself.
     */
    void onGenericRestoreSuccess(DidKeys keys, String fileName, SecureCharBuffer seed);
}
