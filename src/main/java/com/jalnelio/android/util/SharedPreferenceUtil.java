/*
 * Opens SharedPreferences files through the activity from BaseActivity.getActivityInstance(), with
 * "SKXX" used when no name is given; callers must commit or apply the returned editors for changes
 * to persist.
 */
package com.jalnelio.android.util;

import android.content.SharedPreferences;

import com.jalnelio.android.activity.BaseActivity;

/**
 * 读写SharedPreferences文件
 *
 */
public class SharedPreferenceUtil {
	private static SharedPreferenceUtil mInstance;
	private static final String DEFAULT_PREFERENCES_NAME="SKXX";
	
	private SharedPreferenceUtil(){
		
	}
	
	public static SharedPreferenceUtil getInstance(){
		if(mInstance==null){
			mInstance=new SharedPreferenceUtil();
		}
		return mInstance;
	}
	
	/**
	 * 获取文件编辑器，用来编辑某个文件
	 * @param name
	 * @return
	 */
	public SharedPreferences.Editor getEditorInstance(String name){
		SharedPreferences sp = getSharedPreferenceInstance(name);
		// Each call returns a new editor, so edits made through separate calls must each be
		// committed.
		return sp.edit();
	}
	
	/**
	 * 获取默认文件的编辑器
	 * @return
	 */
	public SharedPreferences.Editor getEditorInstance(){
		return getEditorInstance(DEFAULT_PREFERENCES_NAME);
	}
	
	public SharedPreferences getSharedPreferenceInstance(String name){
		// Mode 0 is Context.MODE_PRIVATE, so the file is readable only by this app.
		return BaseActivity.getActivityInstance().getSharedPreferences(name, 0);
	}
	
	public SharedPreferences getSharedPreferenceInstance(){
		return BaseActivity.getActivityInstance().getSharedPreferences(DEFAULT_PREFERENCES_NAME, 0);
	}
}
