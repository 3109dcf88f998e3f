/*
 * Holds a registration payload of six values stored exactly as passed; unlike the login and
 * password-change params, the password here goes through no str2md5 call.
 */
package com.jalnelio.android.bean.param;

public class CommonRegisterParam
{
	private String mobile;
	private String password;
	private String truename;
	private int gender;
	private String companyName;
	private String code;
	
	public CommonRegisterParam(String mobile, String password, String truename, int gender, String companyName, String code)
	{
		this.mobile = mobile;
		this.password = password;
		this.truename = truename;
		this.gender = gender;
		this.companyName = companyName;
		this.code = code;
	}
}
