/*
 * Click listener for the FreeFlowDialog close button; it forwards each click and the clicked view
 * to onCloseClick.
 */
package com.cmic.mmnews.dialog;

import android.view.View;

final class FreeFlowCloseListener implements View.OnClickListener {
    private final FreeFlowDialog dialog;

    private FreeFlowCloseListener(FreeFlowDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(FreeFlowDialog dialog) {
        return new FreeFlowCloseListener(dialog);
    }

    @Override
    public void onClick(View v) {
        dialog.onCloseClick(v);
    }
}
