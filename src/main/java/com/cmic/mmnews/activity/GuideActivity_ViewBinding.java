/*
 * Fills GuideActivity's eight view fields from the source view by id; Utils.findRequiredViewAsType
 * fails if a view is missing or has another type. unbind clears the target reference and sets
 * every field to null, so views are not held after unbinding.
 */
package com.cmic.mmnews.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cmic.mmnews.R;

public class GuideActivity_ViewBinding implements Unbinder {
  private GuideActivity target;

  @UiThread
  public GuideActivity_ViewBinding(GuideActivity target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_guide, "field 'mViewPager'", ViewPager.class);
    target.mIvDots = Utils.findRequiredViewAsType(source, R.id.iv_dots, "field 'mIvDots'", ImageView.class);
    target.mLlProtocalBottom = Utils.findRequiredViewAsType(source, R.id.ll_protocal_bottom, "field 'mLlProtocalBottom'", LinearLayout.class);
    target.mLlProtocalV = Utils.findRequiredViewAsType(source, R.id.ll_protocal, "field 'mLlProtocalV'", LinearLayout.class);
    target.mLlCheck = Utils.findRequiredViewAsType(source, R.id.ll_check, "field 'mLlCheck'", LinearLayout.class);
    target.mIvCheck = Utils.findRequiredViewAsType(source, R.id.iv_check, "field 'mIvCheck'", ImageView.class);
    target.mTvProtocal = Utils.findRequiredViewAsType(source, R.id.tv_user_protocal, "field 'mTvProtocal'", TextView.class);
    target.mBtnUse = Utils.findRequiredViewAsType(source, R.id.btn_start_use, "field 'mBtnUse'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideActivity target = this.target;
    // A second unbind finds the target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mIvDots = null;
    target.mLlProtocalBottom = null;
    target.mLlProtocalV = null;
    target.mLlCheck = null;
    target.mIvCheck = null;
    target.mTvProtocal = null;
    target.mBtnUse = null;
  }
}
