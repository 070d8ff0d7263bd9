/*
 * Hosts video sub-channel tabs over a ViewPager. The presenter delivers channels through
 * showChannels. That method hides the error page, builds the pager adapter once, binds the tab
 * indicator and logs a page view for the first channel. Tab clicks, page selections and hidden
 * changes go to the presenter, and isDataReady follows the fragment's visibility. On failure the
 * tabs and pager are hidden, and the retry asks the presenter to load channels again.
 */
package com.cmic.mmnews.video.fragment;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.cmic.mmnews.common.ui.mvp.presenter.BasePresenter2;
import com.cmic.mmnews.common.ui.fragment.BizFragment;
import com.cmic.mmnews.common.ui.view.TabIndicator;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.log.LogBuilder;
import com.cmic.mmnews.logic.view.ErrorPageView;
import com.cmic.mmnews.video.R;
import com.cmic.mmnews.video.adapters.PagetAdapter;
import com.cmic.mmnews.video.view.OtherTabView;
import com.cmic.mmnews.video.channel.OtherPresenter;
import com.cmic.mmnews.video.model.VideoChannel;

import java.util.List;

/**
 * 视频子频道列表
 */
public class VideoOtherFagment extends BizFragment implements OtherTabView {
    private TabIndicator tabIndicator;
    private ViewPager contentPager;
    /**
     * Built on the first showChannels call with that list; later calls do not pass it a new list.
     */
    private PagetAdapter pagerAdapter;

   /**
    * Shown by showError and hidden again by showChannels.
    */
   private ErrorPageView errorView;


    @Override
    public BasePresenter2 getPresenter() {
        // Builds a new presenter on each call.
        return createPresenter();
    }

    @Override
    public View createView(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.frag_video_other, null);
        tabIndicator = (TabIndicator) root.findViewById(R.id.tabs_indicator);
        contentPager = (ViewPager) root.findViewById(R.id.content_view);
        errorView = (ErrorPageView) root.findViewById(R.id.error_v);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public OtherPresenter createPresenter() {
        OtherPresenter presenter = new OtherPresenter(getContext(), this);
        return presenter;
    }

    @Override
    public void initListeners() {
        tabIndicator.setOnTabChangeListener(new TabIndicator.OnTabChangeListener() {

            // A tab click passes its index to the presenter's postChannelSelected.
            @Override
            public void onTabClick(int index) {
                ((OtherPresenter) presenter).postChannelSelected(index);

            }

            // A page selection passes its index to selectChannel and logs it.
            @Override
            public void onPageSelected(int i) {
                ((OtherPresenter) presenter).selectChannel(i);
                Logger.info(VideoOtherFagment.class, i + "");
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Passes the raw hidden flag to the presenter's reportVisibility.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        ((OtherPresenter) presenter).reportVisibility(hidden);
    }

    @Override
    public void showChannels(List<VideoChannel> list) {

        // Hidden through setVisibility, not hide(), and the null check allows a call before
        // createView.
        if(errorView != null) {
            errorView.setVisibility(View.GONE);
        }

        tabIndicator.setVisibility(View.VISIBLE);
        contentPager.setVisibility(View.VISIBLE);

        // The adapter keeps the first list it gets; later calls only redraw it.
        if (pagerAdapter == null) {
            pagerAdapter = new PagetAdapter(getChildFragmentManager(), list);
            contentPager.setAdapter(pagerAdapter);
        }
        // The indicator is re-bound on every call, then the pager is redrawn.
        tabIndicator.setViewPager(contentPager);
        pagerAdapter.notifyDataSetChanged();

        // The page view is logged only for a non-empty list, with the first channel's type as
        // pageid.
        if(list != null && list.size() > 0) {

            LogBuilder.create(1)
                    .addParam("pagevar", "videocolumn")/* 页面标记 */
                    .addParam("pageid", list.get(0).type)
                    .addParam("pageon", 1)
                    .addParam("loadtype", 0)/* 刷新类型 */
                    .addParam("pagetxt", "")
                    .addParam("notes", "")
                    .addParam("dateline", System.currentTimeMillis() / 1000L)
                    .send(getContext());
        }


    }

    @Override
    public boolean isDataReady() {
        // Reports data as ready only while the fragment is not hidden.
        return !isHidden();
    }

    @Override
    public void showError() {
        tabIndicator.setVisibility(View.GONE);
        contentPager.setVisibility(View.GONE);

        // errorView is used here without a null check, unlike in showChannels.
        errorView.showError(1);
        errorView.setOnClickRefresh(new ErrorPageView.RefreshClickListener() {
            @Override
            public void onRefresh() {
                // Retry reloads the channel list when a presenter exists.
                if(presenter != null) {
                    ((OtherPresenter) presenter).loadChannels();
                }
            }
        });
    }
}
