/*
 * Holds the two objects every step shares. RequestParams is the fixed input, set once through
 * ParamsBuilder. RequestState is the mutable record that ApiExecutor resets for each attempt and
 * the steps fill in. Steps read params and write state; ApiExecutor reads state to decide between
 * success, retry and failure, and the report step reads it last.
 */
package com.cmic.mmnews.common.api.request;

import android.content.Context;

import com.cmic.mmnews.common.utils.report.ReportSender;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RequestData {
    public RequestParams params;
    public RequestState state = new RequestState();

    public static class RequestState {
        public Request.Builder requestBuilder;
        public OkHttpClient client;

        /**
         * Copied from params.url by the network check; ExecuteRequest may replace it with the
         * resolved url on a 404.
         */
        public String url;

        public String errorMessage;
        public String retryUrl;
        /**
         * Milliseconds from System.currentTimeMillis. startTime is set in the network check and
         * endTime by ReportRequest.
         */
        public long startTime;
        public long endTime;
        public String responseBody;
        /**
         * -1 at the start of each attempt until a response arrives, then the HTTP code of that
         * response.
         */
        public int statusCode;

        /**
         * attempt is zero-based; maxAttempts is set to retryCount.
         */
        public int attempt;
        public int maxAttempts;

        /**
         * Copied from statusCode and url by ExecuteRequest when another attempt follows.
         */
        public int lastStatusCode;
        public String lastUrl;
        /**
         * Not reset between attempts.
         */
        public ArrayList<String> failedUrls = new ArrayList<String>();

        /**
         * Last stage reached: 0 after a reset or with no network, 1 headers, 2 body, 3 send.
         */
        public int step;

        public boolean success;
        /**
         * Exception thrown out of ApiExecutor.execute, stored before the rethrow.
         */
        public Exception error;

        /**
         * Holds the value read from TokenStore in the network check and passed to signing.
         */
        public String networkType;
    }


    public static class RequestParams {
        public Context context;
        /**
         * Number of attempts, not extra retries: 1 sends once and 0 sends nothing.
         */
        public int retryCount = 0;
        public Class responseClass;
        /**
         * Milliseconds; only the first shared client built uses it.
         */
        public int timeout;

        public String url;
        /**
         * Selects a form body and form-param signing instead of url-only signing.
         */
        public boolean formEncoded;

        public Map<String,String> headers;
        public TreeMap<String,String> formParams;
        public RequestBody requestBody;
        public TreeMap<String,Object> multipartParams;

        public ReportSender reporter;

        /**
         * Copies the builder's references. Maps are shared, not copied, so later changes to them
         * show here.
         */
        public RequestParams(ParamsBuilder builder) {
            this.context = builder.context;
            this.retryCount = builder.retryCount;
            this.responseClass = builder.responseClass;
            this.timeout = builder.timeout;

            this.url = builder.url;
            this.formEncoded = builder.formEncoded;
            this.headers = builder.headers;
            this.formParams = builder.formParams;
            this.requestBody = builder.requestBody;
            this.multipartParams = builder.multipartParams;
            this.reporter = builder.reporter;
        }

        public static class ParamsBuilder {
            public Context context;
            public int retryCount;
            public Class responseClass;
            public int timeout;

            public String url;
            public boolean formEncoded;

            public Map<String,String> headers;
            public TreeMap<String,String> formParams;
            public TreeMap<String,Object> multipartParams;
            public RequestBody requestBody;
            public ReportSender reporter;

            public RequestParams.ParamsBuilder setContext(Context context) {
                this.context = context;
                return this;
            }

            public RequestParams.ParamsBuilder setRetryCount(int retryCount) {
                this.retryCount = retryCount;
                return this;
            }

            public RequestParams.ParamsBuilder setTimeout(int timeout) {
                this.timeout = timeout;
                return this;
            }

            public RequestParams.ParamsBuilder setUrl(String url) {
                this.url = url;
                return this;
            }

            public RequestParams.ParamsBuilder setFormEncoded(boolean formEncoded) {
                this.formEncoded = formEncoded;
                return this;
            }

            public RequestParams.ParamsBuilder setHeaders(Map<String,String> headers) {
                this.headers = headers;
                return this;
            }

            public RequestParams.ParamsBuilder setFormParams(TreeMap<String,String> formParams) {
                this.formParams = formParams;
                return this;
            }

            public RequestParams.ParamsBuilder setRequestBody(RequestBody requestBody) {
                this.requestBody = requestBody;
                return this;
            }

            public RequestParams.ParamsBuilder setMultipartParams(TreeMap<String,Object> multipartParams) {
                this.multipartParams = multipartParams;
                return this;
            }

            public RequestParams.ParamsBuilder setReporter(ReportSender reporter) {
                this.reporter = reporter;
                return this;
            }

            public RequestParams build() {
                return new RequestParams(this);
            }
        }
    }


}
