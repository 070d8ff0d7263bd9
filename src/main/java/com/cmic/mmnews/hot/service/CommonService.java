/*
 * Abstract base that lets callers load a news list through one signature, with the parsed reply
 * type T chosen by each subclass.
 */
package com.cmic.mmnews.hot.service;

import android.content.Context;

import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.api.service.BaseService;

/**
 * 通用频道和热点接口
 */
public abstract class CommonService<T> extends BaseService {

    public CommonService(Context context) {
        super(context);
    }

    public abstract ApiResponseObj<T> loadNewsList(int page, int pageSize, int type, String customName) throws Exception;
}
