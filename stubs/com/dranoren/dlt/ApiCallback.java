// Replaces com.dranoren.dlt.ApiCallback of the maker's key library (not served).
package com.dranoren.dlt;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Outcome of a request made with {@link DidAuthStandaloneApi#request}: onResponse for a 2xx answer
 * (desc = the label the caller gave), onFailure for a network error (response null) or any other
 * status (an IOException naming it, plus the response). Called on OkHttp's thread; the response is
 * closed once the callback returns.
 */
public interface ApiCallback {
    void onFailure(Call call, Exception e, Response response);

    void onResponse(String desc, Response response);
}
