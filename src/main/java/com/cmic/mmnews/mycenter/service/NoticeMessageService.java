/*
 * Fetches the notification message list and marks a single message as read. Each call builds one
 * ApiRequest and sends it through ApiCaller with the Context from BaseService.
 */
package com.cmic.mmnews.mycenter.service;

import android.content.Context;

import com.cmic.mmnews.common.api.ApiCaller;
import com.cmic.mmnews.common.api.ApiRequest;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.api.service.BaseService;
import com.cmic.mmnews.common.bean.NoticeMessageModel;
import com.google.gson.reflect.TypeToken;

public class NoticeMessageService extends BaseService {

    public NoticeMessageService (Context context) {
        super (context);
    }
    /**
     * The request carries no parameters, so no paging or filter is sent from here.
     */
    public ApiResponseObj<NoticeMessageModel> fetchNotices () throws Exception {
        ApiRequest request = new ApiRequest ();
        request.setPath ("/messagenotify/list");
        return (ApiResponseObj) ApiCaller.call (context, request, new TypeToken<ApiResponseObj<NoticeMessageModel>> () {}.getType());
    }
    public ApiResponseObj<String> markNoticeRead (long messageid) throws Exception {
        ApiRequest request = new ApiRequest ();
        request.setPath ("/messagenotify/markread");
        // The id goes out as a long parameter, and the reply payload is parsed as a plain String.
        request.addParam ("messageid", messageid);
        return (ApiResponseObj) ApiCaller.call (context, request, new TypeToken<ApiResponseObj<String>> () {}.getType());
    }
}
