/*
 * Storage row that keeps one BookStaffResult as a Gson JSON string, tagged with the current user's
 * id. The converting constructor needs UserConstant.userInfo to be set. getBookStaffResult parses
 * the JSON into a new object on each call.
 */
package com.jalnelio.android.bean.db;

import com.google.gson.Gson;
import com.jalnelio.android.bean.result.BookStaffResult;
import com.jalnelio.android.constant.UserConstant;

public class BookStaffDb
{
	private int id;
	private int userId;
	private String staff;
	
	public BookStaffDb()
	{
	}
	
	public BookStaffDb(BookStaffResult result)
	{
		userId = UserConstant.userInfo.getId();
		staff = new Gson().toJson(result);
	}
	
	public int getId()
	{
		return id;
	}
	
	public void setId(int id)
	{
		this.id = id;
	}
	
	public BookStaffResult getBookStaffResult()
	{
		return new Gson().fromJson(staff, BookStaffResult.class);
	}
}
