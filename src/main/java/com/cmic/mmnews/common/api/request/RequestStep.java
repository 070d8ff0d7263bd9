/*
 * Base for one stage of a request: bind hands it the shared params and state, then execute does
 * its work on them.
 */
package com.cmic.mmnews.common.api.request;

public abstract class RequestStep {

    protected RequestData.RequestParams params;
    protected RequestData.RequestState state;

    RequestStep() {
    }

    public void bind(RequestData.RequestParams p, RequestData.RequestState s) {
        params = p;
        state = s;
    }

    /**
     * Precondition checked by the header, form, multipart and report steps; ExecuteRequest does
     * not check it.
     */
    public boolean isReady() {
        return params != null
                && state != null
                && params.context != null
                && state.requestBuilder != null
                && state.url != null;
    }

    abstract public boolean execute();
}
