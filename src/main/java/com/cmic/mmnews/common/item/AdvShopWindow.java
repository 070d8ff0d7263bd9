/*
 * Binds a feed card that pages through sub-adverts, with an optional "more" link and a recommend
 * icon and name. bindData moves the entry with sort -1 to the end and shows the "more" controls
 * from it. It then builds a ShopWindowAdapter on the host fragment's child fragment manager, so
 * setFragment must come first; refresh rebuilds the pager later if the adapter is null. The
 * selected page is kept in the NewsInfo tag so a rebound card returns to it, and selecting a page
 * reports exposure.
 */
package com.cmic.mmnews.common.item;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cmic.mmnews.adapter.ShopWindowAdapter;
import com.cmic.mmnews.common.api.report.ExposureReporter;
import com.cmic.mmnews.common.bean.ItemInfoWrapper;
import com.cmic.mmnews.common.bean.NewsInfo;
import com.cmic.mmnews.common.bean.SubAdvert;
import com.cmic.mmnews.common.item.base.BaseItemHolder;
import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.router.RouterUtils;
import com.cmic.mmnews.common.utils.ImageLoader;
import com.cmic.mmnews.common.utils.LogUtils;
import com.cmic.mmnews.common.utils.ScreenUtils;
import com.cmic.mmnews.log.ClickLogger;
import com.cmic.mmnews.logic.R;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/*广告-橱窗橱窗*/
@NBSInstrumented
public class AdvShopWindow extends BaseItemHolder<ItemInfoWrapper<NewsInfo>> implements ViewPager.OnPageChangeListener, View.OnClickListener{

    private ViewPager mViewPager;

    private TextView mMoreHot;

    private ShopWindowAdapter mAdapter;

    private SimpleDraweeView mRecommendImg;

    private TextView mRecommendName;

    private NewsInfo mNewsInfo;

    private View mMoreImg;

    /**
     * Shared by all holders of this class; ids are only added, never removed, so it grows by one
     * per constructed holder and keeps random pager ids from repeating.
     */
    private static List<Integer> mUsedViewIds = new ArrayList<>();

    public AdvShopWindow(View itemView) {
        super(itemView);
        mMoreHot = (TextView) itemView.findViewById(R.id.shop_window_more_hot);
        mViewPager = findViewPager((ViewGroup)itemView);
        // nextInt can return 0, which the loop rejects along with used ids, so each pager id lies
        // between 1 and Integer.MAX_VALUE - 1.
        Random random = new Random();
        int viewId = random.nextInt(Integer.MAX_VALUE);
        while (mUsedViewIds.contains(viewId) || viewId < 1) {
            viewId = random.nextInt(Integer.MAX_VALUE);
        }
        mUsedViewIds.add(viewId);
        mViewPager.setId(viewId);
        mRecommendImg = (SimpleDraweeView) itemView.findViewById(R.id.shop_window_recommend);
        mRecommendName = (TextView) itemView.findViewById(R.id.shop_window_name);
        mMoreImg = itemView.findViewById(R.id.shop_window_more);
    }

    /**
     * Reorders mNewsInfo.subAdverts in place so the "more" entry (sort == -1) ends up last. A null
     * or empty list hides the "more" controls and detaches the pager adapter before returning.
     */
    @Override
    public void bindData(int i, ItemInfoWrapper<NewsInfo> t) {
        super.bindData(i, t);
        mNewsInfo = t.get();
        if(mNewsInfo.subAdverts == null || mNewsInfo.subAdverts.size() == 0){
            mMoreHot.setVisibility(View.GONE);
            mMoreImg.setVisibility(View.GONE);
            mViewPager.setAdapter(null);
            return;
        }
        List<SubAdvert> list = mNewsInfo.subAdverts;
        // move the "more" entry (sort == -1) to the end of the list
        for(SubAdvert advert : list){
            if(advert.sort == -1){
                list.remove(advert);
                list.add(advert);
                break;
            }
        }
        // After the move, the last entry is the "more" entry whenever one exists.
        bindSubAdvert(list.get(list.size()-1));
        setupViewPager(mNewsInfo);
        bindAdvIcon();
    }

    /**
     * Host fragment whose child fragment manager holds the page fragments; while it is null,
     * setupViewPager and clearAdapter do nothing.
     */
    private Fragment mFragment;

    public void setFragment(Fragment fragment){
        mFragment = fragment;
    }

    private void bindSubAdvert(SubAdvert s){
        if(s.getSort() == -1){
            mMoreHot.setVisibility(View.VISIBLE);
            mMoreImg.setVisibility(View.VISIBLE);
            mMoreHot.setText(s.getName());
            mMoreHot.setOnClickListener(this);
            mMoreImg.setOnClickListener(this);
        }else{
            mMoreHot.setVisibility(View.GONE);
            mMoreImg.setVisibility(View.GONE);
        }
    }

    private void setupViewPager(NewsInfo data) {
        if(mFragment != null && !data.subAdverts.isEmpty()) {
            LogUtils.debug("MyViewPager", "setViewPager getChildFragmentManager");
            // Old page fragments are removed before the new adapter is made, and the listener is
            // removed before it is added, so rebinding never registers it twice.
            clearAdapter();
            mAdapter = new ShopWindowAdapter(mFragment.getChildFragmentManager(),
                    data);
            mViewPager.removeOnPageChangeListener(this);
            mViewPager.addOnPageChangeListener(this);
            mViewPager.setAdapter(mAdapter);
            // The tag is set only after a successful measure. A zero measured height returns early
            // and skips the page restore, and the next call measures again.
            if(mViewPager.getTag() == null) {
                View view = ((FragmentActivity) mContext).getLayoutInflater().inflate(R.layout.card_shop_window_item, mViewPager, false);
                view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int mItemHeight = view.getMeasuredHeight();
                if (mItemHeight == 0) {
                    return;
                }
                // Example at 3px per dp on a 1080px screen: width is (1080 - 84) * 291 / 333 =
                // 870, height is 870 * 163 / 293 - 492 = -8.01 plus the measured page height, and
                // the pager width is 870 + 36 = 906.
                int width = (int) ((ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dp2px(mContext, 28)) * 1.0 / 333 * 291);
                float height = width * 1.0f / 293 * 163 - (int) ScreenUtils.dp2px(mContext, 164);
                height = mItemHeight + height;
                ViewGroup.LayoutParams lp = mViewPager.getLayoutParams();
                lp.width = (int) (width + ScreenUtils.dp2px(mContext, 12));
                lp.height = (int) height;
                mViewPager.setLayoutParams(lp);
                mViewPager.setTag(true);
            }
            // A Double tag is reset to 0, so the unboxing cast below only meets an Integer or
            // null, and null means page 0.
            if(mNewsInfo.tag != null && mNewsInfo.tag instanceof Double) {
                mNewsInfo.tag = new Integer(0);
            }
            mViewPager.setCurrentItem((int) (mNewsInfo.tag == null ? 0 : mNewsInfo.tag));
            mAdapter.notifyDataSetChanged();
            // A limit equal to the page count keeps every page alive instead of recreating it when
            // it is scrolled away.
            mViewPager.setOffscreenPageLimit(mNewsInfo.subAdverts.size());
        }
    }

    public void clearAdapter() {
        if(mFragment != null) {
            FragmentManager fm = mFragment.getChildFragmentManager();
            if (mAdapter != null) {
                for (Fragment fragment : mAdapter.getFragments()) {
                    // Each fragment gets its own transaction. commitAllowingStateLoss avoids the
                    // exception a commit throws after the host's state is saved, but such a
                    // removal is not part of the saved state.
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.remove(fragment);
                    ft.commitAllowingStateLoss();
                }
            }
            mAdapter = null;
        }
    }

    /**
     * Rebuilds only when clearAdapter has dropped the adapter or bindData ran before setFragment;
     * an existing adapter is kept.
     */
    public void refresh() {
        if (mAdapter == null) {
            setupViewPager(mNewsInfo);
        }
    }

    private void bindAdvIcon(){
        if(TextUtils.isEmpty(mNewsInfo.advIconName)){
            mRecommendName.setText(mContext.getString(R.string.card_shop_window_hot));
        }else{
            mRecommendName.setText(mNewsInfo.advIconName);
        }
        if(TextUtils.isEmpty(mNewsInfo.advIconImg)){
            String url = Uri.parse("res://" + mContext.getPackageName() + "/" + R.drawable.shop_window_recommend).toString();
            ImageLoader.loadImage((DraweeView) mRecommendImg, url);
        }else{
            ImageLoader.loadImage((DraweeView) mRecommendImg, mNewsInfo.advIconImg);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // setupViewPager reads this back to restore the page on the next bind.
        mNewsInfo.tag = Integer.valueOf(position);
        SubAdvert subAdvert = mNewsInfo.subAdverts.get(position);
        // Exposure is reported only for contentType 4 entries that carry tracking data, each time
        // their page is selected.
        if (subAdvert.contentType == 4 && subAdvert.aohaiTracking != null) {
            // 曝光上报
            ExposureReporter.reportExposure(mContext, subAdvert.ahreportid, subAdvert.aohaiTracking.exposureUrls);
        }
        if (mMoreHot.getVisibility() == View.VISIBLE){
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {

        if (v != mMoreHot && v != mMoreImg) {
            return;
        }

        int currPage = mViewPager.getCurrentItem();
        SubAdvert subAdvert = mNewsInfo.subAdverts.get(mNewsInfo.subAdverts.size()-1);
        if(subAdvert.sort != -1){
            return;
        }
        // The image acts only while the pager shows index size - 2, e.g. page 2 with 4
        // sub-adverts; the text acts on any page.
        if(v == mMoreImg && currPage != mNewsInfo.subAdverts.size()-1-1){
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("lastpagevar", mNewsInfo.pageVar);
        intent.putExtra("lastpagetxt", mNewsInfo.pageTxt);
        intent.putExtra("lastpageid", mNewsInfo.pageId);
        intent.putExtra("lastpagenumber", mNewsInfo.inPage);
        String url = RouterUtils.toRouterUrl(subAdvert.getUrl());
        Router.getInstance().navigate((Activity)mContext, url, intent);
        // The last argument tells the two controls apart in the log: -2 for the text, -1 for the
        // image.
        ClickLogger.logClick(mContext, mNewsInfo.channelType, mNewsInfo.channelName, mNewsInfo.id, mNewsInfo.advContentType,
                (v != mMoreImg) ? -2 : -1);
    }

    /**
     * Returns the first child of the first direct FrameLayout child, cast to ViewPager, or null if
     * there is no FrameLayout child.
     */
    private ViewPager findViewPager(ViewGroup layout) {
        ViewPager mViewPager = null;
        for (int i=0; i< layout.getChildCount(); i++) {
            View tmp = layout.getChildAt(i);
            if (tmp instanceof FrameLayout) {
                ViewGroup vp = (ViewGroup) tmp;
                mViewPager = (ViewPager)vp.getChildAt(0);
                break;
            }
        }
        return mViewPager;
    }
}
