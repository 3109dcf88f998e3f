/*
 * Shows the application's label and its version name, and closes the screen when the back view is
 * clicked.
 */
package com.jalnelio.android.activity;

import android.view.View;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.util.OptionsUtil;

/**
 * 关于: 应用名称与版本
 */
public class MineAboutSkxxActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = "com.jalnelio.android.activity.MineAboutSkxxActivity";

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void addViewListener() {
		findViewById(R.id.tv_mineAbout_back).setOnClickListener(this);
	}

	@Override
	protected int putContentView() {
		return R.layout.mine_about;
	}

	@Override
	public Object putTag() {
		return TAG;
	}

	@Override
	protected void setViewDisplay(boolean isLoad) {
		((TextView) findViewById(R.id.tv_mineAbout_name)).setText(getApplicationInfo().loadLabel(getPackageManager()));
		((TextView) findViewById(R.id.tv_mineAbout_version)).setText("版本 " + OptionsUtil.getInstance().getVersionName());
	}

	@Override
	public void onClick(View v) {
		// The back view is the only view given this listener, so any click here finishes the
		// activity.
		finish();
	}
}
