package com.cmic.mmnews.common.api.service;

import android.content.Context;

public class BaseService {

    /**
     * Kept by reference for subclasses. An Activity passed here stays alive as long as the
     * service.
     */
    protected Context context;

    public BaseService(Context context) {
        this.context = context;
    }
}
