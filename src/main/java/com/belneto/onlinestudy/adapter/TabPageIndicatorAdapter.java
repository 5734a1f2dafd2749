/*
 * Feeds a ViewPager with four fixed pages, each a fragment picked by position, plus titles from
 * TITLE for a tab indicator. getCount ties the page count to TITLE's length, so a new title needs
 * a matching case in getItem, which otherwise returns null for it.
 */
package com.belneto.onlinestudy.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belneto.onlinestudy.UIHome;
import com.belneto.onlinestudy.UIMainHome;
import com.belneto.onlinestudy.UIOneself;
import com.belneto.onlinestudy.UIFunction;

/**
 * @describe the PageIndicator View Adapter
 * 
 */
public class TabPageIndicatorAdapter extends FragmentPagerAdapter {

	public static final String[] TITLE = new String[] { "个人中心", "首页","分类导航", "微课" };

	public TabPageIndicatorAdapter(FragmentManager fm) {
		super(fm);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.FragmentPagerAdapter#getItem(int)
	 */
	@Override
	public Fragment getItem(int position) {
		// Each call builds a new fragment; FragmentPagerAdapter calls this only for pages it has
		// not already created. Pages 0, 2 and 3 get an empty argument Bundle, and page 1 gets
		// none.
		Fragment fragment = null;
		Bundle b;
		switch (position) {
		case 0:
			UIOneself myInfor = new UIOneself();
			fragment = myInfor;
			b = new Bundle();
			myInfor.setArguments(b);
			break;
		case 1:
			UIMainHome home= new UIMainHome();
			fragment = home;
			break;
		case 2:
			UIHome classify = new UIHome();
			b = new Bundle();
			classify.setArguments(b);
			fragment = classify;
			break;
		case 3:
			UIFunction function = new UIFunction();
			b = new Bundle();
			function.setArguments(b);
			fragment = function;
			break;
		default:
			fragment = null;
			break;
		}
		return fragment;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.view.PagerAdapter#getPageTitle(int)
	 */
	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps any index inside the array: position 5 gives 5 % 4 = 1, the second
		// title.
		return TITLE[position % TITLE.length];
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.view.PagerAdapter#getCount()
	 */
	@Override
	public int getCount() {
		return TITLE.length;
	}
}
