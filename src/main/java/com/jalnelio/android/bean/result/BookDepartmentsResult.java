/*
 * Represents one node of a department tree. Each node lists its staff in users and its
 * sub-departments in deps, which are nodes of the same type, and carries its level and the user
 * and online counts as received. It is Serializable and so are its children, so a whole tree can
 * be serialized together.
 */
package com.jalnelio.android.bean.result;

import java.io.Serializable;
import java.util.ArrayList;

public class BookDepartmentsResult implements Serializable
{
	private int id;
	private String name;
	private int parentId;
	private int level;
	private int userNum;
	private int onlineNum;
	private ArrayList<BookStaffResult> users;
	private ArrayList<BookDepartmentsResult> deps;
	
	public BookDepartmentsResult(int id, String name, int parentId, int level, int userNum, int onlineNum, ArrayList<BookStaffResult> users, ArrayList<BookDepartmentsResult> deps)
	{
		this.id = id;
		this.name = name;
		this.parentId = parentId;
		this.level = level;
		this.userNum = userNum;
		this.onlineNum = onlineNum;
		this.users = users;
		this.deps = deps;
	}
	
	public int getId()
	{
		return id;
	}
	
	public String getName()
	{
		return name;
	}
	
	public int getLevel()
	{
		return level;
	}
	
	public int getUserNum()
	{
		return userNum;
	}
	
	public int getOnlineNum()
	{
		return onlineNum;
	}
	
	public ArrayList<BookStaffResult> getUsers()
	{
		return users;
	}
	
	public ArrayList<BookDepartmentsResult> getDeps()
	{
		return deps;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	/**
	 * Returns true when this node has neither staff nor sub-departments, counting a null list as
	 * empty; for example, users null with deps empty gives true. Only the two lists of this node
	 * are checked, never userNum, onlineNum or deeper nodes.
	 */
	public boolean isEmpty()
	{
		return (users == null || users.isEmpty()) && (deps == null || deps.isEmpty());
	}
}
