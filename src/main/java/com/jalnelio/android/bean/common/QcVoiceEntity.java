/*
 * Immutable pair of a path string and a during string.
 */
package com.jalnelio.android.bean.common;

public class QcVoiceEntity
{
	private String path;
	private String during;
	
	public QcVoiceEntity(String path, String during)
	{
		this.path = path;
		this.during = during;
	}
	
	public String getPath()
	{
		return path;
	}
	
	public String getDuring()
	{
		return during;
	}
}
