/*
 * Offers two API calls on the mContext from BaseService, one that uploads a tag with its
 * parameters and one that fetches the user's tags. Each builds an ApiRequest, sets a path and any
 * parameters, and passes ApiCaller a TypeToken type for parsing. Exceptions from ApiCaller reach
 * the caller.
 */
package com.cmic.mmnews.logic.service;

import android.content.Context;

import com.cmic.mmnews.common.api.ApiCaller;
import com.cmic.mmnews.common.api.ApiRequest;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.api.service.BaseService;
import com.cmic.mmnews.common.bean.FavoriteLabelModel;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class FavoriteLabelService extends BaseService {
	public FavoriteLabelService(Context context) {
		super(context);
	}

	/**
	 * @function 上传偏好标签
	 */
	public ApiResponseObj<Object> updateFavoriteTag(int type, int sex, String tagName) throws Exception {

		ApiRequest request = new ApiRequest();
		request.setPath("/user/fav_tag");
		request.put("MsgType", type);
		// A sex of 0 leaves the key out of the request, so only nonzero values are sent.
		if (sex != 0) request.put("sex", sex);
		request.put("tagName", tagName);

		Type type1 = new TypeToken<ApiResponseObj<Object>>() {
		}.getType();
		return (ApiResponseObj) ApiCaller.call(mContext, request, type1);
	}


	/**
	 * @function 获取用户偏好标签
	 */
	public ApiResponseObj<FavoriteLabelModel> getMyTags() throws Exception {

		ApiRequest request = new ApiRequest();
		request.setPath("/user/mytag");

		// The same TypeToken pattern as the upload call, with FavoriteLabelModel as the payload
		// type.
		Type type = new TypeToken<ApiResponseObj<FavoriteLabelModel>>(){}.getType();
		return (ApiResponseObj) ApiCaller.call(mContext, request, type);
	}

}
