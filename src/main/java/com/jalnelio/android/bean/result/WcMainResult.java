/*
 * One trend in a feed list: its author, content, an int type, pictures, a video string, the post
 * time, map data with a showMap flag, and the likes and replies attached to it. favour is the only
 * field with a setter, so a list item can be updated in place without reloading the list.
 */
package com.jalnelio.android.bean.result;

import java.util.List;

public class WcMainResult
{
	private int id;
	private int userId;
	private String truename;
	private String face;
	private String content;
	private int type;
	private List<WcPicResult> pics;
	private String video;
	private String postTime;
	private boolean favour;
	/**
	 * Nested lists are returned as stored and are null when the source leaves them out.
	 */
	private List<WcLikeUserResult> likeUserName;
	private List<WcTrendReplyResult> trendReplys;
	private int showMap;
	private String mapAddress;
	private String mapXY;
	
	public int getId()
	{
		return id;
	}
	
	public int getUserId()
	{
		return userId;
	}
	
	public String getTruename()
	{
		return truename;
	}
	
	public String getFace()
	{
		return face;
	}
	
	public String getContent()
	{
		return content;
	}
	
	public int getType()
	{
		return type;
	}
	
	public List<WcPicResult> getPics()
	{
		return pics;
	}
	
	public String getVideo()
	{
		return video;
	}
	
	public String getPostTime()
	{
		return postTime;
	}
	
	public boolean isFavour()
	{
		return favour;
	}
	
	public void setFavour(boolean favour)
	{
		this.favour = favour;
	}
	
	public List<WcLikeUserResult> getLikeUserName()
	{
		return likeUserName;
	}
	
	public List<WcTrendReplyResult> getTrendReplys()
	{
		return trendReplys;
	}
	
	public int getShowMap()
	{
		return showMap;
	}
	
	public String getMapAddress()
	{
		return mapAddress;
	}
	
	public String getMapXY()
	{
		return mapXY;
	}
}
