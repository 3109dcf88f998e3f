/*
 * Holds a change-password payload: the username is stored as given, and both password fields are
 * assigned the output of CalculateUtil's str2md5 rather than the raw arguments.
 */
package com.jalnelio.android.bean.param;

import com.jalnelio.android.util.CalculateUtil;

public class CommonAlertPasswordParam
{
	private String username;
	private String oldPwd;
	private String newPwd;
	
	public CommonAlertPasswordParam(String username, String oldPwd, String newPwd)
	{
		this.username = username;
		this.oldPwd = CalculateUtil.getInstance().str2md5(oldPwd);
		this.newPwd = CalculateUtil.getInstance().str2md5(newPwd);
	}
}
