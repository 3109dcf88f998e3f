/*
 * Shows the client-management home screen and acts as a menu: initView binds a back icon and three
 * rows from qc_client_mangment_home, addViewListener makes this activity their click listener, and
 * onClick opens the matching screen. No data is loaded and no extras are passed on, so the rows
 * only navigate.
 */
package com.jalnelio.android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalnelio.android.R;

public class QcClientManagementHomeActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "com.jalnelio.android.activity.QcClientManagementHomeActivity";// 标签

	// 销户端客户管理的控件
	private ImageView viIvback;// 返回键
	private RelativeLayout vRlMyClient;// 我的客户的rl
	private RelativeLayout vRlOpensea;// 公海的rl

	private RelativeLayout vRlCheckClash;// 查看冲突客户的rl

	// -----------------------------------------------------------------
	// 页面的tag
	@Override
	public Object putTag() {
		return TAG;
	}

	// 装配显示
	@Override
	protected int putContentView() {
		return R.layout.qc_client_mangment_home;
	}

	// 注入view
	@Override
	protected void initView() {
		viIvback = (ImageView) findViewById(R.id.iv_qcMag_back);
		vRlMyClient = (RelativeLayout) findViewById(R.id.rl_QcMyClient);
		vRlOpensea = (RelativeLayout) findViewById(R.id.rl_opensea);
		vRlCheckClash = (RelativeLayout) findViewById(R.id.rl_check_clash);

	}

	// 注册监听器
	@Override
	protected void addViewListener() {
		viIvback.setOnClickListener(this);
		vRlMyClient.setOnClickListener(this);
		vRlOpensea.setOnClickListener(this);
		vRlCheckClash.setOnClickListener(this);
	}

	// 设置页面显示
	@Override
	protected void setViewDisplay(boolean isLoad) {
	}

	// 初始化数据
	@Override
	protected void initData() {
	}

	// -------------------------------------------------------------------

	@Override
	public void onClick(View v) {
		Intent intent;
		// Dispatches on the id of the tapped view, which must match the ids looked up in initView;
		// back finishes the activity, and each row starts a new activity with a bare intent.
		switch (v.getId()) {
		case R.id.iv_qcMag_back:
			getActivityInstance().finish();
			break;
		case R.id.rl_QcMyClient:
			intent = new Intent(this, QcMyClientActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_opensea:
			intent = new Intent(this, QcOpenSeaActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_check_clash:
			intent = new Intent(this, QcCheckClashActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

}
