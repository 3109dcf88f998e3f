/*
 * Pages through full-size images given by URL. instantiateItem inflates a page, tags it with its
 * URL, adds it to the container and returns the page itself as the key. isViewFromObject therefore
 * compares identity, and destroyItem removes that same view. Each image loads through a Volley
 * ImageLoader built on a shared request queue and bitmap cache.
 */
package com.jalnelio.android.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.jalnelio.android.R;
import com.jalnelio.android.activity.BaseActivity;
import com.jalnelio.android.custom.BitmapCache;
import com.jalnelio.android.util.CalculateUtil;
import com.jalnelio.android.util.HttpForStringUtil;
import com.jalnelio.android.view.ZoomImageView;

import java.util.List;

public class CommonSeeBigImageAdapter4Url extends PagerAdapter
{
	private List<String> data;
	private ImageLoader mLoader;
	
	public CommonSeeBigImageAdapter4Url(List<String> data)
	{
		this.data=data;
		mLoader=new ImageLoader(HttpForStringUtil.getInstance().getBestRequestQueue(), BitmapCache.getInstance());
	}
	
	public int getCount()
	{
		return data.size();
	}
	
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	public void destroyItem(ViewGroup container, int position, Object object)
	{
		// The key returned by instantiateItem is the page view itself, so that view is removed.
		View view = (View) object;
		if (view != null)
			container.removeView(view);
	}
	
	public Object instantiateItem(ViewGroup container, int position)
	{
		View view=View.inflate(BaseActivity.getActivityInstance(),
				R.layout.common_see_big_image_item, null);
		ZoomImageView ivt=(ZoomImageView) view.findViewById(R.id.ziv_commonSeeBigImageItem);
		view.setTag(data.get(position));
		setImageView(ivt, data.get(position));
		container.addView(view);
		return view;
	}
	
	private void setImageView(ZoomImageView ivt,String url)
	{
		ImageLoader mLoader = new ImageLoader(
				HttpForStringUtil.getInstance().getBestRequestQueue(),
				BitmapCache.getInstance());
		// The same placeholder is shown while loading and after an error.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(ivt,
				R.drawable.no_data_square, R.drawable.no_data_square);
		// Width and height are capped at the display size, so a large image is scaled down when
		// decoded, and the cache keys it by those limits.
		mLoader.get(url, listener, CalculateUtil.getInstance()
				.getDisplayWidth(), CalculateUtil.getInstance()
				.getDisplayHeight());
	}
}
