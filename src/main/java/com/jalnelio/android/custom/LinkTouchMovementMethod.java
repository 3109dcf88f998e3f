/*
 * Tracks one pressed TouchableSpan across a touch gesture. Down picks the span under the finger,
 * marks it pressed and selects its text, and moving off that span releases it. Up clicks the span
 * only if the press was shorter than the long-press timeout, and any other action, such as cancel,
 * releases it.
 */
package com.jalnelio.android.custom;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * 处理TouchableSpan的按下效果与点击；长按时不触发点击，TextView的长按事件照常生效
 */
public class LinkTouchMovementMethod extends LinkMovementMethod {
	private TouchableSpan mPressedSpan;

	@Override
	public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent event) {
		// Remembered so that an up or move which has just released a span still reports the event
		// as handled.
		TouchableSpan before = mPressedSpan;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mPressedSpan = getPressedSpan(textView, spannable, event);
			if (mPressedSpan != null) {
				mPressedSpan.setPressed(true);
				Selection.setSelection(spannable, spannable.getSpanStart(mPressedSpan), spannable.getSpanEnd(mPressedSpan));
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPressedSpan != null && getPressedSpan(textView, spannable, event) != mPressedSpan) {
				release(spannable);
			}
			break;
		case MotionEvent.ACTION_UP:
			// With a 500 ms timeout, for example, an up 300 ms after down clicks the span, while
			// an up at 600 ms only releases it.
			if (mPressedSpan != null && event.getEventTime() - event.getDownTime() < ViewConfiguration.getLongPressTimeout()) {
				mPressedSpan.onClick(textView);
			}
			release(spannable);
			break;
		default:
			release(spannable);
			break;
		}
		textView.invalidate();
		// Returns true only when a span was pressed before or after this event.
		return before != null || mPressedSpan != null;
	}

	private void release(Spannable spannable) {
		if (mPressedSpan != null) {
			mPressedSpan.setPressed(false);
			mPressedSpan = null;
		}
		Selection.removeSelection(spannable);
	}

	private TouchableSpan getPressedSpan(TextView textView, Spannable spannable, MotionEvent event) {
		// Converts the touch point to layout coordinates by removing padding and adding scroll, so
		// hits stay aligned after the text has scrolled.
		int x = (int) event.getX() - textView.getTotalPaddingLeft() + textView.getScrollX();
		int y = (int) event.getY() - textView.getTotalPaddingTop() + textView.getScrollY();
		Layout layout = textView.getLayout();
		int line = layout.getLineForVertical(y);
		int off = layout.getOffsetForHorizontal(line, x);
		// A zero-length range finds the spans that cover the offset; if several overlap, the first
		// one returned wins.
		TouchableSpan[] spans = spannable.getSpans(off, off, TouchableSpan.class);
		return spans.length > 0 ? spans[0] : null;
	}
}
