/*
 * Describes an HTTP request: the target url, the listener to call back, an opaque tag and a JSON
 * body string. The two subclasses fill the body differently: RequestForObject serializes an object
 * into it, while RequestForPost leaves it null and carries form fields instead.
 */
package com.jalnelio.android.bean.param;

import com.jalnelio.android.baseinteface.HttpRequestListener;

public class Request
{
	private String url;
	private HttpRequestListener callBack;
	/**
	 * Accepts any object and returns it unchanged.
	 */
	private Object tag;
	private String json;
	
	public Request(String url, HttpRequestListener callBack, Object tag, String json)
	{
		this.url = url;
		this.callBack = callBack;
		this.tag = tag;
		this.json = json;
	}
	
	public String getUrl()
	{
		return url;
	}
	
	public HttpRequestListener getCallBack()
	{
		return callBack;
	}
	
	public Object getTag()
	{
		return tag;
	}
	
	public String getJson()
	{
		return json;
	}
}
