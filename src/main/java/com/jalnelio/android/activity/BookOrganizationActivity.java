/*
 * Shows the organization structure as two swipeable pages, departments and positions, under a tab
 * strip. initData builds both fragments and the pager adapter with the titles "部门管理" and "职位管理".
 * setViewDisplay attaches that adapter to the ViewPager and then binds the strip to the pager, so
 * initData must run before setViewDisplay. The back button finishes the activity.
 */
package com.jalnelio.android.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.jalnelio.android.R;
import com.jalnelio.android.adapter.BookOrganizationFragmentPagerAdapter;
import com.jalnelio.android.custom.DepthPageTransformer;
import com.jalnelio.android.fragment.BookOrganizationDepartmentFragment;
import com.jalnelio.android.fragment.BookOrganizationPositionFragment;
import com.jalnelio.android.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录组织架构
 * 
 */
public class BookOrganizationActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	
	public static final String TAG = "com.jalnelio.android.activity.BookOrganizationActivity";

	private ImageView vIvBack;
	private PagerSlidingTabStrip vPstsTitle;
	private ViewPager vVpContent;

	private List<Fragment> mFragmentList;
	private BookOrganizationFragmentPagerAdapter mPagerAdapter;

	@Override
	protected void initView() {
		vIvBack = (ImageView) findViewById(R.id.iv_bookOrganization_back);
		vPstsTitle = (PagerSlidingTabStrip) findViewById(R.id.psts_bookOrganization_title);
		vVpContent = (ViewPager) findViewById(R.id.vp_bookOrganization);
		
		// Passing true asks the pager to draw pages from last to first, for use with the depth
		// transformer.
		vVpContent.setPageTransformer(true, new DepthPageTransformer());
	}

	@Override
	protected void initData() {
		mFragmentList = new ArrayList<Fragment>();
		mFragmentList.add(new BookOrganizationDepartmentFragment());
		mFragmentList.add(new BookOrganizationPositionFragment());
		// Fragment order matches title order: index 0 is the department fragment and index 1 the
		// position fragment.
		mPagerAdapter = new BookOrganizationFragmentPagerAdapter(
				getSupportFragmentManager(), mFragmentList,"部门管理","职位管理");
		
		
	}

	@Override
	protected void setViewDisplay(boolean isLoad) {
		// Relies on mPagerAdapter from initData; a null adapter here would leave the pager and its
		// strip empty.
		vVpContent.setAdapter(mPagerAdapter);
		vPstsTitle.setViewPager(vVpContent);
		
		vPstsTitle.setShouldExpand(true);
	}

	@Override
	protected void addViewListener() {
		vIvBack.setOnClickListener(this);
	}

	@Override
	protected int putContentView() {
		return R.layout.book_organization;
	}

	@Override
	public Object putTag() {
		return TAG;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_bookOrganization_back:
			finish();
			break;

		default:
			break;
		}
	}

}
