package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

// Stand-in for Tencent's QQ share service, written for this project from its callers: no QQ client
// is reachable, so every share reports to the listener that it did not happen.
public class Tencent {

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		listener.onCancel();
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		listener.onCancel();
	}
}
