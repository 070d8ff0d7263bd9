/*
 * Supplies one page fragment per news channel. A channel with a non-empty URL gets an H5Fragment,
 * any other gets a CommonFragment, and each receives the channel as a Parcelable under "channel".
 * Page titles come from channel names. Because every page reports POSITION_NONE,
 * notifyDataSetChanged after the channel list changes rebuilds the pages.
 */
package com.cmic.mmnews.hot.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;

import com.cmic.mmnews.hot.fragment.CommonFragment;
import com.cmic.mmnews.hot.fragment.H5Fragment;
import com.cmic.mmnews.hot.model.NewsChannel;

import java.util.List;

/**
 * fragment适配器
 */
public class FragPagetAdapter extends FragmentPagerAdapter {
    private List<NewsChannel> channels;
    private FragmentManager fragmentManager;


    public FragPagetAdapter(FragmentManager fm, List<NewsChannel> channels) {
        super(fm);
        this.fragmentManager = fm;
        this.channels = channels;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return channels.get(position).getName();
    }

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter tags added fragments with this id and reuses a tagged fragment
        // instead of calling getItem. Channels with equal hashCode values therefore share one page
        // fragment.
        return channels.get(position).hashCode();
    }


    /**
     * 始终返回POSITION_NONE，使notifyDataSetChanged()时重新创建页面
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    private Fragment createFragment(int position) {
        Bundle bundle = new Bundle();
        // The channel is read before the range check below, so it is stored in the arguments for
        // any page that gets built.
        bundle.putParcelable("channel", channels.get(position));
        Fragment fragment = null;
        if (position >= 0 && position < channels.size()) {
            // TextUtils.isEmpty treats null and an empty URL alike, so both cases give a
            // CommonFragment.
            if (!TextUtils.isEmpty(channels.get(position).getUrl())) {
                fragment = new H5Fragment();
            } else {
                fragment = new CommonFragment();
            }

        }

        fragment.setArguments(bundle);
        return fragment;
    }

}
