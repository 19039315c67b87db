/*
 * Turns the server's answer to a create request into a Circle, points the cached managed wrapper
 * at it and passes it to the caller's callback.
 */
package com.dranoren.digitallife.family;

import android.util.Log;

import com.dranoren.dlt.ApiCallback;

import java.io.IOException;
import java.util.function.Function;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class CreateCircleCallback implements ApiCallback {
    private Function<Circle, Void> callback;
    private PolicyManager manager;
    private ManagedCircle mCircle;

    CreateCircleCallback(PolicyManager manager, ManagedCircle mCircle, Function<Circle, Void> _callback) {
        callback = _callback;
        this.manager = manager;
        this.mCircle = mCircle;
    }

    /**
     * The callback gets null here, for an empty body and for a read error, so callers treat null
     * as failure.
     */
    @Override
    public void onFailure(Call call, Exception e, Response response) {
        callback.apply(null);
    }

    @Override
    public void onResponse(String desc, Response response) {
        try {
            ResponseBody body = response.body();
            if (body != null) {
                // fromJson links members and policy before the wrapper is redirected, so the
                // callback receives a circle whose references are already linked.
                Circle newCircle = Circle.fromJson(body, manager);
                mCircle.circle = newCircle;
                callback.apply(newCircle);
            }

            else {
                Log.e("CIRCLE-CREATE", "Empty response body; circle creation unsucessful.");
                callback.apply(null);
            }
        } catch (IOException e) {
            Log.e("CIRCLE-CREATE", e.getMessage(), e);
            callback.apply(null);
        }
    }

}
