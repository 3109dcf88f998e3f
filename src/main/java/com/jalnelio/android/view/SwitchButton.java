package com.jalnelio.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮，点击切换状态
 */
public class SwitchButton extends View implements View.OnClickListener {

	private static final int COLOR_ON = Color.parseColor("#00ABED");
	private static final int COLOR_OFF = Color.parseColor("#D0D0D0");

	private boolean mState;
	private OnChangeListener mListener;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRect = new RectF();

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public interface OnChangeListener {
		void onChange(SwitchButton sb, boolean state);
	}

	public void setOnChangeListener(OnChangeListener listener) {
		mListener = listener;
	}

	/** 设置状态，不回调监听 */
	public void setSwitch(boolean state) {
		mState = state;
		invalidate();
	}

	@Override
	public void onClick(View v) {
		mState = !mState;
		invalidate();
		if (mListener != null) {
			mListener.onChange(this, mState);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float r = getHeight() / 2f;
		mPaint.setColor(mState ? COLOR_ON : COLOR_OFF);
		mRect.set(0, 0, w, getHeight());
		canvas.drawRoundRect(mRect, r, r, mPaint);
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(mState ? w - r : r, r, r * 0.85f, mPaint);
	}
}
