/*
 * Voice recording limits (MAXTIME 160, MINTIME 2) and state codes 0, 1 and 2 for not recording,
 * recording and recorded.
 */
package com.jalnelio.android.constant;

public class VoiceConstant {
	/**
	 * 录制的时候最长时间
	 */
	public static final int MAXTIME = 160;
	/**
	 * 录制语音最短时间
	 */
	public static final int MINTIME = 2;
	/**
	 * 记录录制
	 */
	public static final int RECORDING = 1;
	/**
	 * 记录没有录制
	 */
	public static final int RECORDNO = 0;
	/**
	 * 记录录制完成
	 */
	public static final int RECORDED = 2;
}
