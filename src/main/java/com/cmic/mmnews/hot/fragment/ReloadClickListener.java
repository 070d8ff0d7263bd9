/*
 * Adapts a CommonFragment to ErrorPageView's refresh callback: create wraps the given fragment,
 * and each onRefresh call goes straight to that fragment's reloadPage.
 */
package com.cmic.mmnews.hot.fragment;

import com.cmic.mmnews.logic.view.ErrorPageView;

final class ReloadClickListener implements ErrorPageView.RefreshClickListener {
  private final CommonFragment fragment;

  private ReloadClickListener(CommonFragment fragment) {
    this.fragment = fragment;
  }

  public static ErrorPageView.RefreshClickListener create(CommonFragment fragment) {
    return new ReloadClickListener(fragment);
  }

  @Override
  public void onRefresh() {
    this.fragment.reloadPage();
  }
}
