/*
 * Runs one HTTP request as a chain of steps over a shared RequestState, with retries and a final
 * report. execute checks the network once, then for each attempt resets the state with
 * prepareAttempt and runs the bound steps in order. It reads statusCode after each attempt: 200
 * ends with success, 404 throws at once, and any other code moves on to the next attempt. The
 * report step runs in finally, so it sees the final state whether the call succeeded, failed or
 * threw.
 */
package com.cmic.mmnews.common.api.request;

import com.cmic.mmnews.common.api.exception.NetworkErrorException;
import com.cmic.mmnews.common.api.exception.NotConnectionException;
import com.cmic.mmnews.common.api.exception.NotFoundResourceException;
import com.cmic.mmnews.common.api.helper.ApiUtils;
import com.cmic.mmnews.common.api.helper.TokenStore;
import com.cmic.mmnews.common.utils.Logger;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ApiExecutor {

    /**
     * Mutable record shared with every step; the executor resets it for each attempt and reads
     * statusCode to decide the outcome.
     */
    private RequestData.RequestState state;
    private RequestData.RequestParams params;

    /**
     * Steps run in list order: first, second, third. Unset builder slots are left out, so a
     * builder with only the first and third set gives a two-step list.
     */
    private ArrayList<RequestStep> steps = new ArrayList<RequestStep>();

    /**
     * Kept out of steps so it runs once per execute call, in finally, rather than once per
     * attempt.
     */
    private RequestStep reportStep;

    public ApiExecutor(ExecutorBuilder builder) {
        params = builder.params;
        state = builder.state;
        if (builder.firstStep != null) {
            steps.add(builder.firstStep);
        }
        if (builder.secondStep != null) {
            steps.add(builder.secondStep);
        }
        if (builder.thirdStep != null) {
            steps.add(builder.thirdStep);
        }
        reportStep = builder.reportStep;
    }

    /**
     * Returns true on the first attempt that ends with 200. It throws NotFoundResourceException on
     * 404, NetworkErrorException when attempts run out, and NotConnectionException when there is
     * no network.
     */
    public boolean execute() throws Exception {
        Logger.info(ApiExecutor.class, "request url = " + params.url);
        try {
            // Runs once before the loop; it fills the url, start time and client that every
            // attempt reuses.
            checkNetwork();
            // With retryCount 0 the loop never runs and statusCode keeps its old value, for
            // example 0 on a fresh RequestState, so the check below throws NetworkErrorException.
            for (int i = 0; i < params.retryCount; i++) {
                prepareAttempt(i);
                // The boolean each step returns is ignored; a step that returns false does not
                // stop later steps.
                for (RequestStep step : steps) {
                    if (step != null) {
                        step.bind(params, state);
                        step.execute();
                    }
                }
                if (state.statusCode == 200) {
                    state.success = true;
                    return true;
                } else if (state.statusCode == 404) {
                    throw new NotFoundResourceException(state.statusCode, state.url);
                }
            }
            Logger.info(ApiExecutor.class, "request status = " + state.statusCode);
            // Reached when every attempt ended with another code. For example, retryCount 3 with
            // three 500 responses ends here with status 500.
            if (state.statusCode != 200) {
                throw new NetworkErrorException("http status:" + state.statusCode, state.statusCode, state.url, "");//请求异常
            }
            return false;
        } catch (Exception e) {
            // The exception is stored before the rethrow so the report step in finally can see it,
            // for example to skip reporting a NotConnectionException.
            state.error = e;
            throw e;
        } finally {
            // Runs on success, on failure and on exception, after state holds the final outcome.
            if (reportStep != null) {
                reportStep.bind(params, state);
                reportStep.execute();
            }
        }
    }

    /**
     * Gives the body of the last attempt only when that attempt ended with 200; a 203 body read by
     * ExecuteRequest is not returned.
     */
    public String getResponseBody() {
        if (state.statusCode == 200) {
            return state.responseBody;
        }
        return null;
    }

    /**
     * One client for all executors, created lazily by buildClient.
     */
    private static volatile OkHttpClient sharedClient;

    private void checkNetwork() throws Exception {
        if (!ApiUtils.isNetworkConnected(params.context)) {
            state.step = 0;
            Logger.error(ApiExecutor.class, "network is not available");
            throw new NotConnectionException();
        }
        state.startTime = System.currentTimeMillis();
        state.url = params.url;
        // The TokenStore value is kept in networkType and later passed to signing by
        // HeaderRequest.
        state.networkType = TokenStore.getAccessSecret(params.context);
        state.client = buildClient(params.timeout);
    }

    /**
     * Clears every per-attempt result so a value from an earlier attempt cannot be read as this
     * one's. The new builder also keeps headers from stacking; failedUrls is not cleared and
     * collects across attempts.
     */
    private void prepareAttempt(int i) {
        state.requestBuilder = new Request.Builder();
        state.attempt = i;
        state.maxAttempts = params.retryCount;
        state.retryUrl = null;
        state.errorMessage = null;

        state.responseBody = null;
        // -1 marks that no response has arrived yet; ExecuteRequest overwrites it only when a
        // response comes back.
        state.statusCode = -1;

        state.lastStatusCode = -1;
        state.lastUrl = null;

        state.step = 0;

        state.success = false;

        state.error = null;
    }

    /**
     * Double-checked locking on the volatile field builds a single client. The timeout from the
     * first caller sets connect, read and write timeouts for every later call, and later timeout
     * values are not used.
     */
    private OkHttpClient buildClient(int timeout) {
        if (sharedClient == null) {
            synchronized (ApiExecutor.class) {
                if (sharedClient == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.connectTimeout((long) timeout, TimeUnit.MILLISECONDS);
                    builder.readTimeout((long) timeout, TimeUnit.MILLISECONDS);
                    builder.writeTimeout((long) timeout, TimeUnit.MILLISECONDS);
                    sharedClient = builder.build();
                }
            }
        }
        return sharedClient;
    }

    /**
     * Each setter returns the builder so calls can chain; build hands it to the ApiExecutor
     * constructor, which copies the fields.
     */
    public static class ExecutorBuilder {
        private RequestData.RequestParams params;

        private RequestStep firstStep;
        private RequestStep secondStep;
        private RequestStep thirdStep;
        private RequestStep reportStep;
        private RequestData.RequestState state;

        public ExecutorBuilder setParams(RequestData.RequestParams params) {
            this.params = params;
            return this;
        }

        public ExecutorBuilder setState(RequestData.RequestState state) {
            this.state = state;
            return this;
        }

        public ExecutorBuilder setThirdStep(RequestStep request) {
            this.thirdStep = request;
            return this;
        }

        public ExecutorBuilder setFirstStep(RequestStep request) {
            this.firstStep = request;
            return this;
        }

        public ExecutorBuilder setSecondStep(RequestStep request) {
            this.secondStep = request;
            return this;
        }

        public ExecutorBuilder setReportStep(RequestStep request) {
            this.reportStep = request;
            return this;
        }

        public ApiExecutor build() {
            return new ApiExecutor(this);
        }
    }
}
