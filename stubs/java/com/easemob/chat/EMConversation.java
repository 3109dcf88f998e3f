// Stand-in for the EaseMob chat SDK, written for this project from its callers.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMConversation {
	final List<EMMessage> messages = new CopyOnWriteArrayList<EMMessage>();

	public List<EMMessage> getAllMessages() {
		return messages;
	}

	public int getAllMsgCount() {
		return messages.size();
	}

	public int getUnreadMsgCount() {
		int count = 0;
		for (EMMessage m : messages) {
			if (m.unread) {
				count++;
			}
		}
		return count;
	}

	public void markAllMessagesAsRead() {
		for (EMMessage m : messages) {
			m.unread = false;
		}
	}

	/** startMsgId之前的至多size条 */
	public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int size) {
		// Reads the in-memory list, not a local database as the SDK does.
		int end = messages.size();
		for (int i = 0; i < messages.size(); i++) {
			if (messages.get(i).getMsgId().equals(startMsgId)) {
				end = i;
			}
		}
		return new ArrayList<EMMessage>(messages.subList(Math.max(0, end - size), end));
	}

	public List<EMMessage> loadMoreGroupMsgFromDB(String startMsgId, int size) {
		return loadMoreMsgFromDB(startMsgId, size);
	}
}
