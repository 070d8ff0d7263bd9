package com.cmic.mmnews.common.ui.mvp.base;

import android.content.Context;
import android.os.Bundle;

import com.cmic.mmnews.common.ui.R;

/**
 * Root of every presenter: holds the context and the view, and receives the lifecycle of the
 * activity or fragment that owns it.
 */
public abstract class BasePresenter<V> {

    private Context context;
    protected V view;
    /**
     * The message a failed request reports to the view.
     */
    protected String errorMessage;

    public BasePresenter(Context context, V view) {
        this.context = context;
        this.view = view;
        if (context != null) {
            errorMessage = context.getString(R.string.error_network);
        }
    }

    public Context getContext() {
        return context;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    /**
     * The owner is gone: detaches the view.
     */
    public void onDestroy() {
        onDetach();
    }

    public void onDetach() {
        view = null;
    }
}
