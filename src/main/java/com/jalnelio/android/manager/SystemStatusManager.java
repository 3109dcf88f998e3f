/*
 * Adds a plain view across the top of an activity's decor view, as tall as the system status bar,
 * to serve as a tintable status-bar background. The constructor creates it hidden; callers then
 * enable it and set its background resource.
 */
package com.jalnelio.android.manager;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 透明状态栏下，在窗口顶部放一块状态栏高度的View作为状态栏底色
 */
public class SystemStatusManager {
	private View mStatusBarTintView;

	public SystemStatusManager(Activity activity) {
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		int height = 0;
		// The height comes from the platform dimen status_bar_height. If that resource is not
		// found, the height stays 0 and the view takes no space.
		int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resId > 0) {
			height = activity.getResources().getDimensionPixelSize(resId);
		}
		mStatusBarTintView = new View(activity);
		mStatusBarTintView.setVisibility(View.GONE);
		decorView.addView(mStatusBarTintView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	/** 状态栏底色资源，0为无底色 */
	public void setStatusBarTintResource(int res) {
		mStatusBarTintView.setBackgroundResource(res);
	}
}
