/*
 * Holds the pager's fragments in the order addFragment received them. Position i always returns
 * the i-th fragment added.
 */
package com.belneto.onlinestudy.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager 的页面按 addFragment 的顺序排列
 */
public class HomeViewpageAdapter extends FragmentPagerAdapter {
	private List<Fragment> list = new ArrayList<Fragment>();

	public HomeViewpageAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Appends and notifies at once, so each added page appears without a separate refresh.
	 */
	public void addFragment(Fragment fragment) {
		list.add(fragment);
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
