/*
 * Turns a click into a call to CommentEditDialog.onCancel, which dismisses the dialog; the private
 * constructor leaves create as the only way to get one.
 */
package com.cmic.mmnews.logic.view;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
  private final CommentEditor.CommentEditDialog dialog;

  private CancelClickListener(CommentEditor.CommentEditDialog dialog) {
    this.dialog = dialog;
  }

  public static View.OnClickListener create(CommentEditor.CommentEditDialog dialog) {
    return new CancelClickListener(dialog);
  }

  @Override public void onClick(View p1) {
    dialog.onCancel(p1);
  }
}
