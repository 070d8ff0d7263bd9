/*
 * Fetches the list of video channels from the /media/newvideotype endpoint and returns the
 * response parsed into a VideoChannelModel. The request sends nothing beyond the service path.
 */
package com.cmic.mmnews.video.service;

import android.content.Context;

import com.cmic.mmnews.common.api.ApiRequest;
import com.cmic.mmnews.common.api.RequestParams;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.api.service.BaseService;
import com.cmic.mmnews.video.model.VideoChannelModel;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class VideoChannelService extends BaseService {

    public VideoChannelService(Context context) {
        super(context);
    }

    public ApiResponseObj<VideoChannelModel> getChannels()
            throws Exception {
        RequestParams p = new RequestParams();
        p.setService("/media/newvideotype");

        // The anonymous TypeToken subclass keeps the generic argument at runtime, so parsing sees
        // ApiResponseObj<VideoChannelModel> instead of an erased type.
        Type t = new TypeToken<ApiResponseObj<VideoChannelModel>>() {
        }.getType();

        ApiResponseObj<VideoChannelModel> obj = ApiRequest.requestByParams(context, p, t);
        return obj;
    }

}
