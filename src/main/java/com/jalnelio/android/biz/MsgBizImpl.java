/*
 * Wraps one shared chat session and the message screens' data: it logs into and out of the chat
 * server, reads unread counts and paged conversation history, keeps per-user admin notices and
 * message-state rows in the local database, and posts group and notice requests as JSON to the
 * server. Every asynchronous outcome goes to the single current BaseBizInteface as an android
 * Message whose what code names the operation and its result, for example 4010/4012 for login and
 * 4030/4031/4032 for group info. Database reads and writes filter or key by
 * UserConstant.userInfo's id, so that profile must be set before they run.
 */
package com.jalnelio.android.biz;

import android.os.Message;
import android.util.Log;

import com.android.volley.VolleyError;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.jalnelio.android.activity.BaseActivity;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.baseinteface.HttpRequestListener;
import com.jalnelio.android.bean.db.MsgAdminDb;
import com.jalnelio.android.bean.db.MsgStateDb;
import com.jalnelio.android.bean.param.Request;
import com.jalnelio.android.bean.result.BaseResult;
import com.jalnelio.android.bean.result.CommonLoginResult;
import com.jalnelio.android.bean.result.MsgForAdminResult;
import com.jalnelio.android.bean.result.MsgGroupInfoResult;
import com.jalnelio.android.constant.UserConstant;
import com.jalnelio.android.custom.HxEventListener;
import com.jalnelio.android.util.DbUtil;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.HttpForStringUtil;
import com.jalnelio.android.util.JSONUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description 消息
 * 
 */
public class MsgBizImpl {
	/**
	 * Delay in milliseconds before the chat login runs: login() starts the SDK call 3 seconds
	 * after it is called.
	 */
	private static final long DELAY_LOGIN_TIME = 3000L;
	/**
	 * Only login's success path writes this, setting it to true on the UI thread.
	 */
	public static boolean hxLogin = false;
	private static MsgBizImpl mInstance;
	/**
	 * The tag and listener are static, so all callers share them: each getInstance(listener, tag)
	 * call or constructor call replaces them, and requests still in flight report to whichever
	 * listener was set last.
	 */
	private static Object TAG;
	private static BaseBizInteface mListener;

	/**
	 * Returns the shared instance, creating it on first use; later calls keep the instance but
	 * swap in the new listener and tag.
	 */
	public static MsgBizImpl getInstance(BaseBizInteface listener, Object tag) {
		if (mInstance == null) {
			mInstance = new MsgBizImpl(listener, tag);
		} else {
			TAG = tag;
			mListener = listener;
		}
		return mInstance;
	}

	/**
	 * Public, so building another object also overwrites the shared static listener and tag; the
	 * object holds no fields of its own.
	 */
	public MsgBizImpl(BaseBizInteface listener, Object tag) {
		TAG = tag;
		mListener = listener;
	}

	/**
	 * Returns the shared instance without touching listener or tag; if none exists yet it is
	 * created with no listener, so results are dropped until getInstance(listener, tag) supplies
	 * one.
	 */
	public static MsgBizImpl getInstance() {
		if (mInstance == null) {
			mInstance = new MsgBizImpl(null, "com.jalnelio.android.activity.MainActivity");
		}
		return mInstance;
	}

	/**
	 * Results are silently dropped when no listener is set.
	 */
	private void onFinish(Message msg) {
		if (mListener != null)
			mListener.onBizFinish(msg);
	}

	private void onFinish(int what) {
		if (mListener != null) {
			Message msg = new Message();
			msg.what = what;
			mListener.onBizFinish(msg);
		}
	}

	/**
	 * Schedules one chat-server login on a background timer thread after DELAY_LOGIN_TIME; success
	 * is reported as 4010 and failure as 4012.
	 */
	public void login(final String username, final String password) {
		final Timer timer = new Timer("HxLogin");
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Cancelling inside the task ends the timer's thread after this single run.
				timer.cancel();
				EMChatManager.getInstance().login(username, password,
						new EMCallBack() {
							@Override
							public void onSuccess() {
								// Post-login work runs on the UI thread of the activity from
								// BaseActivity.getActivityInstance(), which must be non-null when
								// the SDK reports success.
								BaseActivity.getActivityInstance().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// Groups and conversations are loaded before the listener
										// hears 4010, so a screen reacting to it can read them.
										EMGroupManager.getInstance().loadAllGroups();
										EMChatManager.getInstance().loadAllConversations();
										hxLogin = true;
										registerEventListener();
										// The listener is notified before the fallback profile
										// below is assigned, so onBizFinish may still see a null
										// UserConstant.userInfo.
										onFinish(4010);
										// 没有用户信息时使用默认用户信息
										if (null == UserConstant.userInfo) {
											// Built-in fallback profile JSON, parsed into
											// CommonLoginResult so the later user-id filters have
											// a profile to read.
											String nouserinfo = "{\"id\":10000018,\"username\":\"demo@1001\",\"face\":\"http://img.vendor.example/4a266cfc-79f4-411e-a68f-03d4dc663786.png\",\"gender\":1,\"email\":\"\",\"mobile\":\"10000000000\",\"truename\":\"测试用户\",\"department\":65,\"position\":54,\"authGroup\":\"daily_use,yun_use,map_use,saleSta,rankSta,notice_create,group_create,work_view,html5_use,trend_use,customer_use,attend_use,plan_use\",\"superior\":\"\",\"role\":1,\"state\":0,\"signature\":\"一个未来的Android架构师\",\"companyId\":1001,\"companyName\":\"示例公司\",\"companyState\":1,\"companyPayState\":1}";
											UserConstant.userInfo = JSONUtil
													.getInstance()
													.fromJson(
															nouserinfo,
															CommonLoginResult.class);
										}
									}
								});
							}

							@Override
							public void onProgress(int progress, String status) {
							}

							@Override
							public void onError(int code, String message) {
								Log.d("HX", "登陆聊天服务器失败！ 错误信息：" + message);
								// Failure is reported from the SDK callback without switching to
								// the UI thread, unlike the success path.
								onFinish(4012);
							}
						});
			}

		}, DELAY_LOGIN_TIME);
	}

	/**
	 * Reports 4020 on a successful chat logout or 4021 on failure; hxLogin is left as it is.
	 */
	public void logout() {
		EMChatManager.getInstance().logout(new EMCallBack() {
			// 退出成功
			@Override
			public void onSuccess() {
				onFinish(4020);
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			// 退出失败
			@Override
			public void onError(int code, String message) {
				onFinish(4021);
			}
		});

	}

	/**
	 * Registers the shared HxEventListener with the chat manager; login calls this after each
	 * successful login.
	 */
	public void registerEventListener() {
		HxEventListener mHxEventListener = HxEventListener.getInstance();
		EMChatManager.getInstance().registerEventListener(mHxEventListener);
	}

	/**
	 * Reads the unread count of the conversation keyed by userName, relying on getConversation
	 * returning an object.
	 */
	public int getUnreadMsgCount(String userName) {
		EMConversation conversation = EMChatManager.getInstance()
				.getConversation(userName);
		int unreadMsgCnt = conversation.getUnreadMsgCount();
		return unreadMsgCnt;
	}

	public void clearChatUnreadMsg(String userName) {
		EMConversation conversation = EMChatManager.getInstance()
				.getConversation(userName);
		conversation.markAllMessagesAsRead();
	}

	// 获取本地所有管理员通知,并返回数组
	public List<MsgForAdminResult> getAdminMsgList(String type) {
		// A list is always returned: it stays empty when the table has no rows or the query
		// throws.
		List<MsgForAdminResult> list = new LinkedList<MsgForAdminResult>();
		try {
			// All rows are loaded ordered by the time column with the descending flag set, then
			// filtered in memory, which keeps that order.
			List<MsgAdminDb> dblist = DbUtil.getInstance().findAll(
					Selector.from(MsgAdminDb.class).orderBy("time", true));
			if (null != dblist) {
				for (MsgAdminDb dbAdmin : dblist) {
					// Keeps only rows of the requested type owned by the current user; getType()
					// and UserConstant.userInfo must both be non-null here.
					if (dbAdmin.getType().equals(type)
							&& dbAdmin.getUserId() == UserConstant.userInfo
									.getId()) {
						list.add(dbAdmin.getMsgForAdminResult());
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	// 删除本地管理员通知
	public void delete(MsgForAdminResult info) {
		try {
			// The result's id is used as the MsgAdminDb primary key; a database error is only
			// printed.
			DbUtil.getInstance().deleteById(MsgAdminDb.class, info.getId());
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	// 获取本地消息状态
	public List<MsgStateDb> getMsgBaseResultList4Db() {
		// Unlike getAdminMsgList, this returns null rather than an empty list when no rows come
		// back or the query throws, so callers must check for null.
		List<MsgStateDb> msgList = null;
		try {
			List<MsgStateDb> list = DbUtil.getInstance().findAll(
					Selector.from(MsgStateDb.class).orderBy("sort"));
			if (null != list) {
				msgList = new ArrayList<MsgStateDb>();
				for (MsgStateDb msgStateDb : list) {
					// Rows of other users stay in the table and are skipped here.
					if (msgStateDb.getUserId() == UserConstant.userInfo.getId()) {
						msgList.add(msgStateDb);
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return msgList;
	}

	// 保存消息状态
	public void saveMsgState4Db(List<MsgStateDb> list) {
		try {
			// The current user's rows are removed first so the save replaces them rather than
			// adding to them; the table check skips the delete on the first save, before the table
			// exists.
			if (DbUtil.getInstance().tableIsExist(MsgStateDb.class)) {
				int userId = UserConstant.userInfo.getId();
				DbUtil.getInstance().delete(
						MsgStateDb.class,
						WhereBuilder.b("userId", "=", userId));
			}
			// Each item's order is its index in the given list, e.g. three items get 0, 1 and 2;
			// an empty list only clears the user's rows.
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setOrder(i);
			}
			DbUtil.getInstance().saveAll(list);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	// 获取群明细信息
	public void getGroupInfo(String id) {
		// JSONObject.quote escapes the id into a JSON string literal, so quotes or backslashes in
		// it cannot break the payload; every request below builds its body the same way.
		String jsonParam = "{\"groupId\":" + JSONObject.quote(id) + "}";
		String url = "http://api.vendor.example:8089/skxx/api/message/getGroupInfo";
		HttpForStringUtil.getInstance().sendJsonPost(
				new Request(url, new HttpRequestListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(BaseResult t) {
						Message msg = new Message();
						// Code 0 reports 4030 with the parsed MsgGroupInfoResult in obj; any other
						// code reports 4031, and a network failure 4032. No dialog is shown for
						// this request.
						if (t.getCode() == 0) {
							msg.what = 4030;
							msg.obj = t.getData(MsgGroupInfoResult.class);
						} else {
							msg.what = 4031;
						}
						onFinish(msg);
					}

					@Override
					public void onFailure(VolleyError error) {
						onFinish(4032);
					}

					@Override
					public void onCancel(Object tag) {
					}
				}, TAG, jsonParam));
	}

	// 发布通知
	public void issueNotifice(String title, String content) {
		String jsonParam = "{\"title\":" + JSONObject.quote(title)
				+ ",\"content\":" + JSONObject.quote(content) + "}";
		String url = "http://api.vendor.example:8089/skxx/api/message/postNotice";
		HttpForStringUtil.getInstance().sendJsonPost(
				new Request(url, new HttpRequestListener() {
					@Override
					public void onStart() {
						// A loading dialog covers the request and is hidden in success, failure
						// and cancel alike.
						DialogUtil.getInstance().showLoadGifDialog();
					}

					@Override
					public void onSuccess(BaseResult t) {
						DialogUtil.getInstance().hideDialog();
						Message msg = new Message();
						// Code 0 reports 4040 with a fixed success toast; otherwise 4041 with the
						// server's message, and 4042 on network failure.
						if (t.getCode() == 0) {
							msg.what = 4040;
							DialogUtil.getInstance().showTextToast("发送成功");
						} else {
							msg.what = 4041;
							DialogUtil.getInstance().showTextToast(
									t.getMessage());
						}
						onFinish(msg);
					}

					@Override
					public void onFailure(VolleyError error) {
						DialogUtil.getInstance().hideDialog();
						onFinish(4042);
					}

					@Override
					public void onCancel(Object tag) {
						DialogUtil.getInstance().hideDialog();
					}
				}, TAG, jsonParam));
	}

	// 获取消息记录
	public List<EMMessage> getMsgLog(String userId, int chatType, int pagesize) {
		// Opening the history marks the whole conversation read before any message is returned.
		EMConversation conversation = EMChatManager.getInstance()
				.getConversation(userId);
		conversation.markAllMessagesAsRead();
		// 获取此会话的所有消息
		List<EMMessage> messages = conversation.getAllMessages();
		int msgCount = messages != null ? messages.size() : 0;
		// Older messages are fetched from the database only when the SDK holds more than memory
		// does and fewer than pagesize are loaded. Example: 5 in memory, 50 stored, pagesize 20
		// loads 15 more; with 25 in memory all 25 are returned as they are, even above pagesize.
		if (msgCount < conversation.getAllMsgCount() && msgCount < pagesize) {
			String msgId = null;
			if (messages != null && messages.size() > 0) {
				// The first in-memory message is the anchor for loading earlier ones; with none
				// loaded the anchor stays null.
				msgId = messages.get(0).getMsgId();
			}
			// A new list copies the in-memory messages before the load below reassigns messages.
			List<EMMessage> loadedMsgs = messages != null ? new ArrayList<EMMessage>(
					messages) : new ArrayList<EMMessage>();
			// chatType 1 uses the single-chat loader; every other value uses the group loader.
			if (chatType == 1) {
				messages = conversation.loadMoreMsgFromDB(msgId, pagesize
						- msgCount);
			} else {
				messages = conversation.loadMoreGroupMsgFromDB(msgId, pagesize
						- msgCount);
			}
			if (messages != null) {
				// The fetched batch is inserted at index 0, so it comes before the in-memory
				// messages.
				loadedMsgs.addAll(0, messages);
			}
			messages = loadedMsgs;
		} else if (null != messages) {
			// 直接返回已加载的消息
		} else {
			// A null list from the SDK becomes an empty list, so callers never receive null.
			messages = new LinkedList<EMMessage>();
		}
		return messages;
	}

	// 修改群名称
	public void alertGroupName(String groupId, String groupName) {
		String jsonParam = "{\"groupId\":" + JSONObject.quote(groupId)
				+ ",\"groupName\":" + JSONObject.quote(groupName) + "}";
		String url = "http://api.vendor.example:8089/skxx/api/message/updateGroupName";
		HttpForStringUtil.getInstance().sendJsonPost(
				new Request(url, new HttpRequestListener() {
					@Override
					public void onStart() {
						DialogUtil.getInstance().showLoadGifDialog();
					}

					@Override
					public void onSuccess(BaseResult t) {
						DialogUtil.getInstance().hideDialog();
						// The server's message is toasted on both outcomes; code 0 reports 4050,
						// others 4051, and a network failure 4052.
						DialogUtil.getInstance().showTextToast(t.getMessage());
						if (t.getCode() == 0) {
							onFinish(4050);
						} else {
							onFinish(4051);
						}
					}

					@Override
					public void onFailure(VolleyError error) {
						DialogUtil.getInstance().hideDialog();
						onFinish(4052);
					}

					@Override
					public void onCancel(Object tag) {
						DialogUtil.getInstance().hideDialog();
					}
				}, TAG, jsonParam));
	}

	// 删除群成员
	public void delete(String groupId, String userId) {
		// Removes one user through the exit-group endpoint, reporting 4060, 4061 or 4062; no toast
		// is shown for either reply.
		String jsonParam = "{\"groupId\":" + JSONObject.quote(groupId)
				+ ",\"userId\":" + JSONObject.quote(userId) + "}";
		String url = "http://api.vendor.example:8089/skxx/api/message/exitGroup";
		HttpForStringUtil.getInstance().sendJsonPost(
				new Request(url, new HttpRequestListener() {
					@Override
					public void onStart() {
						DialogUtil.getInstance().showLoadGifDialog();
					}

					@Override
					public void onSuccess(BaseResult t) {
						DialogUtil.getInstance().hideDialog();
						if (t.getCode() == 0) {
							onFinish(4060);
						} else {
							onFinish(4061);
						}
					}

					@Override
					public void onFailure(VolleyError error) {
						DialogUtil.getInstance().hideDialog();
						onFinish(4062);
					}

					@Override
					public void onCancel(Object tag) {
						DialogUtil.getInstance().hideDialog();
					}
				}, TAG, jsonParam));
	}

	// 群组添加成员
	public void addGroupUsers(String groupId, String userIds) {
		// userIds is sent as one JSON string, so several users must already be joined into a
		// single value by the caller.
		String jsonParam = "{\"groupId\":" + JSONObject.quote(groupId)
				+ ",\"userIds\":" + JSONObject.quote(userIds) + "}";
		String url = "http://api.vendor.example:8089/skxx/api/message/addGroupUsers";
		HttpForStringUtil.getInstance().sendJsonPost(
				new Request(url, new HttpRequestListener() {
					@Override
					public void onStart() {
						DialogUtil.getInstance().showLoadGifDialog();
					}

					@Override
					public void onSuccess(BaseResult t) {
						DialogUtil.getInstance().hideDialog();
						DialogUtil.getInstance().showTextToast(t.getMessage());
						// Reports 4070 on code 0 and 4071 otherwise, with the server's message
						// toasted either way; a network failure reports 4072.
						onFinish(t.getCode() == 0 ? 4070 : 4071);
					}

					@Override
					public void onFailure(VolleyError error) {
						DialogUtil.getInstance().hideDialog();
						onFinish(4072);
					}

					@Override
					public void onCancel(Object tag) {
						DialogUtil.getInstance().hideDialog();
					}
				}, TAG, jsonParam));
	}

}
