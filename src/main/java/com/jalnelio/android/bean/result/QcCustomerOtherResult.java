/*
 * Serializable title/value pair for extra fields, readable only through getters.
 */
package com.jalnelio.android.bean.result;

import java.io.Serializable;

public class QcCustomerOtherResult implements Serializable
{
	private String title;
	private String value;
	
	public String getTitle()
	{
		return title;
	}
	
	public String getValue()
	{
		return value;
	}
}
