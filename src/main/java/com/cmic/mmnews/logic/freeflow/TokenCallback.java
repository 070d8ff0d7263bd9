/*
 * Listener for AuthnHelper token requests. It keeps the immediate flag of the request that created
 * it and passes the JSON reply with that flag to onTokenResult, which uses the flag to allow one
 * retry ten seconds later.
 */
package com.cmic.mmnews.logic.freeflow;

final class TokenCallback implements com.cmic.cmccssolibrary.auth.TokenListener {
    private final FreeFlowTimer timer;

    private final boolean forceRefresh;


    private TokenCallback(FreeFlowTimer timer, boolean forceRefresh) {
        this.timer = timer;
        this.forceRefresh = forceRefresh;
    }


    public static com.cmic.cmccssolibrary.auth.TokenListener create(FreeFlowTimer timer, boolean forceRefresh) {
        return new TokenCallback(timer, forceRefresh);
    }


    @java.lang.Override
    public void onGetTokenComplete(
            org.json.JSONObject response
    ) {
        timer.onTokenResult(
            forceRefresh,
            response
        );
    }
}
