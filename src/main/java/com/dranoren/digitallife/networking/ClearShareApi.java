/*
 * Calls the node's status, options, sell and buy endpoints on top of DidAuthStandaloneApi,
 * authenticated with the given DID keys. GET calls send no parameters. POST calls wrap the request
 * object in DidAuthEncryptedRequest and send its encrypted payload. Every call passes a
 * DidAuthEncryptedEnvelope that holds the caller's callback, an operation label and the response
 * class to decode into, so results arrive asynchronously through the callback rather than as
 * return values.
 */
package com.dranoren.digitallife.networking;

import android.util.Log;

import com.dranoren.digitallife.node.ClearCoinBuyResponse;
import com.dranoren.digitallife.node.ClearCoinSellResponse;
import com.dranoren.digitallife.node.ClearShareSettings;
import com.dranoren.digitallife.node.ClearShareSettingsResponse;
import com.dranoren.digitallife.node.ClearShareStatus;
import com.dranoren.dlt.DidAuthEncryptedEnvelope;
import com.dranoren.dlt.DidAuthEncryptedRequest;
import com.dranoren.dlt.DidAuthStandaloneApi;
import com.dranoren.dlt.DidKeys;
import com.goterl.lazysodium.LazySodium;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import org.stellar.sdk.KeyPair;

public class ClearShareApi extends DidAuthStandaloneApi {
    private static final String TAG = "HomeServerApi";

    /**
     * serverName may be an IP address or a DNS name. The port is applied after the base
     * constructor has stored the keys and host.
     */
    public ClearShareApi(DidKeys keys, String serverName, int port) {
        super(keys, serverName);
        Log.d(TAG, String.format("Using %s as target IP address/DNS name for home server.", serverName));

        setPort(port);
    }

    public void getClearShareStatus(Function<ClearShareStatus, Void> callback) {
        String endpoint = "/status";

        get(endpoint, null, getKeys(), new DidAuthEncryptedEnvelope(getKeys(), callback, "getClearShareStatus", ClearShareStatus.class, this));
    }

    /**
     * The whole settings object becomes the encrypted body. The envelope decodes the reply as
     * ClearShareSettingsResponse, not as settings.
     */
    public void saveClearShareSettings(ClearShareSettings settings, Function<ClearShareSettingsResponse, Void> callback) {
        String endpoint = "/options";
        DidAuthEncryptedRequest<ClearShareSettings> request = new DidAuthEncryptedRequest<>(getKeys(), settings);
        Map postParams = request.getEncryptedPayload();

        DidAuthEncryptedEnvelope envelope = new DidAuthEncryptedEnvelope(getKeys(), callback, "saveClearShareSettings", ClearShareSettingsResponse.class, this);
        post(endpoint, getKeys(), postParams, envelope);
    }

    /**
     * Same path as saveClearShareSettings. GET reads the settings and POST writes them.
     */
    public void getClearShareSettings(Function<ClearShareSettings, Void> callback) {
        String endpoint = "/options";

        get(endpoint, null, getKeys(), new DidAuthEncryptedEnvelope(getKeys(), callback, "getClearShareSettings", ClearShareSettings.class, this));
    }

    /**
     * Besides the amount and account id, the body carries a message of the form "<epoch
     * seconds>|<account id>|<node name>". It also carries the account key's signature over that
     * message's UTF-8 bytes, hex-encoded, so the receiver can check it against the account id. The
     * seconds come from the device clock at call time.
     */
    public void sellCoin(float amount, String nodeName, KeyPair clearPayAccount, Function<ClearCoinSellResponse, Void> callback) {
        String endpoint = "/sell";
        Map<String, Object> requestMap = new HashMap<>();

        requestMap.put("amount", amount);
        requestMap.put("account", clearPayAccount.getAccountId());

        String message = String.format("%d|%s|%s", Instant.now().getEpochSecond(), clearPayAccount.getAccountId(), nodeName);
        requestMap.put("message", message);
        requestMap.put("signature", LazySodium.toHex(clearPayAccount.sign(message.getBytes(StandardCharsets.UTF_8))));

        DidAuthEncryptedRequest<Map<String, Object>> request = new DidAuthEncryptedRequest<>(getKeys(), requestMap);

        post(endpoint, getKeys(), request.getEncryptedPayload(), new DidAuthEncryptedEnvelope(getKeys(), callback, "sellClearCoin", ClearCoinSellResponse.class, this));
    }

    /**
     * Unlike sellCoin, no signed message is sent. The caller-supplied transaction string goes
     * along with the amount and account id.
     */
    public void buyCoin(float amount, String transaction, KeyPair clearPayAccount, Function<ClearCoinBuyResponse, Void> callback) {
        String endpoint = "/buy";
        Map<String, Object> requestMap = new HashMap<>();

        requestMap.put("amount", amount);
        requestMap.put("account", clearPayAccount.getAccountId());
        requestMap.put("transaction", transaction);

        DidAuthEncryptedRequest<Map<String, Object>> request = new DidAuthEncryptedRequest<>(getKeys(), requestMap);

        post(endpoint, getKeys(), request.getEncryptedPayload(), new DidAuthEncryptedEnvelope(getKeys(), callback, "buyClearCoin", ClearCoinBuyResponse.class, this));
    }
}
