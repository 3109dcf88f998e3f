/*
 * Groups trends under one postTime string; the constructor keeps the given list as is, and
 * getTrend returns it unchanged.
 */
package com.jalnelio.android.bean.result;

import java.util.List;

public class WcUserTrendResult
{
	private String postTime;
	private List<Trend> trend;
	
	public WcUserTrendResult(String postTime, List<Trend> trend)
	{
		this.postTime = postTime;
		this.trend = trend;
	}
	
	public String getPostTime()
	{
		return postTime;
	}
	
	public List<Trend> getTrend()
	{
		return trend;
	}
	
	/**
	 * A static nested class, unlike the inner classes of WcTrendDetailsResult, so a Trend can be
	 * created without an outer instance.
	 */
	public static class Trend
	{
		private int type;
		private String content;
		private int trendId;
		private String thumbnail;
		
		public int getType()
		{
			return type;
		}
		
		public String getContent()
		{
			return content;
		}
		
		public int getTrendId()
		{
			return trendId;
		}
		
		public String getThumbnail()
		{
			return thumbnail;
		}
	}
}
