package com.didi.drivingrecorder.user.lib.ui.activity.media.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.s;

import com.didi.drivingrecorder.user.lib.ui.base.fragment.BaseFragment;

import java.util.List;

public class MediaPagerAdapter extends s {

	private List<? extends BaseFragment> fragments;
	private String[] titles;

	public MediaPagerAdapter(FragmentManager manager, List<? extends BaseFragment> fragments, String[] titles) {
		super(manager);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment a(int position) {
		return fragments.get(position);
	}

	@Override
	public int b() {
		return fragments.size();
	}

	@Override
	public CharSequence c(int position) {
		// Titles are used only when there is exactly one per fragment; a null or mismatched array
		// falls back to the superclass.
		if (titles != null && titles.length == b()) {
			return titles[position];
		}
		return super.c(position);
	}
}
