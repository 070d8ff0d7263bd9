/*
 * Sends a nickname change to the server, with the new name Base64-encoded into the request
 * parameter.
 */
package com.cmic.mmnews.mycenter.service;

import android.content.Context;
import android.util.Base64;

import com.cmic.mmnews.common.api.ApiCaller;
import com.cmic.mmnews.common.api.ApiRequest;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.api.service.BaseService;
import com.google.gson.reflect.TypeToken;

/**
 * @Description:接口
 */


public class NickNameService extends BaseService {
    public NickNameService (Context context) {
        super (context);
    }
    //修改昵称
    public ApiResponseObj<String> modifyNickName (String nickname) throws Exception {
        ApiRequest request = new ApiRequest ();
        request.setPath ("/user/modify");
        // getBytes uses the platform default charset, UTF-8 on Android, and Base64.DEFAULT wraps
        // long output and ends it with a newline, so the server receives exactly that text; a null
        // nickname throws before any request is built.
        String nicknameTemp = Base64.encodeToString(nickname.getBytes(),Base64.DEFAULT);
        request.addParam ("nickname", nicknameTemp);
        return (ApiResponseObj) ApiCaller.call (context, request, new TypeToken<ApiResponseObj<String>> () {}.getType());
    }
}
