/*
 * Full detail of one trend: author, post time, content, type, pictures, map data, the favour flag,
 * and two nested lists of praises and replies. The nested types are inner classes, so each praise
 * or reply is tied to a detail object. Apart from setFavour, only Reply can be edited field by
 * field, so a new reply can be assembled in code and added to the list that getReplys returns,
 * which is the stored list itself.
 */
package com.jalnelio.android.bean.result;

import java.util.List;

public class WcTrendDetailsResult
{
	private int id;
	private int userId;
	private String truename;
	private String face;
	private String postTime;
	private String content;
	private int type;
	private List<WcPicResult> pics;
	private int showMap;
	private String mapAddress;
	private String mapXY;
	private boolean favour;
	private List<Praises> praises;
	/**
	 * Both lists are returned as stored and stay null when never filled.
	 */
	private List<Reply> replys;
	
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
	
	public String getPostTime()
	{
		return postTime;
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
	
	public boolean isFavour()
	{
		return favour;
	}
	
	public List<Praises> getPraises()
	{
		return praises;
	}
	
	public List<Reply> getReplys()
	{
		return replys;
	}
	
	public void setFavour(boolean favour)
	{
		this.favour = favour;
	}
	
	/**
	 * Inner rather than static, so creating one needs an enclosing instance, as in detail.new
	 * Praises(...). id and face are stored but have no getters, which leaves only userId and
	 * userName readable.
	 */
	public class Praises
	{
		private int id;
		private int userId;
		private String userName;
		private String face;
		
		public Praises(int id, int userId, String userName, String face)
		{
			this.id = id;
			this.userId = userId;
			this.userName = userName;
			this.face = face;
		}
		
		public int getUserId()
		{
			return userId;
		}
		
		public String getUserName()
		{
			return userName;
		}
	}
	
	/**
	 * Also an inner class; unlike Praises it has a setter for every field. createDate can be set
	 * but not read back, and createTime is the time that can be read.
	 */
	public class Reply
	{
		private int id;
		private String content;
		private long createDate;
		private String createTime;
		private String face;
		private int userId;
		private String userName;
		private int rUserId;
		private String rUserName;
		
		public int getId()
		{
			return id;
		}
		
		public String getContent()
		{
			return content;
		}
		
		public String getCreateTime()
		{
			return createTime;
		}
		
		public String getFace()
		{
			return face;
		}
		
		public int getUserId()
		{
			return userId;
		}
		
		public String getUserName()
		{
			return userName;
		}
		
		public int getrUserId()
		{
			return rUserId;
		}
		
		public String getrUserName()
		{
			return rUserName;
		}
		
		public void setId(int id)
		{
			this.id = id;
		}
		
		public void setContent(String content)
		{
			this.content = content;
		}
		
		public void setCreateDate(long createDate)
		{
			this.createDate = createDate;
		}
		
		public void setCreateTime(String createTime)
		{
			this.createTime = createTime;
		}
		
		public void setFace(String face)
		{
			this.face = face;
		}
		
		public void setUserId(int userId)
		{
			this.userId = userId;
		}
		
		public void setUserName(String userName)
		{
			this.userName = userName;
		}
		
		public void setrUserId(int rUserId)
		{
			this.rUserId = rUserId;
		}
		
		public void setrUserName(String rUserName)
		{
			this.rUserName = rUserName;
		}
	}
}
