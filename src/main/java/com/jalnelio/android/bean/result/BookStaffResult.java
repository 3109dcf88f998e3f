/*
 * Holds one staff entry for the department tree; two entries count as the same person only by id.
 */
package com.jalnelio.android.bean.result;

import java.io.Serializable;

public class BookStaffResult implements Serializable
{
	private int id;
	private String username;
	private String face;
	private String truename;
	private int gender;
	private int online;
	/**
	 * Being transient keeps this out of both Java serialization and Gson, so a tag set in memory
	 * is lost once the object is serialized.
	 */
	public transient Object tag;
	
	public BookStaffResult(int id, String username, String face, String truename, int gender, int online)
	{
		this.id = id;
		this.username = username;
		this.face = face;
		this.truename = truename;
		this.gender = gender;
		this.online = online;
	}
	
	public int getId()
	{
		return id;
	}
	
	public String getUsername()
	{
		return username;
	}
	
	public String getFace()
	{
		return face;
	}
	
	public String getTruename()
	{
		return truename;
	}
	
	public int getOnline()
	{
		return online;
	}
	
	/**
	 * Counts two entries as equal when their ids match, whatever the other fields say; two entries
	 * with id 5 and different names count as one in a set.
	 */
	@Override
	public boolean equals(Object o)
	{
		return o instanceof BookStaffResult && ((BookStaffResult) o).id == id;
	}
	
	/**
	 * Returns the id itself, which matches equals.
	 */
	@Override
	public int hashCode()
	{
		return id;
	}
	
	/**
	 * Gives the name followed by the id in parentheses; truename "Ann" with id 5 gives "Ann(5)".
	 */
	@Override
	public String toString()
	{
		return truename + "(" + id + ")";
	}
}
