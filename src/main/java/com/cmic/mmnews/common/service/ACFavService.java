/*
 * Sends a favorite request for one news item through the shared ApiClient and returns the parsed
 * reply.
 */
package com.cmic.mmnews.common.service;

import android.content.Context;

import com.cmic.mmnews.common.api.ApiClient;
import com.cmic.mmnews.common.api.RequestParams;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.api.service.BaseService;
import com.cmic.mmnews.common.bean.FavInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 用户收藏/取消收藏业务相关，请求接口等
 * 
 */
public class ACFavService extends BaseService {

	public ACFavService(Context context) {
		super(context);
	}

	/**
	 * 请求收藏接口 /user/fav_news
	 * 
	 * @param type
	 *            类型
	 * @param referid
	 *            收藏id，作为 newsid 参数发送
	 * @return 接口返回的 {@link FavInfo} 数据
	 * @throws Exception
	 *             exception
	 */
	public ApiResponseObj<FavInfo> fetchFavNews(final int type, final int referid)
			throws Exception {
		RequestParams p = new RequestParams();
		p.put("type", type);
		p.put("newsid", referid);
		p.setPath( "/user/fav_news");

		// The anonymous TypeToken subclass keeps the full generic type, which Gson needs in order
		// to parse the body into ApiResponseObj of FavInfo despite erasure.
		Type t = new TypeToken<ApiResponseObj<FavInfo>>() {
		}.getType();

		// Any exception from ApiClient.request reaches the caller unchanged.
		ApiResponseObj<FavInfo> rest = (ApiResponseObj<FavInfo>) ApiClient.request(context, p, t);
		return rest;
	}
}
