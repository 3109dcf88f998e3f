/*
 * Reuses the chat library's chat fragment unchanged except that it calls hideTitleBar before
 * delegating view creation to the base class.
 */
package com.jalnelio.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.easemob.easeui.ui.EaseChatFragment;

/**
 * 【消息】单聊/群聊的聊天界面；参数chatType（1单聊，2群聊）与userId（对方id或群id）。
 * 页面有自己的标题栏，所以总是隐藏聊天库的标题栏
 */
public class MsgCustomChatFragment extends EaseChatFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		hideTitleBar();
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
