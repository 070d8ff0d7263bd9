/*
 * Runs one HTTP call through an ApiExecutor step chain and returns the reply body as a string, or
 * null when execution reports failure. Each call builds fresh RequestData parameters and then an
 * executor. Its first step is HeaderRequest, its second FormRequest or MultipartRequest, and its
 * third ExecuteRequest, with ReportRequest as the report step. The four public methods differ only
 * in which private overload they pick and what they feed it. All of them pass 45000 as the timeout
 * and 1 as the retry count.
 */
package com.cmic.mmnews.common.api;

import android.content.Context;
import android.text.TextUtils;

import com.cmic.mmnews.common.api.request.ApiExecutor;
import com.cmic.mmnews.common.api.request.ExecuteRequest;
import com.cmic.mmnews.common.api.request.FormRequest;
import com.cmic.mmnews.common.api.request.HeaderRequest;
import com.cmic.mmnews.common.api.request.MultipartRequest;
import com.cmic.mmnews.common.api.request.ReportRequest;
import com.cmic.mmnews.common.api.request.RequestData;
import com.cmic.mmnews.common.utils.report.ReportSender;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class HttpRequester {

    /**
     * Every request gets this as its reporter. It starts null, and each new assignment applies to
     * all later requests.
     */
    public static ReportSender config = null;

    /**
     * Form variant. isPost sets form encoding, params become the form fields, and originParam is
     * an optional raw body.
     */
    private static String executeRequest(Context context, boolean isPost, String url, Map<String, String> headers,
                                         int connectTimeout, int readTimeout, TreeMap<String, String> params,
                                         String originParam) throws Exception {
        RequestBody sourceParam = null;
        // An empty or null originParam leaves the body unset rather than sending an empty one.
        if (!TextUtils.isEmpty(originParam)) {
            sourceParam = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), originParam);
        }

        RequestData data = new RequestData();
        // The int named readTimeout goes to setRetryCount, and connectTimeout goes to setTimeout.
        data.params = new RequestData.RequestParams.ParamsBuilder().setContext(context).setFormParams(params).setHeaders(headers)
                .setRetryCount(readTimeout).setFormEncoded(isPost).setRequestBody(sourceParam).setUrl(url)
                .setTimeout(connectTimeout).setReporter(config).build();
        ApiExecutor builder = new ApiExecutor.ExecutorBuilder().setParams(data.params)
                .setState(data.state).setFirstStep(new HeaderRequest()).setSecondStep(new FormRequest())
                .setThirdStep(new ExecuteRequest()).setReportStep(new ReportRequest()).build();

        boolean isSuccess = builder.execute();

        // Failure is signalled by null, not by an exception; ApiRequest.checkResponse turns it
        // into NoDataException.
        return isSuccess ? builder.getResponseBody() : null;
    }

    /**
     * Multipart variant, where the objects map becomes the multipart parameters.
     */
    private static String executeRequest(Context context, String url, Map<String, String> headers, int connectTimeout,
                                         int readTimeout, TreeMap<String, Object> objects, RequestBody file) throws Exception {
        RequestData data = new RequestData();
        data.params = new RequestData.RequestParams.ParamsBuilder().setContext(context).setMultipartParams(objects).setUrl(url)
                .setRetryCount(readTimeout).setTimeout(connectTimeout).setReporter(config).build();
        ApiExecutor builder = new ApiExecutor.ExecutorBuilder().setParams(data.params)
                .setState(data.state).setFirstStep(new HeaderRequest())
                .setSecondStep(new MultipartRequest()).setReportStep(new ReportRequest()).setThirdStep(new ExecuteRequest()).build();

        boolean isSuccess = builder.execute();

        return isSuccess ? builder.getResponseBody() : null;
    }

    public static String executeWithObjects(Context context, String url, TreeMap<String, Object> objects) throws Exception {
        return executeRequest(context, url, null, 45000, 1, objects, null);
    }

    public static String executeWithParams(Context context, String url, Map<String, String> headers) throws Exception {
        // There are no form fields, so the caller must put every parameter into the url.
        return executeRequest(context, false, url, headers, 45000, 1, null, null);
    }

    public static String executeWithHeaders(Context context, String url, Map<String, String> headers,
                                            TreeMap<String, String> params) throws Exception {
        // Posts params as form fields, without a raw body.
        return executeRequest(context, true, url, headers, 45000, 1, params, null);
    }

    public static String executeWithBody(Context context, String url, Map<String, String> headers,
                                         TreeMap<String, String> params, String originParam) throws Exception {
        // Sends the form fields plus the raw originParam string as the body.
        return executeRequest(context, true, url, headers, 45000, 1, params, originParam);
    }
}
