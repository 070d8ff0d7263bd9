/*
 * Forwards a click to WebViewActivity.onOpenTipClicked, passing the VideoCellInfo captured at
 * construction and the clicked view; instances are built only through create.
 */
package com.cmic.mmnews.logic.activity;

import android.view.View;

import com.cmic.mmnews.common.bean.VideoCellInfo;

final class OpenTipClickListener implements View.OnClickListener {
  private final WebViewActivity activity;
  private final VideoCellInfo info;

  private OpenTipClickListener(WebViewActivity activity, VideoCellInfo info) {
    this.activity = activity;
    this.info = info;
  }

  public static View.OnClickListener create(WebViewActivity activity, VideoCellInfo info) {
    return new OpenTipClickListener(activity, info);
  }

  @Override public void onClick(View view) {
    activity.onOpenTipClicked(info, view);
  }
}
