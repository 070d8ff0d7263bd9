/*
 * Pages through a fixed list of prebuilt fragments. FragmentStatePagerAdapter may destroy
 * off-screen pages and keep only their saved state. A null list is replaced by an empty one, so
 * getCount returns 0.
 */
package com.cmic.mmnews.hot.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ImageFragmentAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;

    public ImageFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        if (fragments != null)
            this.fragments = fragments;
        else
            this.fragments = new ArrayList<>();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments != null && fragments.size() > 0 ? fragments.size() : 0;
    }

}
