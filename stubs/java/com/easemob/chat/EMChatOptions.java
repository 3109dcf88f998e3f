// Stand-in for the EaseMob chat SDK, written for this project from its callers.
package com.easemob.chat;

public class EMChatOptions {
	private boolean noticeBySound = true;
	private boolean noticedByVibrate = true;

	public void setNoticeBySound(boolean noticeBySound) {
		this.noticeBySound = noticeBySound;
	}

	public void setNoticedByVibrate(boolean noticedByVibrate) {
		this.noticedByVibrate = noticedByVibrate;
	}
}
