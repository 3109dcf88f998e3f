/*
 * Holds one person in the superior or subordinate lists: id, face string and truename, all
 * read-only.
 */
package com.jalnelio.android.bean.result;

public class BookPersonnelChildResult
{
	private int id;
	private String face;
	private String truename;
	
	public int getId()
	{
		return id;
	}
	
	public String getFace()
	{
		return face;
	}
	
	public String getTruename()
	{
		return truename;
	}
}
