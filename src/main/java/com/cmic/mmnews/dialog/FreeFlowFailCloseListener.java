/*
 * Click listener for the FreeFlowFailDialog close button; it forwards each click to the dialog's
 * onCloseClick.
 */
package com.cmic.mmnews.dialog;

import android.view.View;

final class FreeFlowFailCloseListener implements View.OnClickListener {
    private final FreeFlowFailDialog dialog;

    private FreeFlowFailCloseListener(FreeFlowFailDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(FreeFlowFailDialog dialog) {
        return new FreeFlowFailCloseListener(dialog);
    }

    @Override
    public void onClick(View v) {
        dialog.onCloseClick(v);
    }
}
