// Stand-in for the app's backend, written for this project from the app's calls: what the server tells the chat
// service (the chat stand-in, com.easemob), as the real server does: each group's members, and its system messages.
package com.jalnelio.backend;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

public final class Chat {
	/** 群建立或成员有变：告知聊天服务群现在的成员 */
	static void members(JsonObject group) {
		List<String> users = new ArrayList<>();
		for (String member : Api.stringOf(group, "userIds").split(",")) {
			if (!member.trim().isEmpty()) {
				users.add(member.trim());
			}
		}
		EMGroupManager.setMembers(Api.stringOf(group, "groupId"), users);
	}

	/**
	 * 系统消息：由用户 "admin" 发给每个收件人(做这件事的人除外)，带 HxParserUtil.parserAdmin 读的属性
	 * type、action、title、notice、targetId，正文为 body。未登录的人登录后收到。测试也用它发服务器的提醒。
	 */
	public static void send(int actor, Collection<Integer> to, String type, String action, String title, String notice, String targetId, String body) {
		for (int userId : new LinkedHashSet<>(to)) {
			if (userId <= 0 || userId == actor) {
				continue;
			}
			EMMessage message = new EMMessage(EMMessage.Type.TXT, EMMessage.ChatType.Chat, "admin", String.valueOf(userId), new TextMessageBody(body));
			message.setAttribute("type", type);
			message.setAttribute("action", action);
			message.setAttribute("title", title);
			message.setAttribute("notice", notice);
			message.setAttribute("targetId", targetId);
			EMChatManager.deliver(message);
		}
	}
}
