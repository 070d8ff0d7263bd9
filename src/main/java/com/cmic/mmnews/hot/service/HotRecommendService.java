/*
 * Declares only a constructor that hands the context to BaseService.
 */
package com.cmic.mmnews.hot.service;

import android.content.Context;

import com.cmic.mmnews.common.api.service.BaseService;

public class HotRecommendService extends BaseService {

    public HotRecommendService(Context context) {
        super(context);
    }
}
