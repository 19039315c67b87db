// Replaces com.dranoren.dlt.DidAuthStandaloneApi of the maker's key library (not served): DID-signed
// HTTP, plain for the home server and encrypted for one of the user's own servers.
package com.dranoren.dlt;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.goterl.lazysodium.LazySodium;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Client of one server at http://&lt;serverName&gt;:&lt;port&gt; speaking encrypted DID-auth:
 * <ul>
 * <li>Every request is DID-signed (see {@link #signedCall}).</li>
 * <li>A POST body is the JSON of its params sealed (crypto_box_seal) to the server's key, sent as
 * {"sealed": base64}. The server's DID, which carries that key, comes from its GET /did
 * ({"did": ...}, unsigned), fetched once per instance.</li>
 * <li>Answers are {"sealed": base64} of the JSON response sealed to the caller's key;
 * {@link DidAuthEncryptedEnvelope} opens them.</li>
 * </ul>
 * The static {@link #request} / {@link #signedCall} are the one mechanism for the plain DID-signed
 * JSON requests of the home server (and other own servers).
 */
public class DidAuthStandaloneApi {
    private static final String TAG = "DidAuthApi";
    public static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    static final Gson GSON = new Gson();
    private static final OkHttpClient HTTP = new OkHttpClient();

    private final DidKeys keys;
    private final String serverName;
    private int port = 80;
    private volatile String serverDid;

    public DidAuthStandaloneApi(DidKeys keys, String serverName) {
        this.keys = keys;
        this.serverName = serverName;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public DidKeys getKeys() {
        return keys;
    }

    public String getBaseUrl() {
        return "http://" + serverName + ":" + port;
    }

    /** DID-signed GET of endpoint with params as its query (params may be null). */
    public Call get(String endpoint, Map<String, ?> params, DidKeys keys, ApiCallback callback) {
        HttpUrl.Builder url = HttpUrl.get(getBaseUrl() + endpoint).newBuilder();
        if (params != null) {
            params.forEach((name, value) -> url.addQueryParameter(name, String.valueOf(value)));
        }
        return request("GET", url.build().toString(), keys, null, endpoint, callback);
    }

    /** DID-signed POST of params, sealed to the server's key (after looking up its DID). */
    public void post(String endpoint, DidKeys keys, Map params, ApiCallback callback) {
        withServerDid(callback, did -> {
            try {
                byte[] sealed = CryptoKey.seal(GSON.toJson(params).getBytes(StandardCharsets.UTF_8), CryptoKey.publicKeyOf(did));
                Map<String, String> body = Collections.singletonMap("sealed", Base64.getEncoder().encodeToString(sealed));
                request("POST", getBaseUrl() + endpoint, keys, body, endpoint, callback);
            } catch (Exception e) {
                callback.onFailure(null, e, null);
            }
        });
    }

    /** The server's DID, from its GET /did. */
    private void withServerDid(ApiCallback callback, Consumer<String> then) {
        if (serverDid != null) {
            then.accept(serverDid);
            return;
        }
        HTTP.newCall(new Request.Builder().url(getBaseUrl() + "/did").build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(call, e, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    String did = response.isSuccessful() && body != null
                            ? GSON.fromJson(body.string(), JsonObject.class).get("did").getAsString() : null;
                    CryptoKey.publicKeyOf(did);
                    serverDid = did;
                } catch (Exception e) {
                    Log.e(TAG, "No server DID from " + getBaseUrl(), e);
                    callback.onFailure(call, e, null);
                    return;
                }
                then.accept(serverDid);
            }
        });
    }

    /**
     * A DID-signed request, not yet sent. Headers: X-DID = keys' DID, X-Timestamp = epoch ms,
     * X-Signature = hex Ed25519 signature of {@link #signedText}. body: null (none), a String or
     * byte[] (sent as is) or an object (sent as its Gson JSON).
     */
    public static Call signedCall(String method, String url, DidKeys keys, Object body) {
        byte[] bytes = body == null ? new byte[0]
                : body instanceof byte[] ? (byte[]) body
                : (body instanceof String ? (String) body : GSON.toJson(body)).getBytes(StandardCharsets.UTF_8);
        HttpUrl httpUrl = HttpUrl.get(url);
        String path = httpUrl.encodedPath() + (httpUrl.encodedQuery() != null ? "?" + httpUrl.encodedQuery() : "");
        String timestamp = String.valueOf(System.currentTimeMillis());
        String signature = CryptoKey.signHex(keys.getKeys(), signedText(method, path, timestamp, bytes).getBytes(StandardCharsets.UTF_8));
        boolean noBody = body == null && (method.equals("GET") || method.equals("DELETE") || method.equals("HEAD"));
        Request request = new Request.Builder().url(httpUrl)
                .method(method, noBody ? null : RequestBody.create(bytes, JSON))
                .header("X-DID", keys.getDid())
                .header("X-Timestamp", timestamp)
                .header("X-Signature", signature)
                .build();
        return HTTP.newCall(request);
    }

    /**
     * Sends a DID-signed request (see {@link #signedCall}); 2xx → callback.onResponse(desc, response),
     * anything else → callback.onFailure.
     */
    public static Call request(String method, String url, DidKeys keys, Object body, String desc, ApiCallback callback) {
        Call call = signedCall(method, url, keys, body);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(call, e, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.isSuccessful()) {
                        callback.onResponse(desc, response);
                    } else {
                        callback.onFailure(call, new IOException("HTTP " + response.code() + " from " + method + " " + url), response);
                    }
                } finally {
                    response.close();
                }
            }
        });
        return call;
    }

    /** METHOD \n PATH(with query) \n TIMESTAMP \n hex(sha256(body)): the text X-Signature signs. */
    public static String signedText(String method, String pathWithQuery, String timestamp, byte[] body) {
        try {
            String bodyHash = LazySodium.toHex(MessageDigest.getInstance("SHA-256").digest(body)).toLowerCase();
            return method + "\n" + pathWithQuery + "\n" + timestamp + "\n" + bodyHash;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
