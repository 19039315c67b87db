// Replaces com.dranoren.dlt.DidKeys of the maker's key library (not served).
package com.dranoren.dlt;

import com.goterl.lazysodium.utils.KeyPair;

/** An Ed25519 key pair and its DID ("did:dlt:" + Base58 of the public key). */
public class DidKeys {
    private final String did;
    private final KeyPair keys;

    public DidKeys(String did, KeyPair keys) {
        this.did = did;
        this.keys = keys;
    }

    public String getDid() {
        return did;
    }

    public KeyPair getKeys() {
        return keys;
    }

    @Override
    public String toString() {
        return did;
    }
}
