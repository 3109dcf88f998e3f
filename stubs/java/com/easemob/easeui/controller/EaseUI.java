// Stand-in for the EaseUI chat library, written for this project from its callers.
package com.easemob.easeui.controller;

import android.content.Context;

import com.easemob.easeui.domain.EaseUser;

public class EaseUI {
	private static final EaseUI mInstance = new EaseUI();
	private EaseUserProfileProvider mUserProvider;

	public interface EaseUserProfileProvider {
		EaseUser getUser(String username);
	}

	public static EaseUI getInstance() {
		return mInstance;
	}

	public void init(Context context) {
		// 会话都在内存中(EMChatManager)，无需初始化
	}

	public void setUserProfileProvider(EaseUserProfileProvider provider) {
		mUserProvider = provider;
	}

	public EaseUserProfileProvider getUserProfileProvider() {
		return mUserProvider;
	}
}
