// Stand-in for the EaseMob chat SDK, written for this project from its callers.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class EMContactManager {
	private static final EMContactManager mInstance = new EMContactManager();
	/** "用户/被拉黑的id"：不再投递其单聊消息 */
	static final Set<String> blackList = Collections.synchronizedSet(new HashSet<String>());

	public static EMContactManager getInstance() {
		return mInstance;
	}

	/**
	 * The both argument is ignored in this stub.
	 */
	public void addUserToBlackList(String username, boolean both) throws EaseMobException {
		blackList.add(EMChatManager.getInstance().getCurrentUser() + "/" + username);
	}

	public void deleteUserFromBlackList(String username) throws EaseMobException {
		blackList.remove(EMChatManager.getInstance().getCurrentUser() + "/" + username);
	}
}
