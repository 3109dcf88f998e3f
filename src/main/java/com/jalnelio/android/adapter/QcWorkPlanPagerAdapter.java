/*
 * Passes the caller's fragments to BookOrganizationFragmentPagerAdapter together with two fixed
 * page titles, "进行中" and "已完成".
 */
package com.jalnelio.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

/**
 * 进行中/已完成计划页面的Adapter，标题供PagerSlidingTabStrip显示
 */
public class QcWorkPlanPagerAdapter extends BookOrganizationFragmentPagerAdapter {

	public QcWorkPlanPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm, fragments, "进行中", "已完成");
	}
}
