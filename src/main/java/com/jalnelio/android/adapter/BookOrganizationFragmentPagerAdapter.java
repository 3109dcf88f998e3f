/*
 * Supplies fragments to a ViewPager from a list, with tab titles taken from a parallel array.
 */
package com.jalnelio.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 【通讯录】组织架构页面的Adapter，titles与fragments按顺序对应
 */
public class BookOrganizationFragmentPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> mFragments;
	private String[] mTitles;

	/**
	 * Titles are matched to fragments by position, so there must be at least as many titles as
	 * fragments.
	 */
	public BookOrganizationFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, String... titles) {
		super(fm);
		mFragments = fragments;
		mTitles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		// The page count comes from the fragment list alone.
		return mFragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTitles[position];
	}
}
