// Stand-in for the EaseMob chat SDK, written for this project from its callers.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {
	public enum Type {
		TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE
	}

	public enum ChatType {
		Chat, GroupChat
	}

	private final Type type;
	private final ChatType chatType;
	private final String from;
	/** 单聊为对方id，群聊为群id */
	private final String to;
	/** TextMessageBody / LocationMessageBody */
	private final Object body;
	private String msgId = UUID.randomUUID().toString();
	private long msgTime = System.currentTimeMillis();
	private Map<String, String> attributes = new HashMap<String, String>();
	boolean unread;

	public EMMessage(Type type, ChatType chatType, String from, String to, Object body) {
		this.type = type;
		this.chatType = chatType;
		this.from = from;
		this.to = to;
		this.body = body;
	}

	/** 收件人各自的一份（未读） */
	EMMessage received() {
		EMMessage m = new EMMessage(type, chatType, from, to, body);
		m.msgId = msgId;
		m.msgTime = msgTime;
		m.attributes = attributes;
		m.unread = true;
		return m;
	}

	public Type getType() {
		return type;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public Object getBody() {
		return body;
	}

	public String getMsgId() {
		return msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	/**
	 * Only string values are taken here, unlike the SDK, which also has overloads for int, boolean
	 * and other types.
	 */
	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	public String getStringAttribute(String key) throws EaseMobException {
		String value = attributes.get(key);
		if (value == null) {
			throw new EaseMobException();
		}
		return value;
	}

	public String getStringAttribute(String key, String defaultValue) {
		String value = attributes.get(key);
		return value == null ? defaultValue : value;
	}
}
