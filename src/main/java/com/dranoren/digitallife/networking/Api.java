package com.dranoren.digitallife.networking;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.dranoren.digitallife.family.Circle;
import com.dranoren.dlt.ApiCallback;
import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.DecryptedMqttMessage;
import com.dranoren.dlt.DerivedKeyClient;
import com.dranoren.dlt.DidAuthStandaloneApi;
import com.dranoren.dlt.DidKeys;
import com.dranoren.dlt.NotificationField;
import com.dranoren.dlt.SuccessResponse;
import com.dranoren.dlt.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.ipfs.multibase.Base58;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Client of the home server (setting homeServerUrl) and of the ClearNODE's pairing: JSON requests
 * DID-signed with the keys each call is given. Callbacks run on OkHttp's thread.
 */
public class Api {
    private static final String TAG = "Api";
    private static final Gson gson = new Gson();
    /** Setting (servers.xml) of the ClearNODE's pairing service; its host is the one scanned. */
    private static final String CLEAR_NODE_URL = "clearNodeUrl";

    private final DerivedKeyClient keyClient;

    /** useDemoServer: there is no demo home server here, so every call goes to the home-server setting. */
    public Api(DerivedKeyClient keyClient, boolean useDemoServer) {
        this.keyClient = keyClient;
    }

    public DerivedKeyClient getKeyClient() {
        return keyClient;
    }

    public static Gson getGson() {
        return gson;
    }

    /** The keys of a key context such as "&lt;parentDid&gt;/person/Ann", derived from the master key. */
    public DidKeys newDid(String keyContext, long keyId) {
        return keyClient.deriveDidKeys(keyContext, keyId);
    }

    private HttpUrl.Builder url(String path) {
        return HttpUrl.get(Utils.getHomeServerUrl(keyClient.getAppContext()) + path).newBuilder();
    }

    /** GET /circles: the signer's circles, a JSON array. */
    public Call lsCircles(DidKeys signingKeys, ApiCallback callback) {
        return DidAuthStandaloneApi.request("GET", url("/circles").toString(), signingKeys, null, "lsCircles", callback);
    }

    /** GET /circles?name=: the signer's circles of that name, a JSON array. */
    public Call getCircle(String name, DidKeys signingKeys, ApiCallback callback) {
        return DidAuthStandaloneApi.request("GET", url("/circles").addQueryParameter("name", name).toString(),
                signingKeys, null, "getCircle", callback);
    }

    /** POST /circles: creates or replaces the circle of its DID; the answer is the stored circle. */
    public Call newCircle(Circle circle, DidKeys signingKeys, ApiCallback callback) {
        return DidAuthStandaloneApi.request("POST", url("/circles").toString(), signingKeys, gson.toJson(circle), "newCircle", callback);
    }

    /** DELETE /circles/&lt;did&gt;; the callback always gets a response, unsuccessful on any failure. */
    public Call deleteCircle(Circle circle, DidKeys signingKeys, Function<SuccessResponse, Void> callback) {
        return DidAuthStandaloneApi.request("DELETE", url("/circles").addPathSegment(circle.getDid()).toString(),
                signingKeys, null, "deleteCircle", successCallback(callback));
    }

    /**
     * POST /notifications/approve: the user's approval of a push, signed with the app keys of the
     * push's package; body {messageId, packageName, domain, fields: [{name, type, value}],
     * clearExtras: the JSON object given, or null}. The callback always gets a response.
     */
    public Call approveNotification(DecryptedMqttMessage message, String clearExtrasJson, Boolean hasClearExtras,
                                    Function<SuccessResponse, Void> callback) {
        String pkg = message.getPackageName() != null ? message.getPackageName() : keyClient.getPackageName();
        List<Map<String, Object>> fields = new ArrayList<>();
        for (NotificationField field : message.getFields()) {
            fields.add(field.toMap());
        }
        Map<String, Object> body = new HashMap<>();
        body.put("messageId", message.getId());
        body.put("packageName", pkg);
        body.put("domain", message.getDomain());
        body.put("fields", fields);
        body.put("clearExtras", Boolean.TRUE.equals(hasClearExtras) && clearExtrasJson != null
                ? JsonParser.parseString(clearExtrasJson) : null);
        return DidAuthStandaloneApi.request("POST", url("/notifications/approve").toString(), keyClient.deriveDidKeys(pkg, 0),
                gson.toJson(body), "approveNotification", successCallback(callback));
    }

    /**
     * Answer to the "clearnode/master" command: the DID of the ClearNODE master keys, their 32-byte
     * seed and the OYN code (UTF-8), each sealed to the node's one-time public key (the Base64
     * challenge) by ClearNode.encryptForChallenge (hex), and whether the node resets.
     */
    public static Map<String, Object> getMasterSeedSyncBody(String challengeBase64, String oynCode, DidKeys masterKeys, boolean reset) {
        String challenge = Base58.encode(Base64.getDecoder().decode(challengeBase64));
        byte[] seed = Arrays.copyOf(masterKeys.getKeys().getSecretKey().getAsBytes(), 32);
        Map<String, Object> body = new HashMap<>();
        body.put("did", masterKeys.getDid());
        body.put("seed", ClearNode.encryptForChallenge(challenge, Base58.encode(seed)));
        body.put("oyn", oynCode != null
                ? ClearNode.encryptForChallenge(challenge, Base58.encode(oynCode.getBytes(StandardCharsets.UTF_8))) : null);
        body.put("reset", reset);
        return body;
    }

    /**
     * Pairs with the ClearNODE at the host saved from its one-time code (the pairing service of
     * setting clearNodeUrl, on that host). The ClearNODE keys are registered with the home server
     * first; then the node gets, signed by them, the code, the node's own DID and the seed of that
     * DID's keys sealed to the node's challenge key (the key of its GET /did). The callback always
     * gets a response, unsuccessful when a step fails.
     */
    public void connectClearNode(Activity activity, String otpCode, Function<SuccessResponse, Void> callback) {
        String host = BaseApplication.getClearNodeHost();
        if (host == null) {
            callback.apply(new SuccessResponse(false));
            return;
        }
        Uri setting = Uri.parse(Utils.getServerUrl(activity, CLEAR_NODE_URL));
        String url = setting.buildUpon().encodedAuthority(host + ":" + setting.getPort()).build().toString();
        ClearNode.registerClearNodeKeys(nodeKeys -> {
            if (nodeKeys == null) {
                callback.apply(new SuccessResponse(false));
                return null;
            }
            DidKeys ownerKeys = ClearNode.getClearNodeKeys();
            DidAuthStandaloneApi.request("GET", url + "/did", ownerKeys, null, "clearNodeChallenge", new ApiCallback() {
                @Override
                public void onFailure(Call call, Exception e, Response response) {
                    Log.e(TAG, "No challenge from the ClearNODE at " + url, e);
                    callback.apply(new SuccessResponse(false));
                }

                @Override
                public void onResponse(String desc, Response response) {
                    String challenge;
                    try {
                        challenge = gson.fromJson(response.body().string(), JsonObject.class).get("did").getAsString()
                                .substring(CryptoKey.DID_PREFIX.length());
                    } catch (Exception e) {
                        onFailure(null, e, response);
                        return;
                    }
                    Map<String, Object> pairing = new HashMap<>();
                    pairing.put("otp", otpCode);
                    pairing.put("did", nodeKeys.getDid());
                    pairing.put("seed", ClearNode.getEncryptedClearNodeSeed(challenge, null));
                    DidAuthStandaloneApi.request("POST", url + "/pair", ownerKeys, gson.toJson(pairing), "connectClearNode",
                            successCallback(callback));
                }
            });
            return null;
        });
    }

    /**
     * Approves the web log-in of the page url (its verkey from the QR code or deep link) with the
     * home server: POST /login/qr, signed with this app's keys, with the user's wallet addresses.
     */
    public void passwordlessQRLogin(String verkey, String url, boolean isUUID, Map<String, String> walletAddresses,
                                    Function<SuccessResponse, Void> callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("verkey", verkey);
        body.put("url", url);
        body.put("uuid", isUUID);
        body.put("wallets", walletAddresses);
        DidAuthStandaloneApi.request("POST", url("/login/qr").toString(), keyClient.getAppKeys(), gson.toJson(body),
                "passwordlessQRLogin", successCallback(callback));
    }

    /** Reads a {"success": bool} answer; a failed request or unreadable answer gives success false. */
    private static ApiCallback successCallback(Function<SuccessResponse, Void> callback) {
        return new ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, Response response) {
                Log.e(TAG, "Request failed.", e);
                callback.apply(new SuccessResponse(false));
            }

            @Override
            public void onResponse(String desc, Response response) {
                SuccessResponse result = null;
                try {
                    ResponseBody body = response.body();
                    result = body != null ? gson.fromJson(body.string(), SuccessResponse.class) : null;
                } catch (Exception e) {
                    Log.e(TAG, desc + ": unreadable answer.", e);
                }
                callback.apply(result != null ? result : new SuccessResponse(false));
            }
        };
    }
}
