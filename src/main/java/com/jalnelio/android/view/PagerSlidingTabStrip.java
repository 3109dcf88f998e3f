package com.jalnelio.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 与ViewPager绑定的标签栏，标题取自PagerAdapter.getPageTitle，下划线跟随滑动
 */
public class PagerSlidingTabStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private static final int COLOR_CHECKED = Color.parseColor("#00ABED");
	private static final int COLOR_NORMAL = Color.parseColor("#666666");
	private static final int COLOR_LINE = Color.parseColor("#E0E0E0");

	private LinearLayout mTabsContainer;
	private ViewPager mPager;
	private int mCurrentPosition;
	private float mCurrentOffset;
	private boolean mShouldExpand;
	private Paint mPaint = new Paint();
	private float mDensity;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = getResources().getDisplayMetrics().density;
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		mTabsContainer = new LinearLayout(context);
		addView(mTabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager) {
		mPager = pager;
		pager.setOnPageChangeListener(this);
		mCurrentPosition = pager.getCurrentItem();
		addTabs();
	}

	/** 标签是否平分宽度 */
	public void setShouldExpand(boolean shouldExpand) {
		mShouldExpand = shouldExpand;
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			mTabsContainer.getChildAt(i).setLayoutParams(tabParams());
		}
	}

	private LinearLayout.LayoutParams tabParams() {
		return mShouldExpand
				? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
				: new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	private void addTabs() {
		mTabsContainer.removeAllViews();
		PagerAdapter adapter = mPager.getAdapter();
		int padding = (int) (16 * mDensity);
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, 0, padding, 0);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			mTabsContainer.addView(tab, tabParams());
		}
		updateTabColors(mPager.getCurrentItem());
	}

	private void updateTabColors(int checked) {
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			((TextView) mTabsContainer.getChildAt(i)).setTextColor(i == checked ? COLOR_CHECKED : COLOR_NORMAL);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		mCurrentPosition = position;
		mCurrentOffset = positionOffset;
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		updateTabColors(position);
		View tab = mTabsContainer.getChildAt(position);
		if (tab != null) {
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = mTabsContainer.getChildCount();
		if (count == 0 || mCurrentPosition >= count) {
			return;
		}
		int height = getHeight();
		View tab = mTabsContainer.getChildAt(mCurrentPosition);
		float left = tab.getLeft();
		float right = tab.getRight();
		if (mCurrentOffset > 0 && mCurrentPosition < count - 1) {
			View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
			left += mCurrentOffset * (next.getLeft() - left);
			right += mCurrentOffset * (next.getRight() - right);
		}
		mPaint.setColor(COLOR_LINE);
		canvas.drawRect(0, height - mDensity, mTabsContainer.getWidth(), height, mPaint);
		mPaint.setColor(COLOR_CHECKED);
		canvas.drawRect(left, height - 3 * mDensity, right, height, mPaint);
	}
}
