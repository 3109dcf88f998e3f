// Stand-in for the EaseMob chat SDK, written for this project from its callers.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class EMGroupManager {
	private static final EMGroupManager mInstance = new EMGroupManager();
	/** "用户/群id"：不再投递此群消息 */
	static final Set<String> blocked = Collections.synchronizedSet(new HashSet<String>());
	/** 群id -> 成员的用户id：由后端在群变化时告知，如真实服务器为聊天服务器维护群 */
	static final Map<String, List<String>> members = new ConcurrentHashMap<String, List<String>>();

	public static EMGroupManager getInstance() {
		return mInstance;
	}

	/** 后端告知一个群现在的成员 */
	public static void setMembers(String groupId, List<String> users) {
		members.put(groupId, users);
	}

	public void loadAllGroups() {
		// 群成员由后端告知(setMembers)，无需加载
	}

	/**
	 * Blocking is kept only in process memory, whereas the SDK records it on the chat server.
	 */
	public void blockGroupMessage(String groupId) throws EaseMobException {
		blocked.add(EMChatManager.getInstance().getCurrentUser() + "/" + groupId);
	}

	public void unblockGroupMessage(String groupId) throws EaseMobException {
		blocked.remove(EMChatManager.getInstance().getCurrentUser() + "/" + groupId);
	}
}
