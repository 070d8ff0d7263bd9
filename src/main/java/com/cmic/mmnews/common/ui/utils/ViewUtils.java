package com.cmic.mmnews.common.ui.utils;

import android.app.Activity;
import android.view.View;

/**
 * Finds a view and sets its click listener in one call.
 */
public class ViewUtils {

    public static View findViewAndSetClick(Activity activity, int id, View.OnClickListener listener) {
        return bind(activity.findViewById(id), listener);
    }

    public static View findViewAndSetClick(View root, int id, View.OnClickListener listener) {
        return bind(root.findViewById(id), listener);
    }

    /**
     * Sets the listener on the view when there is one.
     */
    public static View bind(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return view;
    }
}
