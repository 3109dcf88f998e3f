/*
 * Acts as an entry menu for one user's work records. initData reads the "userId" extra, defaulting
 * to 0, and each menu row starts a different screen with that id under the key "UserId". The rows
 * cover customers, check-in history, work plans, daily reports and workload, and the back button
 * finishes the activity.
 */
package com.jalnelio.android.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalnelio.android.R;
import com.jalnelio.android.manager.ActivityManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 销销入口
 * 
 */
public class BookGoingActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = BookGoingActivity.class.getName();
	private ImageView vIvBack;
	private RelativeLayout vRlClientManagment;
	private RelativeLayout vRlCheckingIn;
	private RelativeLayout vRlDaily;
	private RelativeLayout vRlWorkload;
	private RelativeLayout vRlWorkPlan;
	/**
	 * User whose records are opened; the id is only forwarded and never checked here.
	 */
	private int mUserId;

	@Override
	public void onClick(View v) {
		// A new map is built on every click, the back button included, so each started screen gets
		// its own copy of the id.
		Map<String, Serializable> values = new HashMap<String, Serializable>();
		values.put("UserId", mUserId);
		switch (v.getId()) {
		case R.id.iv_bookGoing_back:
			finish();
			break;
		// Customer management opens the open-sea screen.
		case R.id.rl_bookGoing_clientManagment:
			// 客户管理
			ActivityManager.getInstance().start(QcOpenSeaActivity.class, values);
			break;
		case R.id.rl_bookGoing_checkingIn:
			// 签到
			ActivityManager.getInstance().start(
					QcCheckingInHistoryActivity.class, values);
			break;
		case R.id.rl_bookGoing_workPlan:
			// 工作计划
			ActivityManager.getInstance().start(QcWorkPlanActivity.class,
					values);
			break;
		case R.id.rl_bookGoing_daily:
			// 工作日报
			ActivityManager.getInstance().start(QcWorkDliyPickerActivity.class,
					values);
			break;
		case R.id.rl_bookGoing_workload:
			// 工作量
			ActivityManager.getInstance().start(QhWorkloadActivity.class, values);
			break;
		default:
			break;
		}
	}

	@Override
	public Object putTag() {
		return TAG;
	}

	@Override
	protected int putContentView() {
		return R.layout.book_going;
	}

	@Override
	protected void initView() {
		vIvBack = (ImageView) findViewById(R.id.iv_bookGoing_back);
		vRlClientManagment = (RelativeLayout) findViewById(R.id.rl_bookGoing_clientManagment);
		vRlCheckingIn = (RelativeLayout) findViewById(R.id.rl_bookGoing_checkingIn);
		vRlDaily = (RelativeLayout) findViewById(R.id.rl_bookGoing_daily);
		vRlWorkload = (RelativeLayout) findViewById(R.id.rl_bookGoing_workload);
		vRlWorkPlan = (RelativeLayout) findViewById(R.id.rl_bookGoing_workPlan);
	}

	@Override
	protected void addViewListener() {
		vIvBack.setOnClickListener(this);
		vRlClientManagment.setOnClickListener(this);
		vRlCheckingIn.setOnClickListener(this);
		vRlDaily.setOnClickListener(this);
		vRlWorkload.setOnClickListener(this);
		vRlWorkPlan.setOnClickListener(this);
	}

	/**
	 * Nothing loads asynchronously, so there is no loading state to show.
	 */
	@Override
	protected void setViewDisplay(boolean isLoad) {
	}

	@Override
	protected void initData() {
		// Read as "userId" here but forwarded as "UserId", so the two keys differ in case.
		mUserId = getIntent().getIntExtra("userId", 0);
	}
}
