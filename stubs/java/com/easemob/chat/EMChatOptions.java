// Stand-in for the EaseMob chat SDK, written for this project from its callers.
package com.easemob.chat;

/** The stand-in plays no sound and no vibration, so the app's choices need no keeping. */
public class EMChatOptions {
	public void setNoticeBySound(boolean noticeBySound) {
	}

	public void setNoticedByVibrate(boolean noticedByVibrate) {
	}
}
