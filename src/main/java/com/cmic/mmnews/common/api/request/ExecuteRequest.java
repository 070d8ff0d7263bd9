/*
 * Sends the built request with the shared client, records the status code and body in the shared
 * state, and closes the response. Bodies of 200 and 203 responses are read and trimmed, and a 404
 * replaces state.url with the url of the final request. Any exception is logged, not thrown, so
 * ApiExecutor judges the attempt from statusCode alone.
 */
package com.cmic.mmnews.common.api.request;

import android.text.TextUtils;

import com.cmic.mmnews.common.utils.Logger;

import java.io.IOException;

import okhttp3.Response;

public class ExecuteRequest extends RequestStep {
    @Override
    public boolean execute() {
        Response response = null;
        try {
            state.step = 3;

            state.requestBuilder.url(state.url);

            // Blocking call. An IOException here leaves statusCode at -1 from prepareAttempt and
            // is caught below.
            response = state.client.newCall(state.requestBuilder.build()).execute();
            if (null != response) {
                state.statusCode = response.code();
            }
            if (state.statusCode == 200 || state.statusCode == 203) {
                if (null != response && null != response.body()) {
                    try {
                        // Setting -1 before the rethrow makes the attempt count as failed even
                        // though a 200 arrived.
                        state.responseBody = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        state.statusCode = -1;
                        throw e;
                    }
                    if (null != state.responseBody) {
                        state.responseBody = state.responseBody.trim();
                    }
                    Logger.info(ExecuteRequest.class, "apiRequest resPonse : " + state.responseBody);
                    // A 203 body is kept, but the step returns false.
                    if (state.statusCode == 200) {
                        return true;
                    }
                }
            } else if (state.statusCode == 404) {
                // This is the url of the request that produced the response, which can differ from
                // state.url after redirects.
                String resolvedUrl = response.request().url().url().toString();
                state.url = resolvedUrl;
            }
        } catch (Exception e) {
            Logger.logException(ExecuteRequest.class, e);
        } finally {
            if (response != null) {
                response.close();
            }
        }
        // This attempt's status and url go to lastStatusCode and lastUrl only when another attempt
        // follows. With maxAttempts 3, that is attempts 0 and 1 but not 2.
        if (state.attempt < state.maxAttempts - 1) {
            state.lastStatusCode = state.statusCode;
            state.lastUrl = state.url;
            if (!TextUtils.isEmpty(state.retryUrl)) {
                state.failedUrls.add(state.retryUrl);
            }
        }
        return false;
    }
}
