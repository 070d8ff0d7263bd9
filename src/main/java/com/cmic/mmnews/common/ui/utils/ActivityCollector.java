/*
 * Finishes one activity, or every activity in the list that BaseActivity keeps.
 */
package com.cmic.mmnews.common.ui.utils;

import android.app.Activity;

import com.cmic.mmnews.common.ui.activity.BaseActivity;

import java.util.ArrayList;

/**
 * Closes screens of the activity stack that BaseActivity keeps.
 */
public class ActivityCollector {

    private static final ActivityCollector instance = new ActivityCollector();

    public static ActivityCollector getInstance() {
        return instance;
    }

    public void finishActivity(Activity activity) {
        activity.finish();
    }

    public void finishAll(BaseActivity<?> activity) {
        // Iterates a copy, so the list can change while each activity finishes without breaking
        // the loop.
        for (BaseActivity open : new ArrayList<>(activity.getAllActivity())) {
            open.finish();
        }
    }
}
