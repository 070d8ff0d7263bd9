/*
 * Click listener for the FreeFlowSuccessDialog close button; it forwards each click to the
 * dialog's onCloseClick.
 */
package com.cmic.mmnews.dialog;

import android.view.View;

final class FreeFlowSuccessCloseListener implements View.OnClickListener {
    private final FreeFlowSuccessDialog dialog;

    private FreeFlowSuccessCloseListener(FreeFlowSuccessDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(FreeFlowSuccessDialog dialog) {
        return new FreeFlowSuccessCloseListener(dialog);
    }

    @Override
    public void onClick(View v) {
        dialog.onCloseClick(v);
    }
}
