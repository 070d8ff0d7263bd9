/*
 * Requests the city list at a relative path and returns the parsed response; the call returns only
 * after ApiCaller.execute finishes, and its exceptions reach the caller.
 */
package com.cmic.mmnews.common.service;

import android.content.Context;

import com.cmic.mmnews.common.api.ApiCaller;
import com.cmic.mmnews.common.api.ApiRequest;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.api.service.BaseService;
import com.cmic.mmnews.common.bean.LetterAndCityBean;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ChangeCityService extends BaseService {
    public ChangeCityService(Context context) {
        super(context);
    }

    public ApiResponseObj<List<LetterAndCityBean>> fetchCityList() throws Exception {
        ApiRequest request = new ApiRequest();
        request.setUrl("./c/city/list");
        // The anonymous TypeToken subclass keeps the generic type, so the items are parsed as
        // LetterAndCityBean.
        return ApiCaller.execute(mContext, request, new TypeToken<ApiResponseObj<List<LetterAndCityBean>>>() {
        }.getType());
    }
}
