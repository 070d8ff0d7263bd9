/*
 * Requests one page from the /user/myfav service through requestSecure and parses the reply into
 * ApiResponseObj<CommonModel>.
 */
package com.cmic.mmnews.hot.service;

import android.content.Context;

import com.cmic.mmnews.common.api.ApiRequest;
import com.cmic.mmnews.common.api.RequestParams;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.api.service.BaseService;
import com.cmic.mmnews.hot.model.CommonModel;
import com.google.gson.reflect.TypeToken;

public class CollectListService extends BaseService {

    public CollectListService(Context context) {
        super(context);
    }

    public ApiResponseObj<CommonModel> getCollectList(int page, int pageSize) throws Exception {
        RequestParams requestParams = new RequestParams();
        requestParams.setService("/user/myfav");
        requestParams.addParam("page", page);
        // The anonymous TypeToken subclass preserves ApiResponseObj<CommonModel> at runtime, so
        // Gson builds the nested payload as CommonModel rather than a generic structure.
        return ApiRequest.requestSecure(context, requestParams, new TypeToken<ApiResponseObj<CommonModel>>() {
        }.getType());
    }
}
