/*
 * Holds a login payload whose password field stores the str2md5 output of the given text.
 */
package com.jalnelio.android.bean.param;

import com.jalnelio.android.util.CalculateUtil;

public class CommonLoginParam
{
	private String username;
	private String password;
	
	public CommonLoginParam(String username, String pws)
	{
		this.username = username;
		this.password = CalculateUtil.getInstance().str2md5(pws);
	}
	
	/**
	 * Returns the converted value, not the text that was passed to the constructor.
	 */
	public String getPassword()
	{
		return password;
	}
}
