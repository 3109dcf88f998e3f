package com.jalnelio.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 进行中/已完成计划页面的Adapter，标题供PagerSlidingTabStrip显示
 */
public class QcWorkPlanPagerAdapter extends FragmentPagerAdapter {
	private static final String[] TITLES = { "进行中", "已完成" };
	private ArrayList<Fragment> mFragments;

	public QcWorkPlanPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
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
