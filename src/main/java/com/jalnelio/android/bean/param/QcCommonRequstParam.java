/*
 * Holds a paged query payload: page number, page size, a search key and a userId.
 */
package com.jalnelio.android.bean.param;

public class QcCommonRequstParam
{
	private int page;
	private int pageSize;
	private String key;
	private int userId;
	
	public QcCommonRequstParam(int page, int pageSize, String key, int userId)
	{
		this.page = page;
		this.pageSize = pageSize;
		this.key = key;
		this.userId = userId;
	}
}
