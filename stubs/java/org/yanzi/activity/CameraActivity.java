package org.yanzi.activity;

/*
 * Stand-in for the yanzi camera screen, written for this project from its callers. There is no
 * camera here: "拍照" writes a solid grey placeholder JPEG and hands it to the finish listener;
 * "取消" or Back hands it null. The listener finishes this activity.
 */

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.yanzi.camera.CameraInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		Button shoot = new Button(this);
		shoot.setText("拍照");
		shoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWith(takePhoto());
			}
		});
		Button cancel = new Button(this);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWith(null);
			}
		});
		layout.addView(shoot);
		layout.addView(cancel);
		setContentView(layout);
	}

	@Override
	public void onBackPressed() {
		finishWith(null);
	}

	private File takePhoto() {
		File file = new File(getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
		Bitmap bitmap = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.LTGRAY);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			return file;
		} catch (IOException e) {
			return null;
		} finally {
			bitmap.recycle();
		}
	}

	private void finishWith(File file) {
		CameraInterface.getOnFinishListener().onFinish(file, this);
	}
}
