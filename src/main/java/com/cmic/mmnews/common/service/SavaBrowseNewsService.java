/*
 * Posts one read-history entry, made of the object's id and type, to the server and returns the
 * parsed response.
 */
package com.cmic.mmnews.common.service;

import android.content.Context;
import android.support.annotation.Nullable;

import com.cmic.mmnews.common.api.ApiCaller;
import com.cmic.mmnews.common.api.ApiRequest;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.api.model.BrowseInfoBean;
import com.cmic.mmnews.common.api.service.BaseService;
import com.google.gson.reflect.TypeToken;

public class SavaBrowseNewsService extends BaseService {
    public SavaBrowseNewsService(Context context) {
        super(context);
    }

    /**
     * 保存阅读历史
     * @param browseInfoBean 阅读历史相关参数
     */
    public ApiResponseObj<Object> saveBrowseInfo(@Nullable BrowseInfoBean browseInfoBean) throws Exception {
        ApiResponseObj<Object> saveBrowseApiObj = null;
        // A null bean sends nothing and returns null, so callers must handle a null result as well
        // as thrown exceptions.
        if(browseInfoBean == null) {
            return saveBrowseApiObj;
        }

        ApiRequest request = new ApiRequest();
        request.setUrl("/read_history/save");
        request.addParam("objid", browseInfoBean.objId);
        request.addParam("objtype", browseInfoBean.objType);
        // The body is parsed as plain Object, so the result's payload has no specific type.
        saveBrowseApiObj = ApiCaller.execute(mContext, request, new TypeToken<ApiResponseObj<Object>>() {
        }.getType());
        return saveBrowseApiObj;
    }

}
