/*
 * Applies the same setup template as BaseActivity, but to FragmentActivity subclasses. It keeps no
 * list of its own: it registers in BaseActivity's static registry through setActivityInstance and
 * leaves it through removeActivity, and on resume it writes its tag into BaseActivity.TAG. The
 * hook order in onCreate matches BaseActivity, except that status tinting runs right after
 * super.onCreate and setContentView is called without checking for 0. It also calls System.gc() on
 * create and on destroy.
 */
package com.jalnelio.android.activity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.jalnelio.android.exception.SkxxUnCeHandler;
import com.jalnelio.android.manager.SystemStatusManager;
import com.jalnelio.android.util.HttpForStringUtil;

public abstract class BaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		
		setTranslucentStatus();
		
		System.gc();//调用GC
		// Uses setActivityInstance instead of adding directly, so the list never holds this
		// activity twice.
		BaseActivity.setActivityInstance(this);
		Thread.setDefaultUncaughtExceptionHandler(new SkxxUnCeHandler());//未捕获异常处理类
		// Unlike BaseActivity, there is no zero check, so a subclass must return a real layout id.
		setContentView( putContentView() );
		initView();
		initData();
		setViewDisplay(true);
		addViewListener();
		
		if (putTag() == null) {
			throw new RuntimeException(" TAG is null , at "
					+ this.getClass().getName());
		}
		
	}

	@Override
	protected void onResume() {
		// Registering on every resume is harmless because setActivityInstance skips activities
		// already in the list. It also makes this activity the current instance.
		BaseActivity.setActivityInstance(this);
		// Writes into the TAG shared with BaseActivity, so both kinds of screen report the
		// foreground tag the same way.
		BaseActivity.TAG = putTag();
		super.onResume();
	}
	
	/**
	 * 初始化控件
	 */
	protected abstract void initView();
	
	/**
	 * 初始化数据
	 */
	protected abstract void initData();
	
	/**
	 * 设置控件的显示数值
	 */
	protected abstract void setViewDisplay( boolean isLoad );
	
	/**
	 * 添加监听事件
	 */
	protected abstract void addViewListener();
	
	/**
	 * 放置界面布局
	 * @return
	 */
	protected abstract int putContentView();
	
	/**
	 * Activity唯一标识
	 * @return
	 */
	public abstract Object putTag();
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();//调用GC
        // Removes this activity from the shared registry kept by BaseActivity.
        BaseActivity.removeActivity( this );
        HttpForStringUtil.getInstance().cancelRequestForTag(putTag());
    }
	
	@SuppressLint("InlinedApi")
	private void setTranslucentStatus() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}

		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);

	}

}
