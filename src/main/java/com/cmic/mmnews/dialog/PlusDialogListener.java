/*
 * Receives which button of a PlusDialog was pressed.
 */
package com.cmic.mmnews.dialog;

public interface PlusDialogListener {
    public void onConfirm();
    public void onCancel();
}
