/*
 * Small helpers. They convert between dp, sp and pixels and read the screen size from the
 * application context's display metrics, check mobile and email formats with precompiled patterns,
 * detect repeated clicks through one shared last-click time, and hash strings to MD5 hex.
 */
package com.jalnelio.android.util;

import android.util.DisplayMetrics;

import com.jalnelio.android.application.SApplication;

import java.security.MessageDigest;
import java.util.regex.Pattern;

/**
 * 尺寸换算、屏幕尺寸、格式校验、MD5
 */
public class CalculateUtil {
	private static CalculateUtil mInstance;
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
	private long mLastClickTime;

	private CalculateUtil() {
	}

	public static CalculateUtil getInstance() {
		if (mInstance == null) {
			mInstance = new CalculateUtil();
		}
		return mInstance;
	}

	private DisplayMetrics getMetrics() {
		return SApplication.mContext.getResources().getDisplayMetrics();
	}

	public int dip2px(float dp) {
		// Adding 0.5 before truncation rounds positive values to the nearest integer. Example: 3
		// dp at density 1.5 is 4.5, plus 0.5 gives 5 px.
		return (int) (dp * getMetrics().density + 0.5f);
	}

	public int px2dip(float px) {
		return (int) (px / getMetrics().density + 0.5f);
	}

	public int sp2px(float sp) {
		return (int) (sp * getMetrics().scaledDensity + 0.5f);
	}

	public int getDisplayWidth() {
		return getMetrics().widthPixels;
	}

	public int getDisplayHeight() {
		return getMetrics().heightPixels;
	}

	/** 中国大陆11位手机号 */
	public boolean isMobileNO(String mobile) {
		// Exactly 11 digits: a 1, then 3–9, then nine more digits. A null argument throws a
		// NullPointerException from matcher.
		return MOBILE.matcher(mobile).matches();
	}

	public boolean isEmail(String email) {
		return EMAIL.matcher(email).matches();
	}

	/** 距上次点击不足800毫秒视为重复点击 */
	public boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		// Every call, fast or not, updates the shared time, so checks from any screen affect each
		// other. The first call compares against 0 and returns false.
		boolean fast = now - mLastClickTime < 800;
		mLastClickTime = now;
		return fast;
	}

	/** 32位小写MD5 */
	public String str2md5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns the signed byte into 0..255, so each of the 16 bytes
				// becomes exactly two hex digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
