/*
 * Holds a feedback payload of free text plus a list of image strings; the list reference passed in
 * is kept, not copied.
 */
package com.jalnelio.android.bean.param;

import java.util.ArrayList;

public class CommonFeedBackParam
{
	private String content;
	private ArrayList<String> images;
	
	public CommonFeedBackParam(String content, ArrayList<String> images)
	{
		this.content = content;
		this.images = images;
	}
}
