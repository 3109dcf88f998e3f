/*
 * Fixed SMS request settings plus three mutable statics, ACCOUNT, PASSWORD and CONTENT, that
 * callers assign and share process-wide.
 */
package com.jalnelio.android.constant;

public class ChinaMobileConstant {
	/**
	 * Ends with "?", so query parameters are appended directly.
	 */
	public static final String MESSAGE = "http://www.duanxin10086.com/sms.aspx?";
	public static final String ACTION = "send";
	public static final String SERVICE_TEL = "0205550100";
	public static final String USERID = "YOUR_SMS_USER_ID";
	public static final int SUCCESS = 1;

	/**
	 * 账号
	 */
	public static String ACCOUNT;
	/**
	 * 动态密码
	 */
	public static String PASSWORD;
	/**
	 * 短信内容
	 */
	public static String CONTENT;
}
