/*
 * Pages through weekly, monthly and custom plan fragments, reusing the parent pager adapter with
 * three fixed titles.
 */
package com.jalnelio.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

/**
 * 添加周/月/自定义计划页面的Adapter，标题供PagerSlidingTabStrip显示
 */
public class QcAddWorkPlanPagerAdapter extends BookOrganizationFragmentPagerAdapter {

	public QcAddWorkPlanPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		// The fragment list must hold the three pages in title order.
		super(fm, fragments, "周计划", "月计划", "自定义");
	}
}
