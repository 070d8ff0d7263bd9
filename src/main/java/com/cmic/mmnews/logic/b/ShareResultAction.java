/*
 * Success callback for ShareManager.share: it holds the request context and passes each emitted
 * ApiResponseObj back to ShareManager.onShareDataLoaded.
 */
package com.cmic.mmnews.logic.b;

import android.view.View;

import com.cmic.mmnews.common.api.model.ApiResponseObj;
import rx.functions.Action1;

final class ShareResultAction implements Action1 {
  private final ShareManager manager;
  private final View view;
  private final int type;
  private final long contentId;
  /**
   * Passed as withFlag: true shows the share dialog instead of sharing directly.
   */
  private final boolean isReady;
  /**
   * Passed as taskId, which picks the direct share target when isReady is false.
   */
  private final int style;

  private ShareResultAction(ShareManager manager, View view, int type, long contentId, boolean isReady, int style) {
    this.manager = manager;
    this.view = view;
    this.type = type;
    this.contentId = contentId;
    this.isReady = isReady;
    this.style = style;
  }

  public static Action1 create(ShareManager manager, View view, int type, long contentId, boolean isReady, int style) {
    return new ShareResultAction(manager, view, type, contentId, isReady, style);
  }

  @Override public void call(Object data) {
    manager.onShareDataLoaded(view, type, contentId, isReady, style, (ApiResponseObj) data);
  }
}
