/*
 * Fires advert tracking GETs without waiting on them: report queues one asynchronous call per
 * non-empty url on a shared client, and the callbacks only log the status code or the error.
 */
package com.cmic.mmnews.common.api.report;

import android.content.Context;
import android.text.TextUtils;

import com.cmic.mmnews.common.utils.Logger;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Third-party advert tracking: sends a GET to each tracking url of an advert in the background.
 * The result is only logged, so tracking never holds up the page.
 */
public class ExposureReporter {

    /**
     * One client serves every report, so all calls share its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * The context is not used; this does exactly what report does.
     */
    public static void reportExposure(Context context, String reportId, List<String> exposureUrls) {
        report(reportId, exposureUrls);
    }

    public static void report(final String reportId, List<String> urls) {
        if (urls == null) {
            return;
        }
        // Each url is queued on its own, so an empty or rejected url skips only itself.
        for (final String url : urls) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            try {
                client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Logger.logException(ExposureReporter.class, e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        Logger.info(ExposureReporter.class, reportId + " " + url + " : " + response.code());
                        // Closing the response returns its connection to the pool; the body is
                        // never read.
                        response.close();
                    }
                });
            } catch (IllegalArgumentException e) {
                // not an http(s) url
                Logger.logException(ExposureReporter.class, e);
            }
        }
    }
}
