/*
 * Pager adapter with two pages, history news at position 0 and push news at position 1, and each
 * fragment is created with its title.
 */
package com.cmic.mmnews.mycenter.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cmic.mmnews.common.ui.fragment.BizFragment;
import com.cmic.mmnews.common.utils.AppContextHolder;
import com.cmic.mmnews.mycenter.R;
import com.cmic.mmnews.mycenter.fragment.HistoryNewsFragment;
import com.cmic.mmnews.mycenter.fragment.PushNewsFragment;

public class HistoryOrPushFPagerAdapter extends FragmentPagerAdapter {
	/**
	 * The titles are resolved once per adapter from the app-wide context; their count sets
	 * getCount, and getItem indexes them by position.
	 */
	private String[] titles = new String[]{AppContextHolder.getContext().getString(R.string.history_news), AppContextHolder.getContext().getString(R.string.push_news)};

	public HistoryOrPushFPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	// 对应的fragment
	@Override
	public Fragment getItem(int position) {
		// Any position other than 0 or 1 returns null; FragmentPagerAdapter only asks for
		// positions below getCount.
		BizFragment fragment = null;
		switch (position) {
			case 0:
				fragment = HistoryNewsFragment.newInstance(titles[position]);
				break;

			case 1:
				fragment = PushNewsFragment.newInstance(titles[position]);
				break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	/**
	 * The base class returns null, so the titles go to the fragments but are not supplied here as
	 * page titles.
	 */
	@Nullable
	@Override
	public CharSequence getPageTitle(int position) {
		return super.getPageTitle(position);
	}

}
