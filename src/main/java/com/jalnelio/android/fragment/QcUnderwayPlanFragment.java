/*
 * Shows in-progress work plans as an expandable list with three fixed groups: week, month and
 * custom, at indexes 0 to 2. initData fires three QcWorkPlanBizImp requests, one per plan type.
 * They are made for the user id passed in the activity intent, or for the logged-in user when none
 * is given. Each reply arrives in onBizFinish and replaces the matching group. Pull-to-refresh and
 * the "com.addplan.update" broadcast both rerun the same three requests through update. Tapping a
 * plan opens its details screen.
 */
package com.jalnelio.android.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.jalnelio.android.R;
import com.jalnelio.android.activity.BaseActivity;
import com.jalnelio.android.activity.QcWorkPlanDetailsActivity;
import com.jalnelio.android.adapter.QcUnderwayAdapter;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.bean.common.QcUnderwayPlanEntity;
import com.jalnelio.android.bean.result.QcWorkPlanResult;
import com.jalnelio.android.biz.QcWorkPlanBizImp;
import com.jalnelio.android.constant.SettingsConstant;
import com.jalnelio.android.constant.UserConstant;
import com.jalnelio.android.manager.ActivityManager;
import com.jalnelio.android.view.SwipeLoadLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 质控:进行中计划
 * 
 */
public class QcUnderwayPlanFragment extends Fragment implements
		BaseBizInteface {
	private ExpandableListView vElvQcUnderWayPlan;
	private SwipeLoadLayout vSllUnderWayPlan;
	private ArrayList<QcUnderwayPlanEntity> array;
	private QcUnderwayAdapter mAdapter;
	private QcWorkPlanBizImp mBizImp;
	private underWayPlanReceiver munderWayPlanReceiver;
	/**
	 * Holds the activity's "UserId" extra. A value of 0 means none was given, and initData and
	 * update then use the logged-in user's id instead.
	 */
	private int userId;
	private View vView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		vView = View.inflate(BaseActivity.getActivityInstance(),
				R.layout.qc_underway_plan, null);
		initView();
		initData();
		initLinistanter();
		// The receiver is registered for each view creation and released in onDestroyView.
		regirstReceiver();
		return vView;
	}

	private void initView() {
		vElvQcUnderWayPlan = (ExpandableListView) vView
				.findViewById(R.id.elv_qcUnderWayPlan);
		vSllUnderWayPlan = (SwipeLoadLayout) vView
				.findViewById(R.id.sll_qcUnderWayPlan);
	}

	private void initData() {
		mBizImp = new QcWorkPlanBizImp(this);
		Intent intent=getActivity().getIntent();
		userId=intent.getIntExtra("UserId", 0);
		if (intent.getIntExtra("UserId", 0)!=0) {
			// The third argument selects the list for groups 0, 1 and 2 in turn. Each reply code
			// in onBizFinish updates one fixed group, so the result does not depend on the order
			// the replies arrive in.
			mBizImp.getList(userId, 0, 0, "com.jalnelio.android.activity.QcWorkPlan");
			mBizImp.getList(userId, 0, 1, "com.jalnelio.android.activity.QcWorkPlan");
			mBizImp.getList(userId, 0, 2, "com.jalnelio.android.activity.QcWorkPlan");
		}else{
			mBizImp.getList(UserConstant.userInfo.getId(), 0, 0, "com.jalnelio.android.activity.QcWorkPlan");
			mBizImp.getList(UserConstant.userInfo.getId(), 0, 1, "com.jalnelio.android.activity.QcWorkPlan");
			mBizImp.getList(UserConstant.userInfo.getId(), 0, 2, "com.jalnelio.android.activity.QcWorkPlan");
		}		
		// These placeholder groups with empty lists make indexes 0 to 2 exist before any reply.
		// onBizFinish needs them, because it removes and re-adds at a fixed index.
		array = new ArrayList<QcUnderwayPlanEntity>();
		array.add(new QcUnderwayPlanEntity(0, "周工作计划",
				new ArrayList<QcWorkPlanResult>()));
		array.add(new QcUnderwayPlanEntity(1, "月工作计划",
				new ArrayList<QcWorkPlanResult>()));
		array.add(new QcUnderwayPlanEntity(2, "自定义工作计划",
				new ArrayList<QcWorkPlanResult>()));
		mAdapter = new QcUnderwayAdapter(array);
		vElvQcUnderWayPlan.setAdapter(mAdapter);
		vSllUnderWayPlan.setColorSchemeColors(SettingsConstant.REFRESH_COLOR);
	}

	private void regirstReceiver() {
		munderWayPlanReceiver = new underWayPlanReceiver();
		IntentFilter intentFilter = new IntentFilter("com.addplan.update");
		getActivity().registerReceiver(munderWayPlanReceiver, intentFilter);
	}

	@Override
	public void onDestroyView() {
		// Unregistering a receiver twice throws IllegalArgumentException. The field is therefore
		// nulled after release and checked here.
		if (munderWayPlanReceiver != null) {
			getActivity().unregisterReceiver(munderWayPlanReceiver);
			munderWayPlanReceiver = null;
		}
		super.onDestroyView();
	}

	private void initLinistanter() {
		vElvQcUnderWayPlan.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The group and child positions index straight into array and its result lists.
				// For example, group 1, child 0 is the first entry of the month list.
				String palnid = String.valueOf((array.get(groupPosition)
						.getResultlist()).get(childPosition).getId());
				Map<String, Serializable> data = new HashMap<String, Serializable>();
				data.put("com.jalnelio.android.activity.QcWorkPlanDetails", palnid);
				// userId is passed on unchanged, so 0 reaches the details screen when the intent
				// carried no user.
				data.put("userId", userId);
				// 进入计划详情页面
				ActivityManager.getInstance().start(
						QcWorkPlanDetailsActivity.class,data);
				return false;
			}
		});

		vSllUnderWayPlan
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						update();
					}
				});
	}

	@Override
	public void onBizFinish(Message msg) {
		// Every reply stops the refresh spinner, including replies to the requests made at first
		// load.
		vSllUnderWayPlan.setRefreshing(false);
		ArrayList<QcWorkPlanResult> weeklist = new ArrayList<QcWorkPlanResult>();
		ArrayList<QcWorkPlanResult> monthlist = new ArrayList<QcWorkPlanResult>();
		ArrayList<QcWorkPlanResult> plist = new ArrayList<QcWorkPlanResult>();
		switch (msg.what) {
		// The codes come in pairs, each pair mapped to one group: 100 and 101 to week, 102 and 103
		// to month, 104 and 105 to custom. Both codes of a pair are handled identically. The group
		// object at its index is replaced, so the group keeps its position in the list.
		case 100:
			weeklist = (ArrayList<QcWorkPlanResult>) msg.obj;
			array.remove(0);
			array.add(0, new QcUnderwayPlanEntity(0, "周工作计划", weeklist));
			// Only the week group is expanded when its data arrives; the month and custom groups
			// keep whatever expand state they had.
			vElvQcUnderWayPlan.expandGroup(0);
			mAdapter.notifyDataSetChanged();
			break;
		case 101:
			weeklist = (ArrayList<QcWorkPlanResult>) msg.obj;
			array.remove(0);
			array.add(0, new QcUnderwayPlanEntity(0, "周工作计划", weeklist));
			vElvQcUnderWayPlan.expandGroup(0);
			mAdapter.notifyDataSetChanged();

			break;
		case 102:
			monthlist = (ArrayList<QcWorkPlanResult>) msg.obj;
			array.remove(1);
			array.add(1, new QcUnderwayPlanEntity(1, "月工作计划", monthlist));
			mAdapter.notifyDataSetChanged();

			break;
		case 103:
			monthlist = (ArrayList<QcWorkPlanResult>) msg.obj;
			array.remove(1);
			array.add(1, new QcUnderwayPlanEntity(1, "月工作计划", monthlist));
			mAdapter.notifyDataSetChanged();
			break;

		case 104:
			plist = (ArrayList<QcWorkPlanResult>) msg.obj;
			array.remove(2);
			array.add(2, new QcUnderwayPlanEntity(2, "自定义工作计划", plist));
			mAdapter.notifyDataSetChanged();
			break;
		case 105:
			plist = (ArrayList<QcWorkPlanResult>) msg.obj;
			array.remove(2);
			array.add(2, new QcUnderwayPlanEntity(2, "自定义工作计划", plist));
			mAdapter.notifyDataSetChanged();

			break;
		}
	}

	public class underWayPlanReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			update();
		}

	}

	private void update() {
		// Users are chosen as in initData: a non-zero id from the intent takes precedence over the
		// logged-in user.
		if (userId!=0) {
			mBizImp.getList(userId, 0, 0, "com.jalnelio.android.activity.QcWorkPlan");
			mBizImp.getList(userId, 0, 1, "com.jalnelio.android.activity.QcWorkPlan");
			mBizImp.getList(userId, 0, 2, "com.jalnelio.android.activity.QcWorkPlan");
		}else{
			mBizImp.getList(UserConstant.userInfo.getId(), 0, 0, "com.jalnelio.android.activity.QcWorkPlan");
			mBizImp.getList(UserConstant.userInfo.getId(), 0, 1, "com.jalnelio.android.activity.QcWorkPlan");
			mBizImp.getList(UserConstant.userInfo.getId(), 0, 2, "com.jalnelio.android.activity.QcWorkPlan");
		}
	}

}
