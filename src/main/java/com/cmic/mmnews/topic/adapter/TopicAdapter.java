/*
 * Pages a fixed list of fragments: position i returns fragments.get(i), and a null list counts as
 * zero pages.
 */
package com.cmic.mmnews.topic.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 话题页的 Adapter
 */
public class TopicAdapter extends FragmentPagerAdapter {

    /**
     * Held by reference and read on each getItem and getCount call.
     */
    private List<Fragment> fragments;

    public TopicAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

}
