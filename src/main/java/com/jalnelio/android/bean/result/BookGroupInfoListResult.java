/*
 * Adds a conversion from a group info item to a MsgGroupDb, made by passing this object to the
 * MsgGroupDb constructor.
 */
package com.jalnelio.android.bean.result;

import com.jalnelio.android.bean.db.MsgGroupDb;

public class BookGroupInfoListResult extends MsgGroupInfoResult
{
	public MsgGroupDb toMsgGroupDb()
	{
		return new MsgGroupDb(this);
	}
}
