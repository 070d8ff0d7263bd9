/*
 * Supplies one ViewPager page per VideoChannel. The tab title is the channel's name, and each page
 * is a new CommonFragment whose arguments carry that channel under "video_channel". The page count
 * follows the list size, so the list must not be null.
 */
package com.cmic.mmnews.video.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cmic.mmnews.video.fragment.CommonFragment;
import com.cmic.mmnews.video.model.VideoChannel;

import java.util.List;

public class PagetAdapter extends FragmentPagerAdapter {

    private FragmentManager fragmentManager;
    private List<VideoChannel> channels;
    public PagetAdapter(FragmentManager fm, List<VideoChannel> channels) {
        super(fm);
        this.fragmentManager=fm;
        this.channels=channels;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return channels.get(position).name;
    }

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    /**
     * Builds a fresh fragment and Bundle on each call; the pager decides when to call it.
     */
    private CommonFragment createFragment(int position){
        Bundle bundle = new Bundle();
        bundle.putParcelable("video_channel",channels.get(position));
        CommonFragment commonFragment = new CommonFragment();
        commonFragment.setArguments(bundle);
        return commonFragment;
    }
}
