/*
 * Wraps a server response: code, message, totalCount, and a data part kept as a raw JsonElement so
 * the caller chooses its type later.
 */
package com.jalnelio.android.bean.result;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class BaseResult
{
	private int code;
	private String message;
	private JsonElement data;
	private int totalCount;
	
	public int getCode()
	{
		return code;
	}
	
	public String getMessage()
	{
		return message;
	}
	
	public int getTotalCount()
	{
		return totalCount;
	}
	
	public String getData()
	{
		return data == null ? null : data.toString();
	}
	
	/**
	 * Builds a fresh Gson and parses on every call, so two calls return two separate objects.
	 */
	public <T> T getData(Class<T> clz)
	{
		return new Gson().fromJson(data, clz);
	}
	
	public Object getDataInstance()
	{
		return new Gson().fromJson(data, Object.class);
	}
}
