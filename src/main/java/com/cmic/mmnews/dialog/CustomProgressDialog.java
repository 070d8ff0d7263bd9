/*
 * Full-screen-themed Dialog whose only content is a MaterialCircleView built in createView. show
 * and dismiss also toggle that view's visibility.
 */
package com.cmic.mmnews.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.cmic.mmnews.common.ui.R;
import com.cmic.mmnews.common.ui.view.MaterialCircleView;

/**
 * 进度条Dialog
 */
public class CustomProgressDialog extends Dialog {

    private MaterialCircleView progressView;

    public CustomProgressDialog(Context context) {
        // Defaults to the CustomDialog style.
        this(context, R.style.CustomDialog);
    }

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
        setContentView(createView());
    }

    /**
     * Runs from the constructor, before any subclass fields are set; the view it returns becomes
     * the dialog content.
     */
    protected View createView() {
        progressView = new MaterialCircleView(getContext());
        return progressView;
    }

    @Override
    public void show() {
        super.show();
        // progressView is null only if a subclass's createView does not set it, so the check
        // covers that case.
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }

}
