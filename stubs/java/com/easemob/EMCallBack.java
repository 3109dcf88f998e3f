// Stand-in for the EaseMob chat SDK, written for this project from its callers.
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
