/*
 * Forwards each click, with the clicked view, to the page's onRefreshClick; instances come only
 * from create, since the constructor is private.
 */
package com.cmic.mmnews.logic.view;

import android.view.View;

final class RetryClickListener implements android.view.View.OnClickListener
{
  private final ErrorPageView page;
  
  private RetryClickListener(ErrorPageView page)
  {
    this.page = page;
  }
  
  public static android.view.View.OnClickListener create(ErrorPageView page)
  {
    return new RetryClickListener(page);
  }

@Override
public void onClick(View v) {
	page.onRefreshClick(v);  
}
}
