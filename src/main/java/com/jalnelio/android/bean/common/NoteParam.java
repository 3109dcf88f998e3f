/*
 * Immutable mobile/content pair; both strings are fixed at construction and have no setters.
 */
package com.jalnelio.android.bean.common;

public class NoteParam
{
	private String mobile;
	private String content;
	
	public NoteParam(String mobile, String content)
	{
		this.mobile = mobile;
		this.content = content;
	}
	
	public String getMobile()
	{
		return mobile;
	}
	
	public String getContent()
	{
		return content;
	}
}
