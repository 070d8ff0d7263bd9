/*
 * Fetches the details of one video from "/media/newvideoinfo", sending videoId under the key
 * "videoid". The reply is parsed into ApiResponseObj<ThirdVideoDetailModel>, and request failures
 * are thrown to the caller.
 */
package com.cmic.mmnews.logic.service;

import android.content.Context;

import com.cmic.mmnews.common.api.ApiRequest;
import com.cmic.mmnews.common.api.RequestParams;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.api.service.BaseService;
import com.cmic.mmnews.logic.model.ThirdVideoDetailModel;
import com.google.gson.reflect.TypeToken;

public class ThirdVideoDetailService extends BaseService {
    public ThirdVideoDetailService(Context context) {
        super(context);
    }

    public ApiResponseObj<ThirdVideoDetailModel> fetchVideoDetail(final int videoId) throws Exception{
        RequestParams params = new RequestParams();
        params.setService("/media/newvideoinfo");
        params.addParam("videoid", videoId);

        return ApiRequest.requestByParams(context, params, new TypeToken<ApiResponseObj<ThirdVideoDetailModel>>() {
        }.getType());
    }
}
