/*
 * Reports a request's outcome to params.reporter and is run by ApiExecutor after all attempts. It
 * parses the response body for a code and a status, strips the app name from the url path, and
 * passes on timing, status and these values. This happens only when the reporter is enabled and
 * the path is in the AppSettings scopes.
 */
package com.cmic.mmnews.common.api.request;

import android.text.TextUtils;

import com.cmic.mmnews.common.api.config.AppSettings;
import com.cmic.mmnews.common.api.exception.NotConnectionException;
import com.cmic.mmnews.common.api.helper.ApiUtils;
import com.cmic.mmnews.common.api.helper.JsonUtils;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.api.model.ApiStatusModel;
import com.cmic.mmnews.common.utils.Logger;
import com.google.gson.reflect.TypeToken;

import java.util.Set;

public class ReportRequest extends RequestStep {
    @Override
    public boolean execute() {
        if (!isReady()) {
            return false;
        }
        String url = state.url;
        String path = ApiUtils.getUrlPath(url);
        boolean enabled = isReportable(path);
        // A request that failed the network check is neither timed nor reported.
        if (!(state.error != null && state.error instanceof NotConnectionException)) {
            // Set here, so the reported cost runs from the network check to this step and spans
            // all attempts.
            state.endTime = System.currentTimeMillis();
            if (enabled && params.reporter != null) {
                String retCode = null;
                String status = null;
                try {
                    // A parse failure or missing fields leave retCode and status null, and the
                    // report is still sent.
                    if (state.responseBody != null) {
                        java.lang.reflect.Type type = new TypeToken<ApiResponseObj<ApiStatusModel>>() {
                        }.getType();
                        ApiResponseObj<ApiStatusModel> responseObj = (ApiResponseObj<ApiStatusModel>) JsonUtils.fromJson(state.responseBody, type);
                        if (responseObj != null) {
                            retCode = responseObj.code;
                            if (responseObj.data != null) {
                                status = "" + responseObj.data.status;
                            }
                        }
                    }
                    String appName = AppSettings.getInstance().getAppName();
                    if (!TextUtils.isEmpty(appName)) {
                        // Every occurrence of the app name is removed, matching the key used by
                        // isApiRegistered.
                        path = path.replace(appName, "");
                    }
                } catch (Exception e) {
                    Logger.logException(ReportRequest.class, e);
                }
                Logger.infoWithTag("API_REQUEST", String.format("service: %s, status: %s, cost: %s ms.",
                        path, state.statusCode, (state.endTime - state.startTime)));
                params.reporter.report(params.context, url, path, state.startTime, state.endTime,
                        state.statusCode, retCode, status);
            }
        }
        return true;
    }

    private boolean isReportable(String url) {
        return params.reporter != null && params.reporter.isEnabled() && isApiRegistered(url);
    }

    /**
     * Removes every occurrence of the app name from the path and looks up what remains in the
     * configured scopes. It returns false for an empty path, an empty remainder or no scopes.
     */
    public static boolean isApiRegistered(String url) {
        if (!TextUtils.isEmpty(url)) {
            String appName = AppSettings.getInstance().getAppName();
            if (!TextUtils.isEmpty(appName)) {
                url = url.replace(appName, "");
            }
            if (!TextUtils.isEmpty(url)) {
                Set<String> scopes = AppSettings.getInstance().getScopes();
                return scopes != null && scopes.contains(url);
            }
        }
        return false;
    }
}
