package com.dranoren.digitallife.networking;

import android.util.Log;

import com.dranoren.dlt.ApiCallback;
import com.dranoren.dlt.DecryptedMqttMessage;
import com.dranoren.dlt.DerivedKeyClient;
import com.dranoren.dlt.DidAuthStandaloneApi;
import com.dranoren.dlt.DidKeys;
import com.dranoren.dlt.NotificationField;
import com.dranoren.dlt.SuccessResponse;
import com.dranoren.dlt.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import io.ipfs.multibase.Base58;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Client of the home server's API, DID-signed with keys of the key client's user.
 */
public class Api {
    private static final String TAG = "Api";
    private static final Gson gson = new Gson();

    private final DerivedKeyClient keyClient;
    private final boolean useDemoServer;

    public Api(DerivedKeyClient keyClient, boolean useDemoServer) {
        this.keyClient = keyClient;
        this.useDemoServer = useDemoServer;
    }

    public DerivedKeyClient getKeyClient() {
        return keyClient;
    }

    public static Gson getGson() {
        return gson;
    }

    /**
     * Sends the user's approval of a push: POST /notifications/approve, signed with the app keys of
     * the push's package, body {messageId, packageName, domain, fields: [{name, type, value}],
     * clearExtras: the JSON object given or null}. The callback always gets a response (false on
     * any failure).
     */
    public void approveNotification(DecryptedMqttMessage message, String clearExtrasJson, Boolean hasClearExtras,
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
        post("/notifications/approve", keyClient.deriveDidKeys(pkg, 0), body, callback);
    }

    /**
     * Body of the answer to the "clearnode/master" command: the ClearNODE master keys' DID, their
     * 32-byte seed and the OYN code (UTF-8), each sealed to the node's one-time public key (the
     * Base64 challenge) with ClearNode.encryptForChallenge (hex), and whether the node resets.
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

    private void post(String path, DidKeys keys, Object body, Function<SuccessResponse, Void> callback) {
        String url = Utils.getHomeServerUrl(keyClient.getAppContext()) + path;
        DidAuthStandaloneApi.request("POST", url, keys, body, path, new ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, Response response) {
                Log.e(TAG, "Request failed: " + path, e);
                callback.apply(new SuccessResponse(false));
            }

            @Override
            public void onResponse(String desc, Response response) {
                SuccessResponse result;
                try (ResponseBody responseBody = response.body()) {
                    result = gson.fromJson(responseBody.string(), SuccessResponse.class);
                } catch (IOException | RuntimeException e) {
                    Log.e(TAG, "Unreadable answer to " + path, e);
                    result = null;
                }
                callback.apply(result != null ? result : new SuccessResponse(false));
            }
        });
    }
}
