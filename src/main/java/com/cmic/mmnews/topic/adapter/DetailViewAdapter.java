/*
 * Backs a pager with a given list of fragments: getItem returns the fragment at that position, and
 * getCount returns the list size, or zero for a null list.
 */
package com.cmic.mmnews.topic.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class DetailViewAdapter extends FragmentPagerAdapter{

    private List<Fragment> fragments;
    private Context context;

    public DetailViewAdapter(FragmentManager fm, Context context, List<Fragment> fragments) {
        super(fm);
        this.context = context;
        // The list is kept by reference, so its order fixes the page order.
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
