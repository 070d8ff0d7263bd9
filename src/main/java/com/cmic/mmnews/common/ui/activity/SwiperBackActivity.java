/*
 * Adds swipe-from-edge closing to a BaseActivity and sends the back key through backOrFinish.
 */
package com.cmic.mmnews.common.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.cmic.mmnews.common.ui.mvp.base.BasePresenter;
import com.jude.swipbackhelper.SwipeBackHelper;

public abstract class SwiperBackActivity<T extends BasePresenter> extends BaseActivity<T> {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SwipeBackHelper.onCreate(this);
		// Set up after the base onCreate, even when initialization was skipped; 0.3 is passed as
		// both the edge percent and the sensitivity.
		SwipeBackHelper.getCurrentPage(this).setSwipeEdgePercent(0.3f).setSwipeSensitivity(0.3f);
	}

	@Override
	protected void onPostCreate(@Nullable Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		SwipeBackHelper.onPostCreate(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SwipeBackHelper.onDestroy(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Consumes the back key so the default back handling never runs; on the last tracked
			// screen, the home link opens before the activity finishes.
			backOrFinish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
