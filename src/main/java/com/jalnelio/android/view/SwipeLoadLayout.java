package com.jalnelio.android.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 下拉刷新，上拉到底部时加载更多
 */
public class SwipeLoadLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

	private AbsListView mListView;
	private TextView mFooter;
	private OnLoadListener mOnLoadListener;
	private boolean isLoading;
	private boolean isPullUp;
	private float mDownY;
	private int mTouchSlop;

	public SwipeLoadLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mFooter = new TextView(context);
		mFooter.setText("正在加载...");
		mFooter.setGravity(Gravity.CENTER);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		mFooter.setPadding(0, pad, 0, pad);
	}

	public interface OnLoadListener {
		/** 返回false表示没有更多数据 */
		boolean onLoad();
	}

	public void setOnLoadListener(OnLoadListener listener) {
		mOnLoadListener = listener;
	}

	/** 刷新进度条颜色，取前四个 */
	public void setColorSchemeColors(int... colors) {
		try {
			Field field = SwipeRefreshLayout.class.getDeclaredField("mProgressBar");
			field.setAccessible(true);
			Object bar = field.get(this);
			Method method = bar.getClass().getDeclaredMethod("setColorScheme", int.class, int.class, int.class, int.class);
			method.setAccessible(true);
			method.invoke(bar, colors[0], colors[1], colors[2], colors[3]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setLoading(boolean loading) {
		isLoading = loading;
		if (mListView instanceof ListView) {
			ListView lv = (ListView) mListView;
			lv.removeFooterView(mFooter);
			if (loading) {
				lv.addFooterView(mFooter, null, false);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mListView == null && getChildAt(0) instanceof AbsListView) {
			mListView = (AbsListView) getChildAt(0);
			mListView.setOnScrollListener(this);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			isPullUp = false;
			break;
		case MotionEvent.ACTION_MOVE:
			isPullUp = mDownY - ev.getY() > mTouchSlop;
			break;
		case MotionEvent.ACTION_UP:
			loadIfBottom();
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void loadIfBottom() {
		if (!isPullUp || isLoading || isRefreshing() || mOnLoadListener == null || mListView == null
				|| mListView.getAdapter() == null
				|| mListView.getLastVisiblePosition() != mListView.getAdapter().getCount() - 1) {
			return;
		}
		isPullUp = false;
		if (mOnLoadListener.onLoad()) {
			setLoading(true);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		loadIfBottom();
	}
}
