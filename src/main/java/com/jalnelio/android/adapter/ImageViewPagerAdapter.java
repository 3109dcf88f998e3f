/*
 * Pages through a fixed set of drawable resources, building one stretched ImageView per page and
 * removing it when the pager destroys that page.
 */
package com.jalnelio.android.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 每页一张图片资源的ViewPager Adapter（引导页）
 */
public class ImageViewPagerAdapter extends PagerAdapter {
	private int[] mDrawableIds;

	/**
	 * The number of drawable ids fixes the page count.
	 */
	public ImageViewPagerAdapter(int... drawableIds) {
		mDrawableIds = drawableIds;
	}

	@Override
	public int getCount() {
		return mDrawableIds.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so an identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = new ImageView(container.getContext());
		// FIT_XY stretches each image to fill the page without keeping its aspect ratio.
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setImageResource(mDrawableIds[position]);
		container.addView(iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view added in instantiateItem for this page.
		container.removeView((View) object);
	}
}
