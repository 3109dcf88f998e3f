package com.tencent.tauth;

// Stand-in for Tencent's share listener, written for this project from its callers.
public interface IUiListener {

	void onCancel();
}
