/*
 * Sends read-history and push-history requests to the server and returns the parsed replies. Each
 * method builds a fresh ApiRequest with an endpoint path and its parameters. It then passes the
 * request to ApiCaller.call with the Context held by BaseService and a Gson type naming the
 * ApiResponseObj payload to parse. Exceptions from the call reach the caller unchanged.
 */
package com.cmic.mmnews.mycenter.service;

import android.content.Context;

import com.cmic.mmnews.common.api.ApiCaller;
import com.cmic.mmnews.common.api.ApiRequest;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.api.service.BaseService;
import com.cmic.mmnews.common.bean.HistoryNewsModel;
import com.cmic.mmnews.common.bean.PushHistoryNewsModel;
import com.google.gson.reflect.TypeToken;

public class HistoryNewsService extends BaseService {

    public HistoryNewsService (Context context) {
        super (context);
    }
    public ApiResponseObj<HistoryNewsModel> fetchReadHistory (int pageIndex, int pageSize) throws Exception {
        ApiRequest request = new ApiRequest ();
        request.setPath ("/read_history/list");
        request.addParam ("page", pageIndex);
        // The anonymous TypeToken subclass keeps the generic argument at runtime, so the reply can
        // be parsed as an ApiResponseObj holding a HistoryNewsModel; the raw cast hands it back as
        // the declared type.
        return (ApiResponseObj) ApiCaller.call (context, request, new TypeToken<ApiResponseObj<HistoryNewsModel>> () {}.getType());
    }
    public ApiResponseObj<String> deleteReadHistory (int deletetype, String ids) throws Exception {
        ApiRequest request = new ApiRequest ();
        request.setPath ("/read_history/delete");
        request.addParam ("deletetype", deletetype);
        // The ids parameter is sent only when deletetype is 1; for any other type the request
        // carries just the type.
        if (deletetype == 1) {
            request.addParam ("ids", ids);
        }
        return (ApiResponseObj) ApiCaller.call (context, request, new TypeToken<ApiResponseObj<String>> () {}.getType());
    }
    public ApiResponseObj<PushHistoryNewsModel> fetchPushHistory (int pageIndex, int pageSize) throws Exception {
        ApiRequest request = new ApiRequest ();
        request.setPath ("/push_history/list");
        request.addParam ("page", pageIndex);
        return (ApiResponseObj) ApiCaller.call (context, request, new TypeToken<ApiResponseObj<PushHistoryNewsModel>> () {}.getType());
    }
}
