/*
 * Supplies a fixed list of fragments to a pager through FragmentPagerAdapter, with the page count
 * taken from that list. Titles are used only when the array length equals the count; otherwise
 * every page falls back to the default title.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.media.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.didi.drivingrecorder.user.lib.ui.base.fragment.BaseFragment;

import java.util.List;

public class MediaPagerAdapter extends FragmentPagerAdapter {

	private List<? extends BaseFragment> fragments;
	private String[] titles;

	public MediaPagerAdapter(FragmentManager manager, List<? extends BaseFragment> fragments, String[] titles) {
		super(manager);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		if (titles != null && titles.length == getCount()) {
			return titles[position];
		}
		return super.getPageTitle(position);
	}
}
