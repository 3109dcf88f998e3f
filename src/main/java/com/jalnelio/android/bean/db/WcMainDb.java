/*
 * Storage row that keeps a WcMainResult as Gson JSON in trend, tagged in mine with the current
 * user's id from UserConstant.userInfo. toWcMainResult parses a new object on each call.
 */
package com.jalnelio.android.bean.db;

import com.google.gson.Gson;
import com.jalnelio.android.bean.result.WcMainResult;
import com.jalnelio.android.constant.UserConstant;

public class WcMainDb
{
	private int id;
	private int mine;
	private String trend;
	
	public WcMainDb()
	{
	}
	
	public WcMainDb(WcMainResult result)
	{
		mine = UserConstant.userInfo.getId();
		trend = new Gson().toJson(result);
	}
	
	public int getId()
	{
		return id;
	}
	
	public void setId(int id)
	{
		this.id = id;
	}
	
	public WcMainResult toWcMainResult()
	{
		return new Gson().fromJson(trend, WcMainResult.class);
	}
}
