/*
 * Builds an ApiRequest for the city lookup path and passes it to ApiCaller with the Gson type of
 * the expected response, using the mContext from BaseService.
 */
package com.cmic.mmnews.logic.service;

import android.content.Context;

import com.cmic.mmnews.common.api.ApiCaller;
import com.cmic.mmnews.common.api.ApiRequest;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.api.service.BaseService;
import com.cmic.mmnews.common.bean.CityFromIpBean;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class CommonService extends BaseService {

    public CommonService(Context context) {
        super(context);
    }

    /**
     * @function 根据ip获取默认城市
     */
    public ApiResponseObj<CityFromIpBean> getCityFromIp() throws Exception {

        ApiRequest request = new ApiRequest();
        request.setPath("./c/sys/address");
        // The anonymous TypeToken subclass keeps the generic type ApiResponseObj<CityFromIpBean>
        // at runtime despite erasure; the raw cast on return relies on ApiCaller producing that
        // type.
        Type type = new TypeToken<ApiResponseObj<CityFromIpBean>>() {

        }.getType();

        return (ApiResponseObj) ApiCaller.call(mContext, request, type);
    }

}
