package com.cmic.mmnews;

import android.app.Application;
import android.content.Context;

/**
 * The application as the shared code sees it: one instance, and whether the home screen is up.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;
    private boolean appInit;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    public Application getApplication() {
        return this;
    }

    /**
     * True while MainActivity lives, so links and pushes can open their page directly.
     */
    public boolean isAppInit() {
        return appInit;
    }

    public void setAppInit(boolean appInit) {
        this.appInit = appInit;
    }
}
