/*
 * Runs at process start. It stores the application in the static mContext, initializes EaseUI and
 * makes HxUserProfileProvider its profile provider, then sets up the ImageLoader singleton with
 * its default configuration.
 */
package com.jalnelio.android.application;

import android.app.Application;
import android.content.Context;

import com.easemob.easeui.controller.EaseUI;
import com.jalnelio.android.custom.HxUserProfileProvider;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口: 初始化聊天、EaseUI 与图片加载
 */
public class SApplication extends Application {

	public static Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		EaseUI.getInstance().init(this);
		EaseUI.getInstance().setUserProfileProvider(HxUserProfileProvider.getInstance());
		// ImageLoader must be initialized before it displays anything; doing it in onCreate makes
		// it ready before any activity runs.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
