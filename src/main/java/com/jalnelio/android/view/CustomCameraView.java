/*
 * A SurfaceView that runs the back camera's preview while its surface exists and saves each
 * captured JPEG to a new image file. The surface callbacks drive the camera: surfaceCreated opens
 * it and attaches the surface, surfaceChanged sets rotation and focus and starts the preview, and
 * surfaceDestroyed stops and releases it. takePicture and setLightMode do nothing while no camera
 * is open. After each picture the listener gets the outcome and the file.
 */
package com.jalnelio.android.view;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.jalnelio.android.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 后置摄像头预览，拍照保存为图片文件
 */
@SuppressWarnings("deprecation")
public class CustomCameraView extends SurfaceView implements SurfaceHolder.Callback, Camera.PictureCallback {

	private Camera mCamera;
	private OnTakePictureInfo mOnTakePictureInfo;

	public CustomCameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registering this callback is what opens and closes the camera; nothing happens until the
		// surface is created.
		getHolder().addCallback(this);
	}

	public interface OnTakePictureInfo {
		void onTakePictureInofo(boolean success, File file);
	}

	public void setOnTakePictureInfo(OnTakePictureInfo listener) {
		mOnTakePictureInfo = listener;
	}

	public void takePicture() {
		if (mCamera != null) {
			// Only the JPEG callback is passed, so onPictureTaken receives compressed bytes.
			mCamera.takePicture(null, null, this);
		}
	}

	/** 闪光灯常亮/关闭 */
	public void setLightMode(boolean isOpen) {
		if (mCamera == null) {
			return;
		}
		Camera.Parameters params = mCamera.getParameters();
		String mode = isOpen ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
		// The mode is set only when the device lists it. getSupportedFlashModes returns null on
		// devices without a flash.
		if (params.getSupportedFlashModes() != null && params.getSupportedFlashModes().contains(mode)) {
			params.setFlashMode(mode);
			mCamera.setParameters(params);
		}
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		File file = FileUtil.getInstance().newImgFile();
		boolean success = false;
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The preview stops after a capture, so it is restarted here even when writing failed.
		camera.startPreview();
		if (mOnTakePictureInfo != null) {
			// The file is reported on failure too, when it may be empty or partly written.
			mOnTakePictureInfo.onTakePictureInofo(success, file);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Camera.open() returns null when there is no back camera. The null use that follows
			// throws, the exception is caught, and mCamera stays null.
			mCamera = Camera.open();
			mCamera.setPreviewDisplay(holder);
		} catch (Exception e) {
			e.printStackTrace();
			if (mCamera != null) {
				mCamera.release();
				mCamera = null;
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (mCamera == null) {
			return;
		}
		// The preview is stopped before the orientation and parameters change, then restarted at
		// the end.
		mCamera.stopPreview();
		// 按屏幕方向旋转预览和照片
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info);
		int degrees = 0;
		if (getContext() instanceof Activity) {
			// getRotation returns 0–3, which times 90 gives 0, 90, 180 or 270 degrees.
			degrees = ((Activity) getContext()).getWindowManager().getDefaultDisplay().getRotation() * 90;
		}
		// Adding 360 keeps the value non-negative before the modulo. Example: sensor 90 in
		// portrait (0) gives 90; sensor 90 at display rotation 270 gives 90 - 270 + 360 = 180.
		int rotation = (info.orientation - degrees + 360) % 360;
		mCamera.setDisplayOrientation(rotation);
		Camera.Parameters params = mCamera.getParameters();
		// setRotation applies the same angle to captured pictures so saved photos match the
		// preview.
		params.setRotation(rotation);
		// Continuous-picture focus is used only when the device lists it; otherwise the current
		// focus mode is kept.
		if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		}
		mCamera.setParameters(params);
		mCamera.startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}
}
