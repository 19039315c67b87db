// Replaces com.dranoren.dlt.DidAuthEncryptedRequest of the maker's key library (not served).
package com.dranoren.dlt;

import java.util.HashMap;
import java.util.Map;

/**
 * A request payload for {@link DidAuthStandaloneApi#post}, which seals the map this returns to the
 * server's key: {"did": sender DID, "payload": payload (as Gson JSON)}.
 */
public class DidAuthEncryptedRequest<T> {
    private final DidKeys keys;
    private final T payload;

    public DidAuthEncryptedRequest(DidKeys keys, T payload) {
        this.keys = keys;
        this.payload = payload;
    }

    public Map<String, Object> getEncryptedPayload() {
        Map<String, Object> map = new HashMap<>();
        map.put("did", keys.getDid());
        map.put("payload", payload);
        return map;
    }
}
