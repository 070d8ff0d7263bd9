/*
 * Routes clicks on the comment dialog's content view to onOutsideClick, which dismisses the dialog
 * and leaves the stored draft in place.
 */
package com.cmic.mmnews.logic.view;

import android.view.View;

final class OutsideClickListener implements View.OnClickListener {
  private final CommentEditor.CommentEditDialog dialog;

  private OutsideClickListener(CommentEditor.CommentEditDialog dialog) {
    this.dialog = dialog;
  }

  public static View.OnClickListener create(CommentEditor.CommentEditDialog dialog) {
    return new OutsideClickListener(dialog);
  }

  @Override public void onClick(View p1) {
    dialog.onOutsideClick(p1);
  }
}
