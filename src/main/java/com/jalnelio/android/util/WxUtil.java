/*
 * Shares a title and text through the system chooser with a plain-text ACTION_SEND intent. The
 * chooser title depends on whether the target is WeChat moments. The singleton keeps the context
 * from the latest getInstance call.
 */
package com.jalnelio.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jalnelio.android.bean.common.ShareEntity;

/**
 * 微信分享行：没有微信SDK，交给系统分享（ACTION_SEND），由用户在选择框中选微信
 */
public class WxUtil {
	private static WxUtil mInstance;
	private Context mContext;

	private WxUtil() {
	}

	public static WxUtil getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new WxUtil();
		}
		// This is the application context, never an Activity, so share always adds
		// FLAG_ACTIVITY_NEW_TASK before starting the chooser.
		mInstance.mContext = context.getApplicationContext();
		return mInstance;
	}

	public void share(ShareEntity share) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, share.getTitle());
		intent.putExtra(Intent.EXTRA_TEXT, share.getText());
		Intent chooser = Intent.createChooser(intent, share.getTo() == ShareEntity.To.WX_COF ? "分享到朋友圈" : "分享给微信好友");
		if (!(mContext instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		mContext.startActivity(chooser);
	}
}
