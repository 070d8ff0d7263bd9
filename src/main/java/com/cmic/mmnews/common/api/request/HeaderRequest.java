/*
 * Adds the caller's headers, a User-Agent and a sign header to the request builder. The sign is
 * computed from state.url and networkType, which the network check fills, and also from formParams
 * when the request is form-encoded. It must therefore run after ApiExecutor has set those fields.
 */
package com.cmic.mmnews.common.api.request;

import android.content.Context;
import android.os.Build;

import com.cmic.mmnews.common.api.helper.ApiUtils;
import com.cmic.mmnews.common.utils.DeviceUtils;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.StringUtils;

import java.util.Map;

public class HeaderRequest extends RequestStep {
    /**
     * Cache shared by all instances and written by buildUserAgent.
     */
    public static String userAgent = null;

    @Override
    public boolean execute() {
        if (!isReady()) {
            return false;
        }
        state.step = 1;
        if (params.headers != null && !params.headers.isEmpty()) {
            for (Map.Entry<String, String> header : params.headers.entrySet()) {
                // Null keys and null values are skipped.
                if (header.getKey() != null && header.getValue() != null) {
                    // header() replaces any earlier value of the same name.
                    state.requestBuilder.header(header.getKey(), header.getValue());
                }
            }
        }
        try {
            String userAgent = buildUserAgent(params.context);
            if (userAgent != null) {
                // A User-Agent passed in params.headers is replaced by the built one.
                state.requestBuilder.removeHeader("User-Agent");
                state.requestBuilder.header("User-Agent", userAgent);
            }
        } catch (Exception e) {
            Logger.logException(HeaderRequest.class, e);
        }
        String sign;
        // Form requests sign the url together with the form params; other requests sign the url
        // alone.
        if (params.formEncoded) {
            sign = ApiUtils.signParams(params.context, state.url, params.formParams, state.networkType);
        } else {
            sign = ApiUtils.signUrl(params.context, state.url, state.networkType);
        }
        if (sign != null) {
            state.requestBuilder.header("sign", sign);
        }
        return true;
    }

    /**
     * Builds the string once and caches it when the http.agent property is non-empty. The
     * property's text is not part of the result; only whether it is empty matters. When the
     * property is null, nothing is cached and the next call reads it again.
     */
    public static String buildUserAgent(Context context) {
        if (userAgent == null) {
            userAgent = System.getProperty("http.agent");
            if (!StringUtils.isEmpty(userAgent)) {
                StringBuilder sb = new StringBuilder();
                sb.append("android").append("(").append(DeviceUtils.getOsVersion()).append(")")
                        .append(";").append(DeviceUtils.getDeviceModel()).append(";Build")
                        .append("(").append(Build.ID).append(")").append(";")
                        .append("okhttp").append(";").append("acme");
                userAgent = sb.toString();
            }
        }
        return userAgent;
    }

}
