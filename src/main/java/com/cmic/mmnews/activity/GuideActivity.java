/*
 * Runs a first-start guide: four full-screen images in a ViewPager, with a dot indicator image
 * switched on each page change. While the user swipes from the third to the last page, a bottom
 * panel with an agreement checkbox and a start button slides up in step with the swipe. The start
 * button works only while agreed is true. It then sets the "first_installed" preference to false,
 * starts MainActivity and finishes this activity. A page-view log is sent with pageon 1 on start
 * and 2 on stop.
 */
package com.cmic.mmnews.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.cmic.mmnews.R;
import com.cmic.mmnews.adapter.GuideAdapter;
import com.cmic.mmnews.common.api.config.AppSettings;
import com.cmic.mmnews.common.service.ServiceConfig;
import com.cmic.mmnews.common.ui.activity.BaseActivity;
import com.cmic.mmnews.common.ui.listener.ClickDebounceListener;
import com.cmic.mmnews.common.utils.DisplayUtils;
import com.cmic.mmnews.common.utils.PreferenceHelper;
import com.cmic.mmnews.log.LogBuilder;
import com.cmic.mmnews.logic.activity.WebViewActivity;
import com.cmic.mmnews.util.Validator;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements View.OnClickListener {
	private List<View> guideViews;
	private GuideAdapter guideAdapter;
	@BindView(R.id.vp_guide) ViewPager mViewPager;
	@BindView(R.id.iv_dots) ImageView mIvDots;
	@BindView(R.id.ll_protocal_bottom) LinearLayout mLlProtocalBottom;
	@BindView(R.id.ll_protocal) LinearLayout mLlProtocalV;
	@BindView(R.id.ll_check) LinearLayout mLlCheck;
	@BindView(R.id.iv_check) ImageView mIvCheck;
	@BindView(R.id.tv_user_protocal) TextView mTvProtocal;
	@BindView(R.id.btn_start_use) Button mBtnUse;
	/**
	 * Kept parallel with dotImages: onPageSelected indexes dotImages by pager position, so both
	 * arrays need the same length.
	 */
	private int[] guideImages = new int[] { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3, R.drawable.guide_4 };
	private float screenWidth;
	private float screenHeight;
	private int[] dotImages = new int[] { R.drawable.dots_1, R.drawable.dots_2, R.drawable.dots_3, R.drawable.dots_4 };
	/**
	 * Starts as agreed, so the start button works unless the user unticks the checkbox.
	 */
	private boolean agreed = true;

	@Override
	public int getContentLayoutId() {
		return R.layout.activity_guide;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen height is used as the off-screen translation that hides the bottom panel.
		screenHeight = DisplayUtils.getScreenHeight(getApplicationContext());
		screenWidth = DisplayUtils.getScreenWidth(getApplicationContext());
	}

	@Override
	public void initViews(Bundle savedInstanceState) {

		// Shows the first page's dot before any page-change callback fires.
		mIvDots.setImageResource(dotImages[0]);

		initGuidePages();

		mLlCheck.setOnClickListener(new ClickDebounceListener(this));
		mTvProtocal.setOnClickListener(new ClickDebounceListener(this));
		mBtnUse.setOnClickListener(new ClickDebounceListener(this));
	}

	@Override
	public void initPresenter() {

	}

	@Override protected void onStart() {
		super.onStart();
		createStatusBarView(1);
	}

	@Override protected void onStop() {
		super.onStop();
		createStatusBarView(2);
	}

	private void initGuidePages() {
		guideViews = new ArrayList<>();
		for (int i = 0; i < guideImages.length; ++i) {
			ImageView iv = new ImageView(this);
			iv.setImageResource(guideImages[i]);
			guideViews.add(iv);
		}

		guideAdapter = new GuideAdapter(guideViews);
		mViewPager.setAdapter(guideAdapter);
		setupPageListener();
	}

	private void setupPageListener() {
		// The panel starts one screen height below its place, out of view.
		ViewHelper.setTranslationY(mLlProtocalBottom, screenHeight);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// While scrolling from the second-to-last page, the panel rises with the swipe
				// offset. Example: at offset 0.5 the translation is screenHeight / 2, and it
				// reaches 0 as the offset nears 1.
				if (position == guideImages.length - 2) {
					if (mLlProtocalBottom.getVisibility() == View.GONE) {
						mLlProtocalBottom.setVisibility(View.VISIBLE);
						// The protocol row shows only when the store name fails Validator.isValid;
						// otherwise it is INVISIBLE, keeping its space.
						if (!Validator.isValid(AppSettings.getInstance().getStoreName())) {
							mLlProtocalV.setVisibility(View.VISIBLE);
						} else {
							mLlProtocalV.setVisibility(View.INVISIBLE);
						}
					}
					ViewHelper.setTranslationY(mLlProtocalBottom, screenHeight - screenHeight * positionOffset);
				} else if (position == guideImages.length - 1) {
					// On the last page the panel is pinned fully in place.
					ViewHelper.setTranslationY(mLlProtocalBottom, 0.0F);
				} else {
					// Scrolling on any earlier page hides the panel again.
					if (mLlProtocalBottom.getVisibility() == View.VISIBLE) {
						mLlProtocalBottom.setVisibility(View.GONE);
					}
				}
			}

			@Override public void onPageSelected(int position) {
				mIvDots.setImageResource(dotImages[position]);
				// The dot indicator is hidden on the last page, where the panel takes over.
				if (position == guideImages.length - 1) {
					if (mIvDots.getVisibility() == View.VISIBLE) {
						mIvDots.setVisibility(View.GONE);
					}
				} else {
					if (mIvDots.getVisibility() == View.GONE) {
						mIvDots.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override public void onPageScrollStateChanged(int state) {

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			//同意协议
			case R.id.ll_check:

				// Toggles agreement and restyles the start button to match; onClick for the button
				// checks the same flag.
				if (agreed) {
					agreed = false;
					mIvCheck.setImageResource(R.drawable.check_no);
					mBtnUse.setTextColor(Color.parseColor("#757575"));
					mBtnUse.setBackgroundResource(R.drawable.btn_shadow_unselector);
				} else {
					agreed = true;
					mIvCheck.setImageResource(R.drawable.check_yes);
					mBtnUse.setTextColor(Color.parseColor("#212121"));
					mBtnUse.setBackgroundResource(R.drawable.btn_shadow);
				}
				mIvCheck.setSelected(agreed);
				break;
			case R.id.tv_user_protocal:
				startActivity(WebViewActivity.getUserProtocol(this, ServiceConfig.CHANNEL, true));
				break;
			case R.id.btn_start_use:
				if (agreed) {
					goMainPage();
				}
				break;
		}
	}

	public void goMainPage() {
		// Cleared before MainActivity starts.
		PreferenceHelper.getInstance().putBoolean("first_installed", false);
		launchActivity(MainActivity.class);

		finish();
	}

	private void launchActivity(Class<?> activity) {
		Intent intent = new Intent(this, activity);
		// FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing MainActivity in this task to the front
		// instead of creating another.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	/**
	 * Sends a page-view log for the guide; pageOn is 1 from onStart and 2 from onStop.
	 */
	private void createStatusBarView(int pageOn) {
		LogBuilder.create(1)
				.addParam("pagevar", "updateguid")
				.addParam("pageid", 0)
				.addParam("pageon", pageOn)
				.addParam("loadtype", 0)
				.addParam("pagetxt", "")
				.addParam("notes", "")
				.addParam("dateline", System.currentTimeMillis() / 1000)
				.send(this);
	}

}
