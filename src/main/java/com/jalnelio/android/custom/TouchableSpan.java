/*
 * A clickable text span whose text colour and background depend on a pressed flag set from
 * outside, and which never draws an underline. Because updateDrawState reads the flag only when
 * the text is drawn, a call to setPressed shows up on the next redraw.
 */
package com.jalnelio.android.custom;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * 可点击文字，按下时变色并显示背景色；与LinkTouchMovementMethod配合使用
 */
public abstract class TouchableSpan extends ClickableSpan {
	private int mNormalTextColor;
	private int mPressedTextColor;
	private int mPressedBackgroundColor;
	private boolean mIsPressed;

	public TouchableSpan(int normalTextColor, int pressedTextColor, int pressedBackgroundColor) {
		mNormalTextColor = normalTextColor;
		mPressedTextColor = pressedTextColor;
		mPressedBackgroundColor = pressedBackgroundColor;
	}

	/** 颜色格式如 "#00ABED" */
	public TouchableSpan(String normalTextColor, String pressedTextColor, String pressedBackgroundColor) {
		// If a string cannot be parsed, Color.parseColor throws IllegalArgumentException and no
		// span is created.
		this(Color.parseColor(normalTextColor), Color.parseColor(pressedTextColor), Color.parseColor(pressedBackgroundColor));
	}

	/**
	 * This only stores the flag. The caller has to invalidate the hosting text for the new colours
	 * to appear.
	 */
	public void setPressed(boolean isPressed) {
		mIsPressed = isPressed;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(mIsPressed ? mPressedTextColor : mNormalTextColor);
		ds.bgColor = mIsPressed ? mPressedBackgroundColor : Color.TRANSPARENT;
		ds.setUnderlineText(false);
	}
}
