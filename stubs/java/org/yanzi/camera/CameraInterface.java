package org.yanzi.camera;

import android.app.Activity;

import java.io.File;

// Stand-in for the yanzi camera's listener holder, written for this project from its callers.
public class CameraInterface {

	private static OnFinishListener sListener;

	public interface OnFinishListener {
		void onFinish(File file, Activity activity);
	}

	public static void setOnFinishListener(OnFinishListener listener) {
		sListener = listener;
	}

	public static OnFinishListener getOnFinishListener() {
		return sListener;
	}
}
