/*
 * Holds an install report payload carrying the app version, device model, OS version and IMEI,
 * each set once by the constructor.
 */
package com.jalnelio.android.bean.param;

public class FeedbackInstall
{
	private String version;
	private String phoneModel;
	private String osVersion;
	private String imei;
	
	public FeedbackInstall(String version, String phoneModel, String osVersion, String imei)
	{
		this.version = version;
		this.phoneModel = phoneModel;
		this.osVersion = osVersion;
		this.imei = imei;
	}
}
