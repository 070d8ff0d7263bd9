package com.cmic.mmnews.common.api.service;

import android.content.Context;

public class BaseService {

    /**
     * Kept by reference for subclasses. An Activity passed here stays alive as long as the
     * service.
     */
    protected Context context;
    /**
     * The same context under the name some subclasses use.
     */
    protected Context mContext;

    public BaseService(Context context) {
        this.context = context;
        this.mContext = context;
    }
}
