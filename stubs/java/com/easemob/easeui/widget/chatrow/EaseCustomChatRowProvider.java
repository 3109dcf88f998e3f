// Stand-in for the EaseUI chat library, written for this project from its callers.
package com.easemob.easeui.widget.chatrow;

/** 自定义消息行；本工程只返回null（使用默认行） */
public interface EaseCustomChatRowProvider {
}
