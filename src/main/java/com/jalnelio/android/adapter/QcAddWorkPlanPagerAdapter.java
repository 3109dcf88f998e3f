package com.jalnelio.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 添加周/月/自定义计划页面的Adapter，标题供PagerSlidingTabStrip显示
 */
public class QcAddWorkPlanPagerAdapter extends FragmentPagerAdapter {
	private static final String[] TITLES = { "周计划", "月计划", "自定义" };
	private ArrayList<Fragment> mFragments;

	public QcAddWorkPlanPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}
}
