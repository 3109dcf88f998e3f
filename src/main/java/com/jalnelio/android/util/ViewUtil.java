/*
 * View helpers. They size and load a GIF view, build a focusable popup that closes on an outside
 * touch, attach one click listener to several views, move cursors to the end, hide and show the
 * soft keyboard, and add a count badge to a view. Sizes given in dp are converted with
 * CalculateUtil.
 */
package com.jalnelio.android.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.ant.liao.GifView;
import com.jalnelio.android.R;
import com.jalnelio.android.view.BadgeView;

/**
 * 控件辅助
 */
public class ViewUtil {
	private static ViewUtil mInstance;

	private ViewUtil() {
	}

	public static ViewUtil getInstance() {
		if (mInstance == null) {
			mInstance = new ViewUtil();
		}
		return mInstance;
	}

	/** 以 sizeDp 见方显示默认加载动画 */
	public void setGifView(GifView gifView, int sizeDp) {
		setGifView(gifView, sizeDp, R.drawable.gif_load);
	}

	public void setGifView(GifView gifView, int sizeDp, int gifRes) {
		// The same converted size is used for width and height, so the GIF shows as a square.
		int size = CalculateUtil.getInstance().dip2px(sizeDp);
		gifView.setShowDimension(size, size);
		gifView.setGifImage(gifRes);
	}

	/** 自适应大小、点击外部可关闭的PopupWindow */
	public PopupWindow getPopupWindow(View contentView) {
		// The final true makes the popup focusable, so it receives key events such as Back.
		PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A fully transparent background is set along with outside touch. On older platform
		// versions a popup without a background does not dismiss when touched outside.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
		return popupWindow;
	}

	public void setOnClickListener(View.OnClickListener listener, View... views) {
		for (View v : views) {
			v.setOnClickListener(listener);
		}
	}

	/** 光标移到文字末尾 */
	public void alertCursorIndex(EditText... editTexts) {
		for (EditText et : editTexts) {
			// A selection at the text length puts the cursor after the last character.
			et.setSelection(et.getText().length());
		}
	}

	public void hideSoftInputFromEditText(EditText editText) {
		InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token ties the request to the window holding this field. Flag 0 adds no extra
		// condition on hiding.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/** 界面显示后弹出软键盘 */
	public void showSoftInputFromEditText(final EditText editText) {
		editText.requestFocus();
		// Posted so the keyboard request runs after the current layout pass, once the field can
		// hold focus in its window.
		editText.post(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
			}
		});
	}

	/** 在 target 右下角显示未读数红点 */
	public BadgeView showRedPoint4Bottom(View target, int count) {
		// BadgeView's constructor moves target into a new container within its parent, so target
		// must already have a parent. Calling this again for the same view wraps it in another
		// container.
		BadgeView badge = new BadgeView(target.getContext(), target);
		badge.setText(String.valueOf(count));
		badge.show();
		return badge;
	}
}
