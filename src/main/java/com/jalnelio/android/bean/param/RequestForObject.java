/*
 * Builds a Request whose JSON body Gson makes from param; a null param yields the text "null".
 */
package com.jalnelio.android.bean.param;

import com.google.gson.Gson;
import com.jalnelio.android.baseinteface.HttpRequestListener;

public class RequestForObject extends Request
{
	public RequestForObject(String url, Object param, HttpRequestListener callBack, Object tag)
	{
		super(url, callBack, tag, new Gson().toJson(param));
	}
}
