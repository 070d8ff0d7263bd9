/*
 * Gives every screen a common startup, lifecycle and status bar routine. onCreate records the
 * activity in a shared static stack, inflates the layout from getContentLayoutId, binds views, and
 * calls initViews and then initPresenter. Later lifecycle callbacks are passed on to the presenter
 * if one was set. The stack lets backOrFinish open the home link when the last screen closes. The
 * status bar methods draw a colored strip on the decor view and shift the content below it.
 */
package com.cmic.mmnews.common.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cmic.mmnews.common.api.config.FreeSettings;
import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.ui.mvp.base.BasePresenter;
import com.cmic.mmnews.common.ui.utils.StatusBarUtils;
import com.cmic.mmnews.common.utils.DisplayUtils;
import com.cmic.mmnews.common.utils.Logger;

import java.util.Stack;

/**
 * Base class for each Activity.
 * 
 */

public abstract class BaseActivity<T extends BasePresenter> extends AppCompatActivity {
	/** Bind View . */
	private Unbinder unbinder;
	private View statusView;
	/**
	 * Set by subclasses in initPresenter; it stays null if they skip that step or skip
	 * initialization, and every forwarding call checks for null.
	 */
	protected T presenter;

	/**
	 * Shared by all subclasses: each activity is pushed in onCreate, before the skip check, and
	 * removed in onDestroy, so the size counts created but not yet destroyed screens.
	 */
	private static Stack<BaseActivity> activityStack = new Stack<>();

	/**
	 * Must be set through setSkipInit before calling super.onCreate; once true, no layout, view
	 * binding or presenter is created.
	 */
	private boolean skipInit = false;

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activityStack.add(this);
		if (skipInit) {
			return;
		}

        Logger.info(BaseActivity.class, "onCreate name = " + this.getClass().getSimpleName());

		// The layout must exist before ButterKnife binds it in initActivity, so initViews and
		// initPresenter both run with views already bound.
		setContentView(getContentLayoutId());
		initActivity(savedInstanceState);

		initPresenter();
	}

	public void initActivity(Bundle savedInstanceState) {
		//绑定View
		this.unbinder = ButterKnife.bind(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		initViews(savedInstanceState);

	}

	@Override
	protected void onStart() {
		super.onStart();
		if(null != presenter){
			presenter.onStart();
		}
		Logger.info(BaseActivity.class, "onStart name = " + this.getClass().getSimpleName());
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(null != presenter){
			presenter.onStop();
		}
		Logger.info(BaseActivity.class, "onStop name = " + this.getClass().getSimpleName());
	}

	@Override
	protected void onDestroy() {
		activityStack.remove(this);
		// Gives subclasses that override hideProcessingView a chance to dismiss their dialog
		// before the window goes away.
		hideProcessingView();
		if (unbinder != null) {
			this.unbinder.unbind();
		}
		super.onDestroy();
		if(null != presenter){
			presenter.onDestroy();
		}
		Logger.info(BaseActivity.class, "onDestroy name = " + this.getClass().getSimpleName());
	}

	@Override
	protected void onResume() {
		super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
        Logger.info(BaseActivity.class, "onResume name = " + this.getClass().getSimpleName());
	}

	@Override
	protected void onPause() {
		super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
        Logger.info(BaseActivity.class, "onPause name = " + this.getClass().getSimpleName());
	}

	public void backOrFinish() {
		// With one entry or fewer, this is the last tracked screen, so the home link is opened
		// before finishing; whether it starts a screen depends on Router having that path
		// registered.
		if (activityStack.size() <= 1) {
			Router.getInstance().navigate(this, "mmnews://goHome", null);
		}
		finish();
	}

	/**
	 * 设置是否跳过onCreate中的初始化
	 * 
	 */
	protected void setSkipInit(boolean skip) {
		skipInit = skip;
	}

	/**
	 * 显示正在处理
	 *
	 * @param processString
	 *            处理信息
	 */
	public void showProcessingView(String processString) {}

	/**
	 * 显示正在处理
	 */
	public void showProcessingView() {
		this.showProcessingView("");
	}

	/**
	 * 隐藏正在处理，取消进度对话框
	 */
	public void hideProcessingView() {}

	/**
	 * 设置内容View
	 *
	 * @return Content View
	 */
	public abstract int getContentLayoutId();

	/**
	 * 初始化View
	 */
	public abstract void initViews(Bundle savedInstanceState);

	/**
	 * 设置Presenter
	 */
	public abstract void initPresenter();
	
	public void removeStatusView(){
		ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
		if (null != statusView) {
			// Undoes setStatusBarColor: the strip leaves the decor view and the content's top
			// margin returns to 0. The content's layout params must be LinearLayout.LayoutParams,
			// or the cast throws.
			decorView.removeView(statusView);
			statusView = null;
			// 设置内容布局沉浸到状态栏下面
			ViewGroup linearLayout = (ViewGroup) findViewById(android.R.id.content);
			LinearLayout.LayoutParams linearLayoutParams =
					(LinearLayout.LayoutParams) linearLayout.getLayoutParams();
			linearLayoutParams.topMargin = 0;
		}
		
		//set to default color.
		if(StatusBarUtils.isMiuiV6()){
			StatusBarUtils.setMiuiStatusBar(this, 2);
		}else if(StatusBarUtils.isFlymeV4()){
			StatusBarUtils.setMeizuStatusBar(this, 2);
		}
	}
	
	/**
	 * 设置状态栏颜色
	 */
	public void setStatusBarColor(int statusBarColor) {
		// 4.4版本及以上
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			StatusBarUtils.applyStatusBar(this, 1);
			
			ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
			// Removing the old strip first keeps repeated calls from stacking several strips on
			// the decor view.
			if(null != statusView){
				decorView.removeView(statusView);
			}
			
			int compatColor = statusBarColor;
			if(StatusBarUtils.isMiuiV6() || StatusBarUtils.isFlymeV4()){
				// On these ROMs the strip is always opaque white, whatever color was asked for; on
				// Android M and later, the light status bar flag set below asks for dark icons on
				// it.
				compatColor = 0xFFFFFFFF;
			}
			// 绘制一个和状态栏一样高的矩形
			statusView = createStatusBarView(compatColor);
			decorView.addView(statusView);
			// 设置内容布局沉浸到状态栏下面
			ViewGroup linearLayout = (ViewGroup) findViewById(android.R.id.content);
			LinearLayout.LayoutParams linearLayoutParams =
					(LinearLayout.LayoutParams) linearLayout.getLayoutParams();
			// Pushes the content down by the status bar height so the strip does not cover it; the
			// same LinearLayout.LayoutParams cast requirement applies.
			linearLayoutParams.topMargin = DisplayUtils.getStatusBarHeight(this);
		}
		
		if ((StatusBarUtils.isFlymeV4() || StatusBarUtils.isMiuiV6()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
	}
	
	private View createStatusBarView(int color) {
		final int statusBarH = DisplayUtils.getStatusBarHeight(this);

		final View massView = new View(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, statusBarH);
		massView.setLayoutParams(params);
		massView.setBackgroundColor(color);

		return massView;
	}

	public Stack<BaseActivity> getAllActivity() {
		// Returns the live shared stack, not a copy, so changes made by the caller affect
		// backOrFinish.
		return activityStack;
	}

	/**
	 * 判断当前文章是否免流
	 *
	 * @return 是否免费
	 */
	protected boolean isFreeAccessible(){
		// True only when free info exists, both flags equal 1 and the free count is 0; a null info
		// stops the check before any field is read.
		if(FreeSettings.getInstance().getFreeInfo() != null &&
				FreeSettings.getInstance().getFreeInfo().isSupportFree == 1 &&
				FreeSettings.getInstance().getFreeInfo().orderStatus == 1 &&
				FreeSettings.getInstance().getFreeCount() == 0){
			return true;
		}else{
			return false;
		}
	}

}
