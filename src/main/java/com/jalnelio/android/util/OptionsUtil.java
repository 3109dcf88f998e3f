/*
 * Lazily created singleton that reads the app's package info and device details through the
 * activity from BaseActivity.getActivityInstance().
 */
package com.jalnelio.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.jalnelio.android.activity.BaseActivity;

/**
 * 获取手机的信息
 *
 */
public class OptionsUtil {
	private static OptionsUtil mInstance;
	
	private OptionsUtil(){
		
	}
	
	public static OptionsUtil getInstance(){
		if (mInstance==null) {
			mInstance=new OptionsUtil();
		}
		return mInstance;
	}
	
	/**
	 * 获取PackageInfo
	 * @return
	 */
	public PackageInfo getPackageInfo(){
		PackageManager packageManager = BaseActivity.getActivityInstance().getPackageManager();
		String packageName = BaseActivity.getActivityInstance().getPackageName();
		PackageInfo packageInfo = null;
		try {
			// If the package lookup fails, the exception is printed and null is returned, which
			// the version getters below do not check.
			packageInfo = packageManager.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageInfo;
	}
	
	/**
	 * 获取App版本
	 * @return
	 */
	public double getVersionName(){
		// versionName must parse as a number: "1.2" gives 1.2, while "1.2.3" makes parseDouble
		// throw NumberFormatException.
		return Double.parseDouble(getPackageInfo().versionName);
	}
	
	public int getVersionCode(){
		return getPackageInfo().versionCode;
	}
	
	
	/**
	 * 获取IMEI号
	 * @return
	 */
	public String getIMEI(){
		TelephonyManager tm = (TelephonyManager)BaseActivity.getActivityInstance().getSystemService(Context.TELEPHONY_SERVICE);
		// TelephonyManager.getDeviceId needs the READ_PHONE_STATE permission, and it may return
		// null on devices without telephony.
		String did = tm.getDeviceId();
		return did;
	}
	
	/**
	 * 获取手机型号
	 * @return
	 */
	public String getPhoneModel(){
		return Build.MODEL;
	}
	
	/**
	 * 获取系统版本号
	 * @return
	 */
	public String getOSVersion(){
		return Build.VERSION.RELEASE;
	}
	

}
