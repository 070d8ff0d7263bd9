/*
 * Hosts the news channel tabs, a search entry, channel-edit and family-home buttons, and a
 * floating advert image. ChannelPresenter supplies the channel list through setTabs and reports
 * channel changes through selectTab and leaveTab. Tab clicks and button clicks go back to the
 * presenter. An advert arrives as an AdvertInfo event and is shown only while the selected channel
 * type is -1, the advert is inside its begin/end window and FreeSettings reports isSupportFree ==
 * 1. Each show and hide is logged as an exposure through reportAdOperate, and a BahervoiScroll
 * behavior is attached to the advert's layout params while it is visible.
 */
package com.cmic.mmnews.hot.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmic.mmnews.common.api.config.FreeSettings;
import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.ui.listener.ClickDebounceListener;
import com.cmic.mmnews.common.ui.mvp.presenter.BasePresenter2;
import com.cmic.mmnews.common.ui.fragment.BizFragment;
import com.cmic.mmnews.common.ui.view.toast.ToastManager;
import com.cmic.mmnews.common.utils.DateUtils;
import com.cmic.mmnews.common.utils.ImageLoader;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.hot.R;
import com.cmic.mmnews.hot.activity.SearchContainerActivity;
import com.cmic.mmnews.hot.adapters.FragPagetAdapter;
import com.cmic.mmnews.hot.detail.view.NewsTabView;
import com.cmic.mmnews.hot.events.NumberEvent;
import com.cmic.mmnews.common.utils.bean.AdvertInfo;
import com.cmic.mmnews.hot.model.NewsChannel;
import com.cmic.mmnews.hot.presenter.ChannelPresenter;
import com.cmic.mmnews.hot.widget.BahervoiScroll;
import com.cmic.mmnews.log.LogBuilder;
import com.cmic.mmnews.logic.activity.WebViewActivity;
import com.cmic.mmnews.logic.event.FlagEvent;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class HotFragment extends BizFragment implements NewsTabView, BahervoiScroll.OnScrollVisibilityListener {

    /**
     * Marks that no channel is selected. It differs from -1, so updateAdVisibility stays inert
     * while this value is held.
     */
    private final int invalidIndex = -404;
    private CoordinatorLayout superRoot;
    private TextView searchView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FragPagetAdapter pagerAdapter;
    private ImageView editButton;

    /**
     * Holds the selected channel type. updateAdVisibility acts only when it equals
     * -1.
     */
    private int selectedIndex = invalidIndex;
    private ImageView familyHomeButton;

    /**
     * This and scrollBehavior stay null until initListeners runs. Until then updateAdVisibility
     * returns at once.
     */
    private CoordinatorLayout.LayoutParams advertLayoutParams = null;
    private SimpleDraweeView advertImage;
    /**
     * Set only by an AdvertInfo event that passes the date check. A later rejected event leaves
     * the previous advert here.
     */
    private AdvertInfo advert = null;
    private BahervoiScroll scrollBehavior = null;


    @Override
    public BasePresenter2 getPresenter() {
        // Each call builds a new ChannelPresenter and registers this fragment on the event bus.
        return createPresenter();
    }


    @Override
    public View createView(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.hot_fragment, null);
        superRoot = (CoordinatorLayout) root.findViewById(R.id.super_root);
        searchView = (TextView) root.findViewById(R.id.search_tv);
        tabLayout = (TabLayout) root.findViewById(R.id.tabs_indicator);
        viewPager = (ViewPager) root.findViewById(R.id.content_view);
        editButton = (ImageView) root.findViewById(R.id.edit_btn);
        familyHomeButton = root.findViewById(R.id.iv_family_home);
        advertImage = root.findViewById(R.id.iv_advert);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered after the base teardown, so bus events can still arrive while
        // super.onDestroy runs.
        EventBusManager.getInstance().unregister(this);
    }

    public ChannelPresenter createPresenter() {
        EventBusManager.getInstance().register(this);
        return new ChannelPresenter(getContext(), this);
    }

    @Override
    public void initListeners() {
        scrollBehavior = new BahervoiScroll();
        // The cast requires the advert image's parent to be a CoordinatorLayout. The scroll
        // behavior attached here is detached and reattached as the advert hides and shows.
        advertLayoutParams = (CoordinatorLayout.LayoutParams) advertImage.getLayoutParams();
        advertLayoutParams.setBehavior(scrollBehavior);

        scrollBehavior.setListener2(this);

        searchView.setOnClickListener(new ClickDebounceListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), SearchContainerActivity.class);
                getContext().startActivity(intent);
            }
        }));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ((ChannelPresenter) presenter).selectChannel(tab.getPosition());
                Logger.info(HotFragment.class, tab.getPosition() + "");
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                ((ChannelPresenter) presenter).postChannelChangeAt(tab.getPosition());
            }
        });
        editButton.setOnClickListener(new ClickDebounceListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ChannelPresenter) presenter).openChannelEdit();
            }
        }));
        familyHomeButton.setOnClickListener(new ClickDebounceListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != presenter) {
                    ((ChannelPresenter) presenter).checkFamilyAccess();
                }
            }
        }));

        advertImage.setOnClickListener(new ClickDebounceListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClicked(advert);
            }
        }));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // After the base handling, the presenter is told whether the page became hidden.
        super.onHiddenChanged(hidden);
        ((ChannelPresenter) presenter).reportPageVisibility(hidden);
    }

    @Override
    public void setTabs(List channels) {
        // The adapter is created only once, from the first list. Later calls don't hand the new
        // list to the adapter: they only re-link the tabs and call notifyDataSetChanged. The
        // NumberEvent with the first channel's type is posted only at that first creation.
        if (pagerAdapter == null) {
            pagerAdapter = new FragPagetAdapter(getChildFragmentManager(), channels);
            viewPager.setAdapter(pagerAdapter);
            if (null != channels && channels.size() > 0) {
                NewsChannel c = (NewsChannel) channels.get(0);
                EventBusManager.getInstance().post(new NumberEvent(c.getType()));
            }
        }
        // Rebuilds the tab strip from the adapter's titles on every call.
        tabLayout.setupWithViewPager(viewPager);
        pagerAdapter.notifyDataSetChanged();

        if (channels != null && channels.size() > 0) {
            // Sends a page-view log only for a non-empty list. dateline is whole seconds, for
            // example 12,345 ms becomes 12.
            LogBuilder.create(1).addParam("pagevar", "column").addParam("pageid", -1)
                    .addParam("pageon", 1).addParam("loadtype", 0).addParam("pagetxt", "")
                    .addParam("notes", "").addParam("dateline", System.currentTimeMillis() / 1000)
                    .send(getContext());
        }
    }

    /**
     * Call sites pass "ad_exposure" with 1 when the advert appears and 2 when it hides, and
     * "ad_click" with 0 on a tap.
     */
    private void reportAdOperate(long id, final String opsText, final int opsType) {
        LogBuilder.create(2).addParam("pagevar", "column").addParam("pageid", -1)
                .addParam("pagetxt", "").addParam("funvar", "appad")
                .addParam("operateid", id).addParam("operatetxt", opsText)
                .addParam("operatetype", opsType).addParam("operateresult", 0)
                .addParam("sharetype", 0).addParam("dateline", System.currentTimeMillis() / 1000)
                .addParam("notes", "").send(getContext());
    }

    @Override
    public void selectTab(int type) {
        // Called with the new channel's type before leaveTab with the previous one. The hide
        // acts only when leaving type -1, the show only when entering it.
        updateAdVisibility(false);
        this.selectedIndex = type;
        updateAdVisibility(true);
    }

    @Override
    public void leaveTab(int previousType) {
        // selectTab is skipped for a -100 channel, so selectedIndex then still holds previousType.
        if (selectedIndex == previousType) {
            updateAdVisibility(false);
            this.selectedIndex = invalidIndex;
        }
    }

    public void onEventMainThread(AdvertInfo ad) {
        // Rejects an advert with no end time, one for which isNotBefore(end, now) is false, or one
        // for which isNotBefore(begin, now) is true. Any advert already showing is hidden, and the
        // rejected one is not stored.
        if (ad.getEndtime() == null
                || !DateUtils.isNotBefore(ad.getEndtime(), DateUtils.getCurrentDateTime())
                || DateUtils.isNotBefore(ad.getBegintime(), DateUtils.getCurrentDateTime())) {
            updateAdVisibility(false);
            return;
        }
        advert = ad;

        // If the current channel is type -1, selectedIndex is forced to -1 so the show passes
        // updateAdVisibility's gate. For any other channel the advert is hidden.
        NewsChannel channel = ((ChannelPresenter) presenter).getCurrentChannel();

        ImageLoader.loadImage(advertImage, ad.getImgurl());

        if (null != channel && channel.getType() == -1) {
            selectedIndex = channel.getType();
            updateAdVisibility(true);
        } else {
            updateAdVisibility(false);
        }
    }

    private void updateAdVisibility(boolean show) {
        // Bails out before initListeners has set up the layout params and behavior.
        if (null == advertLayoutParams || null == scrollBehavior) {
            return;
        }

        // Acts only on the -1 channel and only once an advert is stored. Example: after leaveTab
        // sets selectedIndex to -404, every call returns here.
        if (selectedIndex != -1 || advert == null) {
            return;
        }

        // Showing needs all of these: the request to show, the advert inside its begin/end window,
        // and free info present with isSupportFree equal to 1. If any one fails, the request
        // becomes a hide.
        boolean adShouldBeVisible = show
                && !DateUtils.isNotBefore(advert.getBegintime(), DateUtils.getCurrentDateTime())
                && DateUtils.isNotBefore(advert.getEndtime(), DateUtils.getCurrentDateTime())
                && FreeSettings.getInstance().getFreeInfo() != null
                && FreeSettings.getInstance().getFreeInfo().isSupportFree == 1;
        if (adShouldBeVisible) {
            // An exposure is logged only on the change to visible, so repeated show requests log
            // once. The hide branch below logs on every call, even when the image is already gone.
            if (advertImage.getVisibility() != View.VISIBLE) {
                advertImage.setVisibility(View.VISIBLE);
                advertLayoutParams.setBehavior(scrollBehavior);
                reportAdOperate(advert.getId(), "ad_exposure", 1);
            }
        } else {
            advertImage.setVisibility(View.GONE);
            advertLayoutParams.setBehavior(null);
            reportAdOperate(advert.getId(), "ad_exposure", 2);
        }
    }

    public void onEventMainThread(FlagEvent flagEvent) {
        // The event's enabled flag is passed as the show request, still subject to every gate in
        // updateAdVisibility.
        updateAdVisibility(flagEvent.enabled);
    }

    private void onAdClicked(AdvertInfo advert) {
        if (null == advert) {
            return;
        }

        // Repeats the event handler's date window test at tap time. An advert that has since
        // expired shows a toast and hides the image, without detaching the behavior or logging.
        boolean advertInDate = advert.getEndtime() != null
                && DateUtils.isNotBefore(advert.getEndtime(), DateUtils.getCurrentDateTime())
                && !DateUtils.isNotBefore(advert.getBegintime(), DateUtils.getCurrentDateTime());
        if (!advertInDate) {
            ToastManager.getInstance().show(getResources().getString(R.string.advert_endtime));
            advertImage.setVisibility(View.GONE);
            return;
        }

        Intent intent = new Intent();
        // A type 7 advert with a download URL opens in WebViewActivity through the "urlstring"
        // extra. Any other advert with a location URL is routed. The click is logged even when
        // neither branch runs.
        if (advert.getType() == 7 && advert.getDownloadurl() != null) {
            intent.putExtra("urlstring", advert.getDownloadurl());
            intent.setComponent(new ComponentName(getActivity(),
                    WebViewActivity.class.getName()));
            startActivity(intent);
        } else if (advert.getLocationurl() != null) {
            Router.getInstance().navigate(this, advert.getLocationurl(), null);
        }
        reportAdOperate(advert.getId(), "ad_click", 0);
    }

    @Override
    public boolean isTabVisible() {
        return !isHidden();
    }

    @Override
    public void setTabTitle(String title) {
        searchView.setText(title);
    }

    @Override
    public void setTabPosition(final int selectedPosition) {
        // The handler binds to the calling thread's looper. The page switch without animation runs
        // 100 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(selectedPosition, false);
            }
        }, 100);
    }

    @Override
    public void onShow() {
        // getCurrentChannel must be non-null here, unlike in the AdvertInfo handler, which checks
        // for null. Exposure is logged only on the -1 channel with an advert stored.
        NewsChannel channel = ((ChannelPresenter) presenter).getCurrentChannel();
        if (channel.getType() == -1) {
            if (null != advert) {
                reportAdOperate(advert.getId(), "ad_exposure", 1);
            }
        }
    }

    @Override
    public void onHide() {
        NewsChannel channel = ((ChannelPresenter) presenter).getCurrentChannel();
        if (channel.getType() == -1) {
            if (null != advert) {
                reportAdOperate(advert.getId(), "ad_exposure", 2);
            }
        }
    }

}
