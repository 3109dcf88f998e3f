/*
 * Broadcast action strings. A sender and its receiver must use the same constant; for example,
 * HxEventListener broadcasts ACTION_HX_NEW_MESSAGE when it forwards an incoming chat message. The
 * values look like class names but act only as action identifiers.
 */
package com.jalnelio.android.constant;

public class ReceiverConstant {
	/**
	 * 获取组织架构（进入工作时加载一次）
	 */
	public static final String ACTION_MAINACTIVITY_GETSTAFF_LIST = "com.jalnelio.android.activity.MainActivity.GetStaffListReceiver";

	/**
	 * 设置通讯录组织架构
	 */
	public static final String ACTION_MAINBOOKFRAGMENT_SETSTAFF_LIST = "com.jalnelio.android.fragment.MainBookFragment.SetStaffListReceiver";

	/**
	 * 在线环信消息
	 */
	public static final String ACTION_HX_NEW_MESSAGE = "com.jalnelio.android.activity.MainActivity.ShowRedDotReceiver";

	/**
	 * 显示自定义标题动态Gif
	 */
	public static final String ACTION_MAINACTIVITY_DISPLAY_TITLE_GIF = "com.jalnelio.android.activity.MainActivity.DisplayTitleGifReceiver";
}
