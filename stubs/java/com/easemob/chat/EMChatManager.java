// Stand-in for the EaseMob chat SDK, written for this project from its callers.
// Keeps every user's conversations in memory for this process; one user is logged in at a time.
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
	private static EMChatManager mInstance;
	/** 用户 -> 会话id(对方id或群id) -> 会话 */
	private final Map<String, Map<String, EMConversation>> mConversations = new HashMap<String, Map<String, EMConversation>>();
	/** 用户 -> 未登录时收到的消息 */
	private final Map<String, ArrayList<EMMessage>> mOffline = new HashMap<String, ArrayList<EMMessage>>();
	private final List<EMEventListener> mListeners = new CopyOnWriteArrayList<EMEventListener>();
	private final EMChatOptions mOptions = new EMChatOptions();
	private String mCurrentUser;

	public static synchronized EMChatManager getInstance() {
		if (mInstance == null) {
			mInstance = new EMChatManager();
		}
		return mInstance;
	}

	/**
	 * The password is never checked and onSuccess always fires, unlike the EaseMob SDK, which
	 * authenticates with its server and can report onError.
	 */
	public void login(String username, String password, EMCallBack callBack) {
		synchronized (this) {
			mCurrentUser = username;
			conversations(username);
		}
		callBack.onSuccess();
	}

	public void logout(EMCallBack callBack) {
		synchronized (this) {
			mCurrentUser = null;
		}
		callBack.onSuccess();
	}

	public synchronized String getCurrentUser() {
		return mCurrentUser;
	}

	public void loadAllConversations() {
		// 会话都在内存中
	}

	public EMChatOptions getChatOptions() {
		return mOptions;
	}

	/** 注册后补发未登录期间的消息 */
	public void registerEventListener(EMEventListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
		ArrayList<EMMessage> offline;
		synchronized (this) {
			offline = mOffline.remove(mCurrentUser);
		}
		if (offline != null) {
			post(new EMNotifierEvent(EMNotifierEvent.Event.EventOfflineMessage, offline));
		}
	}

	public void unregisterEventListener(EMEventListener listener) {
		mListeners.remove(listener);
	}

	public synchronized EMConversation getConversation(String id) {
		return conversations(mCurrentUser).computeIfAbsent(id, k -> new EMConversation());
	}

	public synchronized void clearConversation(String id) {
		getConversation(id).messages.clear();
	}

	public synchronized void deleteConversation(String id) {
		conversations(mCurrentUser).remove(id);
	}

	public synchronized void markAllConversationsAsRead() {
		for (EMConversation conversation : conversations(mCurrentUser).values()) {
			conversation.markAllMessagesAsRead();
		}
	}

	/** 存入发送者(当前用户)的会话，再投递 */
	public void sendMessage(EMMessage msg) {
		getConversation(msg.getTo()).messages.add(msg);
		deliver(msg);
	}

	/**
	 * 按聊天服务的方式投递一条消息：单聊给to，群聊给除发送者外每个群成员的群会话(群id)。
	 * 拉黑的对方、屏蔽的群不投递。当前用户收到 EventNewMessage，其他用户在登录后收到 EventOfflineMessage。
	 */
	public static void deliver(EMMessage msg) {
		EMChatManager manager = getInstance();
		boolean group = msg.getChatType() == EMMessage.ChatType.GroupChat;
		String peer = group ? msg.getTo() : msg.getFrom();
		Set<String> blocked = group ? EMGroupManager.blocked : EMContactManager.blackList;
		synchronized (manager) {
			List<String> users = group ? EMGroupManager.members.getOrDefault(msg.getTo(), Collections.<String>emptyList())
					: Collections.singletonList(msg.getTo());
			for (String user : users) {
				if (user == null || user.equals(msg.getFrom()) || blocked.contains(user + "/" + peer)) {
					continue;
				}
				EMMessage copy = msg.received();
				manager.conversations(user).computeIfAbsent(peer, k -> new EMConversation()).messages.add(copy);
				if (user.equals(manager.mCurrentUser)) {
					manager.post(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, copy));
				} else {
					manager.mOffline.computeIfAbsent(user, k -> new ArrayList<EMMessage>()).add(copy);
				}
			}
		}
	}

	private Map<String, EMConversation> conversations(String user) {
		return mConversations.computeIfAbsent(user, k -> new HashMap<String, EMConversation>());
	}

	/** 在主线程通知监听者；Handler 在此才建，故没有应用的进程(单独运行的后端)里投递只是存起来 */
	private void post(final EMNotifierEvent event) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (EMEventListener listener : mListeners) {
					listener.onEvent(event);
				}
			}
		});
	}
}
