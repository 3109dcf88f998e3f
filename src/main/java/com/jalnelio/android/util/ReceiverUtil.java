/*
 * Lazily created singleton that sends broadcasts through SApplication.mContext; toMainLoadTitle
 * broadcasts a fixed action string carrying the boolean extra "isDisplay" for any receiver
 * registered for that action.
 */
package com.jalnelio.android.util;

import android.content.Intent;

import com.jalnelio.android.application.SApplication;

/**
 * 广播
 *
 */
public class ReceiverUtil {
	private static ReceiverUtil mInstance;
	
	private ReceiverUtil(){
		
	}
	
	public static ReceiverUtil getInstance(){
		if(mInstance==null){
			mInstance=new ReceiverUtil();
		}
		return mInstance;
	}
	
	/**
	 * 发送广播
	 * @param intent
	 */
	public void sendReceiver(Intent intent){
		// Relies on SApplication.mContext having been set before the first broadcast.
		SApplication.mContext.sendBroadcast(intent);
	}
	
	public void toMainLoadTitle(boolean isLoad){
		Intent i = new Intent("com.jalnelio.android.activity.MainActivity.DisplayTitleGifReceiver");
		i.putExtra("isDisplay", isLoad);
		sendReceiver(i);
	}

}
