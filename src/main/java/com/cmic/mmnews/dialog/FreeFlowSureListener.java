/*
 * Click listener for the FreeFlowDialog confirm button. It passes the context captured at
 * creation, not the clicked view's, to onSureClick.
 */
package com.cmic.mmnews.dialog;

import android.content.Context;
import android.view.View;

final class FreeFlowSureListener implements View.OnClickListener {
    private final FreeFlowDialog dialog;
    private final Context context;

    private FreeFlowSureListener(FreeFlowDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    public static View.OnClickListener create(FreeFlowDialog dialog, Context context) {
        return new FreeFlowSureListener(dialog, context);
    }

    @Override
    public void onClick(View v) {
        dialog.onSureClick(context, v);
    }
}
