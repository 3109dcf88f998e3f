/*
 * Shows a static help screen for users who did not receive a verification code; its only control
 * is a back button that closes it.
 */
package com.jalnelio.android.activity;

import android.view.View;
import android.widget.ImageView;

import com.jalnelio.android.R;

public class UserUnreceivedAuthcodeActivity extends BaseActivity{

	public static final String TAG = "com.jalnelio.android.activity.UserUnreceivedAuthcodeActivity";

	@Override
	public Object putTag() {
		return TAG;
	}

	private ImageView vIvBack;

	@Override
	protected void setViewDisplay(boolean isLoad) {}

	@Override
	protected void initData() {}

	@Override
	protected void addViewListener() {
		// Relies on vIvBack having been set in initView, so that hook must run before this one.
		vIvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	protected void initView() {
		vIvBack = (ImageView) findViewById(R.id.iv_userUnreceivedAuthcode_back);
	}

	@Override
	protected int putContentView() {
		return R.layout.user_unreceived_authcode;
	}



}
