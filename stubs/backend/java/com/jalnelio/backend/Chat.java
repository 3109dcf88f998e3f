// Stand-in for the app's backend, written for this project from the app's calls: what the server tells the chat
// service (the chat stand-in, com.easemob), as the real server does: each group's members.
package com.jalnelio.backend;

import com.easemob.chat.EMGroupManager;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class Chat {
	/** 群建立或成员有变：告知聊天服务群现在的成员 */
	static void members(JsonObject group) {
		List<String> users = new ArrayList<>();
		for (String u : Api.s(group, "userIds").split(",")) {
			if (!u.trim().isEmpty()) {
				users.add(u.trim());
			}
		}
		EMGroupManager.setMembers(Api.s(group, "groupId"), users);
	}
}
