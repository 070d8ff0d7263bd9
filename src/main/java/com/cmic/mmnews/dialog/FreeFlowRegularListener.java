/*
 * Click listener for the FreeFlowDialog rules link. It keeps the context and page URL given at
 * creation and passes them, with the clicked view, to onRegularClick.
 */
package com.cmic.mmnews.dialog;

import android.content.Context;
import android.view.View;

final class FreeFlowRegularListener implements View.OnClickListener {
    private final FreeFlowDialog dialog;
    private final Context context;
    private final String url;

    private FreeFlowRegularListener(FreeFlowDialog dialog, Context context, String url) {
        this.dialog = dialog;
        this.context = context;
        this.url = url;
    }

    public static View.OnClickListener create(FreeFlowDialog dialog, Context context, String url) {
        return new FreeFlowRegularListener(dialog, context, url);
    }

    @Override
    public void onClick(View v) {
        dialog.onRegularClick(context, url, v);
    }
}
