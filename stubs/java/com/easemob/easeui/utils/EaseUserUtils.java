// Stand-in for the EaseUI chat library, written for this project from its callers.
package com.easemob.easeui.utils;

import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;

public class EaseUserUtils {
	/** 由EaseUI中设置的用户信息提供者给出 */
	public static EaseUser getUserInfo(String username) {
		return EaseUI.getInstance().getUserProfileProvider().getUser(username);
	}
}
