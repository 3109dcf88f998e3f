/*
 * Turns a ShareEntity into the parameter Bundle the Tencent SDK expects and shares it to QQ or to
 * QZone, with results reported to the IUiListener given to the constructor. Both share methods
 * modify the entity passed in: an empty thumb is replaced with a bundled asset path and written
 * back through setThumb, and that thumb becomes the only image URL.
 */
package com.jalnelio.android.util;

import android.app.Activity;
import android.os.Bundle;

import com.jalnelio.android.bean.common.ShareEntity;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

public class QQUtil {
    
    private static final String APP_ID = "YOUR_QQ_APP_ID";
    private Tencent mTencent;
    private IUiListener mListener;
    private Activity mActivity;
    
    public QQUtil(Activity activity, IUiListener listener){
        // The Tencent instance is created from the application context, while the activity is kept
        // because every share call needs it.
        mTencent = Tencent.createInstance(APP_ID, activity.getApplicationContext());
        mListener = listener;
        mActivity = activity;
    }
 
    public void shareToQQ(ShareEntity share){
    	String path;
    	// getThumb must not be null, since isEmpty is called on it directly.
    	if(share.getThumb().isEmpty()){
			path = "/assets/skxx_logo.png";
		}else{
			path = share.getThumb();
		}
    	share.setThumb(path);
        final Bundle params = new Bundle();
        params.clear();
        int type = 0;
        final ArrayList<String> imageUrls =new ArrayList<String>();
        imageUrls.add(share.getThumb());
        params.putStringArrayList("imageUrl", imageUrls); 
    	// QQ share types: TEXT and IMAGE map to 1, MUSIC and VIDEO to 2 with the entity URL as
    	// both audio_url and targetUrl, and WEBPAGE to 6 with only targetUrl; any other type
    	// leaves req_type at 0.
    	switch (share.getType()) {
		case TEXT:
			type = 1;
			break;
		case IMAGE:
			type = 1;
			break;
		case MUSIC:
			type = 2;
			params.putString("audio_url", share.getUrl());
			params.putString("targetUrl", share.getUrl());
			break;
		case VIDEO:
			type = 2;
			params.putString("audio_url", share.getUrl());
			params.putString("targetUrl", share.getUrl());
			break;
		case WEBPAGE:
			type = 6;
			params.putString("targetUrl", share.getUrl());
			break;
		}
        params.putInt("req_type",type);
        params.putInt("cflag", 1);
        params.putString("title", share.getTitle());
        params.putString("summary",  share.getText());
        params.putString("summary", share.getText());
        params.putString("appName",  "时刻销销");
        mTencent.shareToQQ(mActivity, params, mListener);
    }
    
    public void shareToQZone(ShareEntity share){
    	String path;
    	if(share.getThumb().isEmpty()){
			path = "/assets/skxx_logo.png";
		}else{
			path = share.getThumb();
		}
    	share.setThumb(path);
    	final ArrayList<String> imageUrls =new ArrayList<String>();
        imageUrls.add(share.getThumb());
        final Bundle params = new Bundle();
        params.clear();
        int type = 0;
       
        // QZone share types: TEXT maps to 0, IMAGE to 1, and MUSIC, VIDEO and WEBPAGE all to 6;
        // unlike the QQ path, targetUrl and imageUrl are set for every type.
        switch (share.getType()) {
		case TEXT:
			type = 0;
			break;
		case IMAGE:
			type = 1;
			
			break;
		case MUSIC:
			type = 6;
			break;
		case VIDEO:
			type = 6;
			break;
		case WEBPAGE:
			type = 6;
			break;
		}
        params.putInt("req_type", type);
		params.putString("title", share.getTitle());
		//分享的内容
		params.putString("summary", share.getText());
		//点击后的跳转URL
		params.putString("targetUrl",
				share.getUrl());
		//分享的图片URL
		params.putStringArrayList("imageUrl", imageUrls);
		params.putString("appName", "时刻销销");
		mTencent.shareToQzone(mActivity, params, mListener);
    }
}
