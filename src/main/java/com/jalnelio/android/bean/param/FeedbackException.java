/*
 * Holds a crash report payload that pairs the app version, device model and OS version with an
 * exception name and its message; all five are set once in the constructor and have no accessors.
 */
package com.jalnelio.android.bean.param;

public class FeedbackException
{
	private String version;
	private String phoneModel;
	private String osVersion;
	private String exceptionName;
	private String errorMsg;
	
	public FeedbackException(String version, String phoneModel, String osVersion, String exceptionName, String errorMsg)
	{
		this.version = version;
		this.phoneModel = phoneModel;
		this.osVersion = osVersion;
		this.exceptionName = exceptionName;
		this.errorMsg = errorMsg;
	}
}
