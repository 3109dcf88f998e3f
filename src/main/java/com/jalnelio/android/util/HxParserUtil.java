/*
 * Turns messages from the Easemob chat SDK into the app's message beans, and those beans into
 * MsgStateDb rows. parserAdmin and parserSingleChat build their result synchronously from the
 * message. parserGroupChat looks up group info in the local database first and otherwise fetches
 * it through MsgBizImpl; in both cases the result reaches the listener as a Message with what -1.
 * getBody supplies the text that the parsers share.
 */
package com.jalnelio.android.util;

import android.os.Message;

import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.bean.db.MsgGroupDb;
import com.jalnelio.android.bean.db.MsgStateDb;
import com.jalnelio.android.bean.result.BookStaffResult;
import com.jalnelio.android.bean.result.MsgBaseResult;
import com.jalnelio.android.bean.result.MsgForAdminResult;
import com.jalnelio.android.bean.result.MsgForChatResult;
import com.jalnelio.android.bean.result.MsgGroupInfoResult;
import com.jalnelio.android.biz.MsgBizImpl;
import com.jalnelio.android.constant.UserConstant;

import java.util.List;

/**
 * Hx消息解析工具类
 * 
 * 
 */
public class HxParserUtil
{
	
	private static HxParserUtil mInstance;
	
	private HxParserUtil()
	{
	};
	
	public static HxParserUtil getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new HxParserUtil();
		}
		return mInstance;
	}
	
	/**
	 * 系统消息解析
	 */
	public MsgForAdminResult parserAdmin(EMMessage msg, boolean isRead)
	{
		MsgForAdminResult result = new MsgForAdminResult();
		
		try
		{
			// Optional attributes default to null, but "action" is read without a default; if any
			// call here throws EaseMobException, the fields set before it stay and the partly
			// filled result is still returned.
			result.setDetails(getBody(msg));
			result.setRead(isRead ? 1 : 0);
			result.setTime(msg.getMsgTime());
			result.setNotice(msg.getStringAttribute("notice", null));
			result.setTargetId(msg.getStringAttribute("targetId", null));
			result.setTitle(msg.getStringAttribute("title", null));
			result.setType(msg.getStringAttribute("type", null));
			result.setAction(msg.getStringAttribute("action"));
		} catch (EaseMobException e)
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 单聊消息的解析
	 */
	public MsgForChatResult parserSingleChat(EMMessage msg, boolean isRead)
	{
		MsgForChatResult result = new MsgForChatResult();
		result.setUserType(1);
		
		// The sender id must be numeric, since it is parsed as an int; when no staff record
		// matches, the name falls back to the company name plus "同事" and the face to an empty
		// string.
		BookStaffResult staff = EntityUtil.getInstance().getBookStaffResult4Id(Integer.parseInt(msg.getFrom()));
		result.setFromTruename(staff == null ? (UserConstant.userInfo.getCompanyName() + "同事") : staff
				.getTruename());
		result.setFace(staff == null ? "" : staff.getFace());
		
		// Message types not matched below leave chat type, body and hint unset.
		EMMessage.Type chatType = msg.getType();
		if (chatType.equals(EMMessage.Type.FILE))
		{
			result.setChatType("file");// txt:文字，image:图片，video:视频，voice:语音，file:文件，location:位置信息
			result.setBody("[文件]");
			result.setHint("发来一个【文件】");
		}
		else if (chatType.equals(EMMessage.Type.IMAGE))
		{
			result.setChatType("image");
			result.setBody("[图片]");
			result.setHint("发来一张【图片】");
		}
		else if (chatType.equals(EMMessage.Type.LOCATION))
		{
			result.setChatType("location");
			result.setBody("[位置]");
			result.setHint("发来一个【地理位置】信息");
		}
		else if (chatType.equals(EMMessage.Type.TXT))
		{
			result.setChatType("txt");
			String body = getBody(msg);
			result.setBody(getBody(msg));
			// Bodies longer than 10 characters are cut to their first 11 for the hint, e.g. a
			// 15-character text gives an 11-character hint, while one of 10 or fewer stays whole.
			body = body.length() > 10 ? body.substring(0, 11) : body;
			result.setHint(body);
		}
		else if (chatType.equals(EMMessage.Type.VIDEO))
		{
			result.setChatType("video");
			result.setBody("[视频]");
			result.setHint("发来一段【视频】");
		}
		else if (chatType.equals(EMMessage.Type.VOICE))
		{
			result.setChatType("voice");
			result.setBody("[语音]");
			result.setHint("发来一段【语音】");
		}
		
		result.setFrom(msg.getFrom());
		result.setRead(isRead);
		result.setTime(msg.getMsgTime());
		result.setTo(msg.getTo());
		
		return result;
	}
	
	/**
	 * 解析群组消息
	 */
	public void parserGroupChat(final EMMessage msg, final boolean isRead, final BaseBizInteface listener)
	{
		try
		{
			//先从本地读取群信息
			List<MsgGroupDb> groupDbInfoList = DbUtil.getInstance().findAll(
					Selector.from(MsgGroupDb.class).where("gorupId", "=", msg.getTo()).orderBy("id", true));
			// Takes the first match from the local group table queried by msg.getTo(); a hit
			// delivers at once and returns without any network call, and any exception here falls
			// through to the remote lookup.
			if (groupDbInfoList != null && !groupDbInfoList.isEmpty())
			{
				MsgGroupInfoResult groupInfo = groupDbInfoList.get(0).toMsgGroupInfoResult();
				
				MsgForChatResult result = groupInfo.toMsgForChatResult(msg);
				result.setRead(isRead);
				Message m = new Message();
				m.what = -1;
				m.obj = result;
				if (listener != null)
				{
					listener.onBizFinish(m);
				}
				
				return;
			}
		} catch (Exception e1)
		{
			e1.printStackTrace();
		}
		
		// Only a reply with what 4030 is handled, and its group info is saved locally after
		// delivery, so the next message for that group takes the local path; other replies are
		// ignored and the listener is not called for them.
		MsgBizImpl mBiz = new MsgBizImpl(new BaseBizInteface()
		{
			
			@Override
			public void onBizFinish(Message m)
			{
				// 4030: 获取群信息成功
				if (m.what == 4030)
				{
					MsgGroupInfoResult groupInfo = (MsgGroupInfoResult) m.obj;
					
					MsgForChatResult result = groupInfo.toMsgForChatResult(msg);
					result.setRead(isRead);
					Message ms = new Message();
					ms.what = -1;
					ms.obj = result;
					if (listener != null)
					{
						listener.onBizFinish(ms);
					}
					
					try
					{
						DbUtil.getInstance().save(new MsgGroupDb(groupInfo));
					} catch (DbException e)
					{
						e.printStackTrace();
					}
				}
			}
		}, "com.jalnelio.android.activity.MainActivity");
		
		mBiz.getGroupInfo(msg.getTo());
	}
	
	/**
	 * MsgBaseResult to MsgStateDb
	 */
	public MsgStateDb baseResult2StateDb(MsgBaseResult result)
	{
		// Result type 1 is mapped as a chat and 2 as a system message; any other type yields an
		// empty MsgStateDb.
		MsgStateDb state = new MsgStateDb();
		
		// 1: 聊天消息
		if (result.getResultType() == 1)
		{
			MsgForChatResult msg = (MsgForChatResult) result;
			
			state.setAction("");
			state.setFace(msg.getFace());
			state.setLastMsg(msg.getBody());
			state.setMsgDetails(msg.getBody());
			state.setMsgTitle(msg.getFromTruename());
			state.setTargetId(msg.getFrom());
			state.setTime(msg.getTime());
			// Chat rows store the negated user type, e.g. 1 from parserSingleChat becomes -1,
			// while system rows store the notification id.
			state.setType(-msg.getUserType());
			state.setTag(msg.getFrom());
		}
		// 2: 系统消息
		else if (result.getResultType() == 2)
		{
			MsgForAdminResult msg = (MsgForAdminResult) result;
			
			state.setAction("");
			state.setFace(msg.getFace());
			state.setLastMsg(msg.getNotice());
			state.setMsgDetails(msg.getDetails());
			state.setMsgTitle(msg.getTypeName());
			state.setTargetId(msg.getTargetId());
			state.setTime(msg.getTime());
			state.setTag(msg.getType());
			state.setType(msg.getNotifiId());
		}
		
		return state;
	}
	
	/**
	 * 获取消息内容
	 */
	public String getBody(EMMessage msg)
	{
		//去掉body字符串的前5个字符和最后一个字符
		return msg.getBody().toString().substring(5, msg.getBody().toString().length() - 1);
	}
	
}
