/*
 * Holds an update-check result in public fields. version is a double, so "1.10" and "1.1" are read
 * as the same number.
 */
package com.jalnelio.android.bean.result;

public class CommonVersionResult
{
	public String apkPath;
	public String message;
	public double version;
}
