/*
 * Storage row that keeps one BookDepartmentsResult as a Gson JSON string, tagged with the current
 * user's id. The converting constructor reads UserConstant.userInfo, so that must be set first.
 * getBookDepartmentsResult parses the JSON into a new object on every call.
 */
package com.jalnelio.android.bean.db;

import com.google.gson.Gson;
import com.jalnelio.android.bean.result.BookDepartmentsResult;
import com.jalnelio.android.constant.UserConstant;

public class BookDepartmentsDb
{
	private int id;
	private int userId;
	private String department;
	
	public BookDepartmentsDb()
	{
	}
	
	public BookDepartmentsDb(BookDepartmentsResult result)
	{
		userId = UserConstant.userInfo.getId();
		department = new Gson().toJson(result);
	}
	
	public int getId()
	{
		return id;
	}
	
	public void setId(int id)
	{
		this.id = id;
	}
	
	public BookDepartmentsResult getBookDepartmentsResult()
	{
		return new Gson().fromJson(department, BookDepartmentsResult.class);
	}
}
