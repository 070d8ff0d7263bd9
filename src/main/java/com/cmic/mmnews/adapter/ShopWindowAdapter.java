/*
 * Turns each sub-advert of a NewsInfo into a ShopWindowItemFragment page for a view pager. All
 * pages are built once in the constructor, and entries with sort -1 are skipped. A trailing entry
 * with sort -1 turns on the "more" control of the page just before it.
 */
package com.cmic.mmnews.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cmic.mmnews.common.bean.NewsInfo;
import com.cmic.mmnews.common.bean.SubAdvert;
import com.cmic.mmnews.logic.fragment.ShopWindowItemFragment;

import java.util.ArrayList;
import java.util.List;

public class ShopWindowAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();
    private NewsInfo newsInfo;

    public List<Fragment> getFragments() {
        return this.fragments;
    }

    public ShopWindowAdapter(FragmentManager fragmentManager, NewsInfo news) {
        super(fragmentManager);
        this.newsInfo = news;
        // subAdverts must hold at least one entry, because its last element is read without a
        // check.
        int nLast = this.newsInfo.subAdverts.size();
        // a trailing entry with sort == -1 marks that a "more" item should be shown
        boolean hasMore = this.newsInfo.subAdverts.get(nLast - 1).sort == -1;
        for (int i = 0; i < this.newsInfo.subAdverts.size(); i++) {
            SubAdvert subAdvert = this.newsInfo.subAdverts.get(i);
            if (subAdvert.sort != -1) {
                ShopWindowItemFragment newCommonCardListFragment = new ShopWindowItemFragment();
                newCommonCardListFragment.setNewsInfo(this.newsInfo);
                newCommonCardListFragment.setAdvert(subAdvert);
                // Passes the index in subAdverts, which can differ from the page index once
                // entries with sort -1 are skipped.
                newCommonCardListFragment.setPosition(i);
                // With four entries whose last has sort -1, pages are built for indexes 0 to 2,
                // and index 2 shows "more".
                if (i == this.newsInfo.subAdverts.size() - 2 && hasMore) {
                    newCommonCardListFragment.setMoreVisible(true);
                }
                this.fragments.add(newCommonCardListFragment);
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        // Always matches the number of pages built in the constructor.
        return this.fragments.size();
    }

    @Override
    public long getItemId(int position) {
        return this.fragments.get(position).hashCode();
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is POSITION_NONE, so the pager treats every page as changed when the data set is
        // refreshed.
        return -2;
    }
}
