// Stand-in for the EaseMob chat SDK, written for this project from its callers.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class EMGroupManager {
	private static final EMGroupManager mInstance = new EMGroupManager();
	/** "用户/群id"：不再投递此群消息 */
	static final Set<String> blocked = Collections.synchronizedSet(new HashSet<String>());

	public static EMGroupManager getInstance() {
		return mInstance;
	}

	public void loadAllGroups() {
		// 群成员由服务器管理，这里没有群数据
	}

	public void blockGroupMessage(String groupId) throws EaseMobException {
		blocked.add(EMChatManager.getInstance().getCurrentUser() + "/" + groupId);
	}

	public void unblockGroupMessage(String groupId) throws EaseMobException {
		blocked.remove(EMChatManager.getInstance().getCurrentUser() + "/" + groupId);
	}
}
