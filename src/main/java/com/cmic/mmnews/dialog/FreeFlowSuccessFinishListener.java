/*
 * Click listener for the FreeFlowSuccessDialog finish button; it forwards each click to the
 * dialog's onFinishClick.
 */
package com.cmic.mmnews.dialog;

import android.view.View;

final class FreeFlowSuccessFinishListener implements View.OnClickListener {
    private final FreeFlowSuccessDialog dialog;

    private FreeFlowSuccessFinishListener(FreeFlowSuccessDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(FreeFlowSuccessDialog dialog) {
        return new FreeFlowSuccessFinishListener(dialog);
    }

    @Override
    public void onClick(View v) {
        dialog.onFinishClick(v);
    }
}
