/*
 * Title-bar tab clicks switch the pager, and swipes update the title bar's selected tab through
 * onPageSelected, so the two stay in step. Edit clicks are forwarded to whatever registered
 * through setOnClickEditHistoryListener and are ignored while none is registered.
 * doVisibilityCheckBoxEditHistory lets that side show or hide the edit box.
 */
package com.cmic.mmnews.mycenter.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cmic.mmnews.common.ui.activity.SwiperBackActivity;
import com.cmic.mmnews.mycenter.R;
import com.cmic.mmnews.mycenter.adapter.HistoryOrPushFPagerAdapter;
import com.cmic.mmnews.widget.HistoryOrPushTopTitleBar;

/**
 * Reading history and pushed news in two tabs. The title bar's edit box switches the history
 * list's edit mode.
 */
public class HistoryOrPushNewsActivity extends SwiperBackActivity implements HistoryOrPushTopTitleBar.OnTitleBarClickListener {
    private HistoryOrPushTopTitleBar titleBar;
    private ViewPager viewPager;
    private OnClickEditHistoryListener editHistoryListener;

    /**
     * The listener owns the edit state; the activity only reads it to toggle.
     */
    public interface OnClickEditHistoryListener {
        void onEditModeChanged(HistoryOrPushTopTitleBar titleBar, View view, boolean isEditMode);

        boolean isEditMode();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_history_or_push_news;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // setOnTitleBarClickListener returns the bar itself, which allows the chained assignment.
        titleBar = ((HistoryOrPushTopTitleBar) findViewById(R.id.history_or_push_title_bar)).setOnTitleBarClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.vp_history_or_push);
        viewPager.setAdapter(new HistoryOrPushFPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the highlighted tab matching a swiped page.
                titleBar.setSelectedTab(position);
            }
        });
    }

    @Override
    public void initPresenter() {
    }

    public void setOnClickEditHistoryListener(OnClickEditHistoryListener listener) {
        editHistoryListener = listener;
    }

    /**
     * Takes a View visibility constant and passes it to the title bar's edit box.
     */
    public void doVisibilityCheckBoxEditHistory(int visibility) {
        titleBar.setEditVisibility(visibility);
    }

    @Override
    public void onClickIvBack(HistoryOrPushTopTitleBar view, View v) {
        backOrFinish();
    }

    @Override
    public void onClickLlHistoryNewsTab(HistoryOrPushTopTitleBar view, View v) {
        // Page 0 is history and page 1 is pushed news, so the pager adapter's page order must
        // match the tabs.
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onClickLlPushNewsTab(HistoryOrPushTopTitleBar view, View v) {
        viewPager.setCurrentItem(1);
    }

    @Override
    public void onClickTvEditHistory(HistoryOrPushTopTitleBar view, View v) {
        if (editHistoryListener != null) {
            // A click on the text inverts the listener's current state, while the check box passes
            // its own checked state.
            editHistoryListener.onEditModeChanged(view, v, !editHistoryListener.isEditMode());
        }
    }

    @Override
    public void onClickCbEditHistory(HistoryOrPushTopTitleBar view, View v, boolean isChecked) {
        if (editHistoryListener != null) {
            editHistoryListener.onEditModeChanged(view, v, isChecked);
        }
    }
}
