/*
 * Shows the twelve months of one year in a grid and lets the user step the year back or forward.
 * onCreateView finds the views, asks QcWorkPlanBizImp for the plan list and builds the month rows.
 * The reply arrives in onBizFinish, which replaces mCheckData and redraws. marray and mCheckData
 * are the two lists handed to the adapter, and both are refilled in place rather than reassigned.
 * A receiver for the "com.addplan.update" broadcast repeats the request; it is registered in
 * onActivityCreated and released in onDestroy.
 */
package com.jalnelio.android.fragment;

import android.annotation.SuppressLint;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.adapter.QcMonthPlanAdapter;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.bean.common.QcMonthEntity;
import com.jalnelio.android.bean.result.QcWorkPlanResult;
import com.jalnelio.android.biz.QcWorkPlanBizImp;
import com.jalnelio.android.constant.UserConstant;

import java.util.ArrayList;
import java.util.Calendar;

public class QcMonthPlanFragment extends Fragment implements BaseBizInteface {
	private Calendar mCal;
	private TextView vTvmiddle;
	private ImageView vIvLeft;
	private ImageView vIvRight;
	private GridView vGvBody;
	private View vView;
	private ArrayList<QcMonthEntity> marray = new ArrayList<QcMonthEntity>();
	private QcMonthPlanAdapter adapter;
	private ArrayList<QcWorkPlanResult> mCheckData = new ArrayList<QcWorkPlanResult>();
	private MonthPlanReceiver mMonthPlanReceiver;
	private QcWorkPlanBizImp mBizImp;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		vView = inflater.inflate(R.layout.qc_month_plan, null);

		// initView must run first, because initData writes the year label and sets the grid
		// adapter. initListener's handlers rely on mCal and adapter, which are created in
		// initData.
		initView();
		initData();
		initListener();
		return vView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		mMonthPlanReceiver = new MonthPlanReceiver();
		IntentFilter intentFilter = new IntentFilter(
				"com.addplan.update");
		getActivity().registerReceiver(mMonthPlanReceiver, intentFilter);
		super.onActivityCreated(savedInstanceState);
	}

	private void initView() {
		vTvmiddle = (TextView) vView.findViewById(R.id.tv_qcMonthPlan_middle);
		vIvLeft = (ImageView) vView.findViewById(R.id.iv_qcMonthPlan_left);
		vIvRight = (ImageView) vView.findViewById(R.id.iv_qcMonthPlan_right);
		vGvBody = (GridView) vView.findViewById(R.id.gv_qcMonthPlan_body);
	}

	private void initListener() {
		vIvLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The add never clamps the day, because initArray left mCal on day 1. For example,
				// 2024 becomes 2023 and the label shows "2023".
				mCal.add(Calendar.YEAR, -1);
				int time = mCal.get(Calendar.YEAR);
				vTvmiddle.setText(time + "");
				initArray();
				adapter.notifyDataSetChanged();
			}
		});
		vIvRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mCal.add(Calendar.YEAR, 1);
				int time = mCal.get(Calendar.YEAR);
				vTvmiddle.setText(time + "");
				initArray();
				adapter.notifyDataSetChanged();
			}
		});

	}

	private void initData() {
		mBizImp = new QcWorkPlanBizImp(this);
		mBizImp.getList(UserConstant.userInfo.getId(), 0, 1, "com.jalnelio.android.activity.QcWorkPlan");
		mCal = Calendar.getInstance();
		String time = mCal.get(Calendar.YEAR) + "";
		vTvmiddle.setText(time);
		initArray();
		adapter = new QcMonthPlanAdapter(marray, mCheckData);
		vGvBody.setAdapter(adapter);

	}

	private void initArray() {
		// cal is mCal itself, not a copy, so after the loop mCal sits on 1 December of the same
		// year. The year buttons only read its YEAR afterwards.
		Calendar cal = mCal;
		int year = cal.get(Calendar.YEAR);
		marray.clear();
		// Start from the first day so that switching months does not roll over
		cal.set(Calendar.DAY_OF_MONTH, 1);
		// Suppose the date were 31 January: setting MONTH to February would give 31 February. The
		// lenient calendar rolls that into March, so the February row would get March's bounds.
		for (int i = 0; i < 12; i++) {
			cal.set(Calendar.MONTH, i);

			int startDay = cal.getActualMinimum(Calendar.DAY_OF_MONTH);
			int endDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
			// Only the month is zero-padded. February 2024 therefore yields "02-1" to "02-29",
			// with year 2024 and month 2.
			marray.add(new QcMonthEntity(String.format("%02d", (i + 1))
					+ "-" + startDay, String.format("%02d", (i + 1)) + "-"
					+ endDay, year, (i + 1)));
		}
	}

	@Override
	public void onBizFinish(Message msg) {
		switch (msg.what) {
		case 102:
			ArrayList<QcWorkPlanResult> monthlist = new ArrayList<QcWorkPlanResult>();
			monthlist = (ArrayList<QcWorkPlanResult>) msg.obj;
			// The list is cleared and refilled so the list object given to the adapter holds the
			// new plans. initArray then rebuilds the rows for the shown year before the redraw.
			mCheckData.clear();
			mCheckData.addAll(monthlist);
			initArray();
			adapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(mMonthPlanReceiver);
		super.onDestroy();
	}

	public class MonthPlanReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			update();
		}

	}

	private void update() {
		// This is the same request as in initData, and only its reply code 102 is acted on.
		mBizImp.getList(UserConstant.userInfo.getId(), 0, 1, "com.jalnelio.android.activity.QcWorkPlan");
	}
}
