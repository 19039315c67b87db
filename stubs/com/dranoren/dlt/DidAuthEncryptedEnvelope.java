// Replaces com.dranoren.dlt.DidAuthEncryptedEnvelope of the maker's key library (not served).
package com.dranoren.dlt;

import android.util.Log;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.function.Function;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Answer handler of {@link DidAuthStandaloneApi}: opens the {"sealed": base64} answer with keys,
 * parses the JSON into responseType and calls back with it; null on any failure.
 */
public class DidAuthEncryptedEnvelope<T> implements ApiCallback {
    private static final String TAG = "DidAuthEnvelope";
    private final DidKeys keys;
    private final Function<T, Void> callback;
    private final String label;
    private final Class<T> responseType;
    private final DidAuthStandaloneApi api;

    public DidAuthEncryptedEnvelope(DidKeys keys, Function<T, Void> callback, String label, Class<T> responseType, DidAuthStandaloneApi api) {
        this.keys = keys;
        this.callback = callback;
        this.label = label;
        this.responseType = responseType;
        this.api = api;
    }

    @Override
    public void onFailure(Call call, Exception e, Response response) {
        Log.e(TAG, String.format("%s at %s failed.", label, api.getBaseUrl()), e);
        callback.apply(null);
    }

    @Override
    public void onResponse(String desc, Response response) {
        T result = null;
        try {
            JsonObject answer = DidAuthStandaloneApi.GSON.fromJson(response.body().string(), JsonObject.class);
            byte[] plain = CryptoKey.openSealed(Base64.getDecoder().decode(answer.get("sealed").getAsString()), keys.getKeys());
            if (plain != null) {
                result = DidAuthStandaloneApi.GSON.fromJson(new String(plain, StandardCharsets.UTF_8), responseType);
            } else {
                Log.e(TAG, label + ": the answer is not sealed to " + keys.getDid());
            }
        } catch (Exception e) {
            Log.e(TAG, label + ": unreadable answer from " + api.getBaseUrl(), e);
        }
        callback.apply(result);
    }
}
