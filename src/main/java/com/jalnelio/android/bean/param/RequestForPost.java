/*
 * Builds a form-post request that passes a null JSON body up to Request and keeps a map of string
 * fields instead. The map reference is stored, so later edits to that map show through getParams.
 */
package com.jalnelio.android.bean.param;

import com.jalnelio.android.baseinteface.HttpRequestListener;

import java.util.Map;

public class RequestForPost extends Request
{
	private Map<String, String> params;
	
	public RequestForPost(String url, Map<String, String> params, HttpRequestListener callBack, Object tag)
	{
		super(url, callBack, tag, null);
		this.params = params;
	}
	
	public Map<String, String> getParams()
	{
		return params;
	}
}
