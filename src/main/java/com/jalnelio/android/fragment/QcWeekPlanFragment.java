/*
 * Lists one row per week whose Saturday falls in the shown month, and lets the user step the month
 * back or forward. initData requests week plans (type 0) through QcWorkPlanBizImp and builds the
 * rows from mCal. onBizFinish copies the returned plans into mCheckData and rebuilds the rows.
 * arrayList and mCheckData are the lists given to QcWeekPlanAdapter, and both are only refilled in
 * place. A "com.addplan.update" receiver re-requests the plans; it is registered in
 * onActivityCreated and released in onDestroy.
 */
package com.jalnelio.android.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.activity.BaseActivity;
import com.jalnelio.android.adapter.QcWeekPlanAdapter;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.bean.common.QcWeekEntity;
import com.jalnelio.android.bean.result.QcWorkPlanResult;
import com.jalnelio.android.biz.QcWorkPlanBizImp;
import com.jalnelio.android.constant.UserConstant;
import com.jalnelio.android.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class QcWeekPlanFragment extends Fragment implements BaseBizInteface {
	private Calendar mCal;
	private TextView vTvMiddle;
	private ImageView vIvLeft;
	private ImageView vIvRight;
	private ListView vLvBody;
	private View vView;
	private ArrayList<QcWeekEntity> arrayList = new ArrayList<QcWeekEntity>();
	private QcWeekPlanAdapter adapter;
	private ArrayList<QcWorkPlanResult> mCheckData = new ArrayList<QcWorkPlanResult>();
	private WeekPlanReceiver mWeekPlanReceiver;
	private QcWorkPlanBizImp mBizImp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		vView = View.inflate(BaseActivity.getActivityInstance(),
				R.layout.qc_week_plan, null);
		initView();
		initData();
		initListener();
		return vView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		regirstReceiver();
		super.onActivityCreated(savedInstanceState);
	}

	private void regirstReceiver() {
		// The guard stops a repeated onActivityCreated from registering a second receiver, since
		// onDestroy only releases the one held in this field.
		if (mWeekPlanReceiver != null) {
			return;
		}
		mWeekPlanReceiver = new WeekPlanReceiver();
		IntentFilter intentFilter = new IntentFilter("com.addplan.update");
		getActivity().registerReceiver(mWeekPlanReceiver, intentFilter);
	}

	private void initView() {
		vIvLeft = (ImageView) vView.findViewById(R.id.iv_qcWeekPlan_left);
		vIvRight = (ImageView) vView.findViewById(R.id.iv_qcWeekPlan_right);
		vTvMiddle = (TextView) vView.findViewById(R.id.tv_qcWeekPlan_middle);
		vLvBody = (ListView) vView.findViewById(R.id.lv_qcWeekPlan_body);
	}

	private void initListener() {
		vIvLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Calendar.add clamps the day, so stepping back from 31 March 2024 gives 29
				// February and the label reads "2024-02". MONTH is zero-based, hence the +1.
				mCal.add(Calendar.MONTH, -1);
				String time = mCal.get(Calendar.YEAR) + "-"
						+ String.format("%02d", mCal.get(Calendar.MONTH) + 1);
				vTvMiddle.setText(time);
				initPlanArray();
				adapter.notifyDataSetChanged();
			}
		});
		vIvRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCal.add(Calendar.MONTH, 1);
				String time = mCal.get(Calendar.YEAR) + "-"
						+ String.format("%02d", mCal.get(Calendar.MONTH) + 1);
				vTvMiddle.setText(time);
				initPlanArray();
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void initData() {
		mBizImp = new QcWorkPlanBizImp(this);
		mBizImp.getList(UserConstant.userInfo.getId(), 0, 0, "com.jalnelio.android.activity.QcWorkPlan");
		mCal = Calendar.getInstance();
		String time = mCal.get(Calendar.YEAR) + "-"
				+ String.format("%02d", mCal.get(Calendar.MONTH) + 1);
		vTvMiddle.setText(time);
		// The adapter is created before initPlanArray fills arrayList, so the notify that follows
		// shows the first rows.
		adapter = new QcWeekPlanAdapter(arrayList, mCheckData);
		vLvBody.setAdapter(adapter);
		initPlanArray();
		adapter.notifyDataSetChanged();

	}

	private void initPlanArray() {
		// The loop works on a copy, so its day changes leave mCal on the month the user chose.
		Calendar cal = (Calendar) mCal.clone();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int w = 1;
		// start, end and w only feed the log line, and the month in them is Calendar's zero-based
		// value.
		String start = year + "-" + month + "-" + 1;
		// The loop walks every day of the month. For example, June 2024 has 30 days and its
		// Saturdays are the 1st, 8th, 15th, 22nd and 29th, giving five rows.
		int n = cal.getActualMaximum(Calendar.DATE);
		arrayList.clear();
		for (int i = 1; i <= n; i++) {
			cal.set(Calendar.DATE, i);
			int day = cal.get(Calendar.DAY_OF_WEEK);

			String end = year + "-" + month + "-" + i;
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so this test matches only
			// Saturdays.
			if (day - 1 == 6) {
				LogUtil.i("data11111", "第" + w + "周: " + start + "至" + end);
				int wk = cal.get(Calendar.WEEK_OF_YEAR);
				Date date = cal.getTime();
				// 从本周六推算出周一和周日
				Calendar cale = Calendar.getInstance();
				cale.setTime(date);
				// Five days back from Saturday is Monday, and six days forward from there is the
				// Sunday after it. For Saturday 1 June 2024 that gives 27 May and 2 June, stored
				// as "05-27" and "06-02".
				int subday = -5;
				cale.add(Calendar.DATE, subday);

				int monday = cale.get(Calendar.DATE);
				int modaymoth = cale.get(Calendar.MONTH);
				cale.add(Calendar.DATE, 6);
				int sunday = cale.get(Calendar.DATE);
				int sundaymoth = cale.get(Calendar.MONTH);
				// The week number is taken from the Saturday and the year from the Sunday.
				// Saturday 31 December 2022 thus gives the row 12-26 to 01-01 with year 2023.
				// WEEK_OF_YEAR follows the calendar's locale rules for week numbering.
				arrayList.add(new QcWeekEntity(String.format(
						"%02d",
						(modaymoth + 1))
						+ "-" + String.format("%02d", monday), String
						.format("%02d", (sundaymoth + 1))
						+ "-" + String.format("%02d", sunday), wk, cale
						.get(Calendar.YEAR)));
				start = year + "-" + month + "-" + (i + 1);
				w++;
			}
		}

	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(mWeekPlanReceiver);
		super.onDestroy();
	}

	@Override
	public void onBizFinish(Message msg) {
		switch (msg.what) {
		case 100:
			ArrayList<QcWorkPlanResult> weeklist = new ArrayList<QcWorkPlanResult>();
			weeklist = (ArrayList<QcWorkPlanResult>) msg.obj;
			// The list is refilled in place, like arrayList, and the rows are then rebuilt for the
			// month currently shown.
			mCheckData.clear();
			mCheckData.addAll(weeklist);
			initPlanArray();
			adapter.notifyDataSetChanged();

			break;
		}
	}

	private void update() {
		// The reply returns to onBizFinish, where code 100 is the only code acted on.
		mBizImp.getList(UserConstant.userInfo.getId(), 0, 0, "com.jalnelio.android.activity.QcWorkPlan");
	}

	public class WeekPlanReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			update(); // 更新周工作计划列表
		}
	}
}
