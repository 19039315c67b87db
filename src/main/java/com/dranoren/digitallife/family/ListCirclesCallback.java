/*
 * Adapts the circle-list API call to a plain callback. It parses the response body with Gson,
 * links each circle back to the policy manager, and hands the result on once per response.
 */
package com.dranoren.digitallife.family;

import android.util.Log;

import com.dranoren.dlt.ApiCallback;
import com.google.gson.Gson;

import java.util.function.Function;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Turns a JSON array of circles into a CircleList. The callback gets null on a request failure,
 * an empty body or an unreadable one.
 */
public class ListCirclesCallback implements ApiCallback {
    private Function<CircleList, Void> callback;
    private PolicyManager manager;

    ListCirclesCallback(PolicyManager manager, Function<CircleList, Void> _callback) {
        callback = _callback;
        this.manager = manager;
    }

    @Override
    public void onFailure(Call call, Exception e, Response response) {
        callback.apply(null);
    }

    @Override
    public void onResponse(String desc, Response response) {
        Circle[] circles = null;
        try {
            ResponseBody body = response.body();
            // string() reads the whole body. Gson returns null for an empty body, and a parse
            // error is caught and logged, so both end as a null result.
            circles = body == null ? null : new Gson().fromJson(body.string(), Circle[].class);
        } catch (Exception e) {
            Log.e("CIRCLE-LIST", e.getMessage(), e);
        }

        if (circles == null) {
            callback.apply(null);
            return;
        }
        // An empty JSON array still yields an empty CircleList, not null.
        for (Circle c : circles) {
            Circle.initCircleReferences(c, manager);
        }
        callback.apply(new CircleList(circles));
    }
}
