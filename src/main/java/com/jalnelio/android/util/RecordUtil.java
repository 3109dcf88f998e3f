/*
 * Records microphone audio as AAC in an MPEG-4 file at a fixed path. start builds and starts a new
 * MediaRecorder, stop stops and releases it, and getAmplitude reads its level meanwhile. mRecorder
 * is non-null only between a successful start and the next stop.
 */
package com.jalnelio.android.util;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * 录音（AAC编码的m4a文件）
 */
public class RecordUtil {
	private final String mPath;
	private MediaRecorder mRecorder;

	public RecordUtil(String path) {
		mPath = path;
	}

	public void start() throws IOException {
		// Parent directories are made first so the recorder can open the output path.
		new File(mPath).getParentFile().mkdirs();
		mRecorder = new MediaRecorder();
		try {
			// The calls keep MediaRecorder's required order: source, format, encoder, output file,
			// prepare, start.
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mRecorder.setOutputFile(mPath);
			mRecorder.prepare();
			mRecorder.start();
		} catch (IOException | RuntimeException e) {
			// On failure the recorder is released and cleared before rethrowing, so stop and
			// getAmplitude see no recorder.
			mRecorder.release();
			mRecorder = null;
			throw e;
		}
	}

	/** 录音过短或未开始时 MediaRecorder 抛出的异常以 IOException 交给调用者 */
	public void stop() throws IOException {
		if (mRecorder == null) {
			return;
		}
		MediaRecorder recorder = mRecorder;
		// The field is cleared before stopping, so a second stop returns at once even if this one
		// throws.
		mRecorder = null;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			throw new IOException(e);
		} finally {
			recorder.release();
		}
	}

	/** 最近一次取样以来的最大振幅（0~32767），未在录音时为0 */
	public double getAmplitude() {
		return mRecorder != null ? mRecorder.getMaxAmplitude() : 0;
	}
}
