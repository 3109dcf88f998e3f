/*
 * Shows a user's finished work plans in three collapsible lists (week, month and custom), loads
 * them through QcWorkPlanBizImp and deletes them through a swipe-revealed right action. setData
 * sends one getList request per group. Results come back through onBizFinish, where what 100, 102
 * and 104 replace the week, month and custom lists and what 110 reports a delete. Before a delete
 * is sent, the plan is queued in that group's pending list, and each 110 result later removes one
 * queued plan from its list. The user id comes from the host activity's intent, and 0 falls back
 * to the logged-in user.
 */
package com.jalnelio.android.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalnelio.android.R;
import com.jalnelio.android.activity.QcWorkPlanDetailsActivity;
import com.jalnelio.android.adapter.QcFinishedPlanAdapter;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.bean.result.QcWorkPlanResult;
import com.jalnelio.android.biz.QcWorkPlanBizImp;
import com.jalnelio.android.constant.SettingsConstant;
import com.jalnelio.android.constant.UserConstant;
import com.jalnelio.android.manager.ActivityManager;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.view.SwipeListView;
import com.jalnelio.android.view.SwipeLoadLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class QcFinishedPlanFragment extends Fragment implements
		BaseBizInteface {
	private View vView;
	private RelativeLayout vRlWeek;
	private RelativeLayout vRlMonth;
	private RelativeLayout vRlCustom;
	private ImageView vIvIndicate1;
	private ImageView vIvIndicate2;
	private ImageView vIvIndicate3;
	private SwipeListView vSmlvWeek;
	private SwipeListView vSmlvMonth;
	private SwipeListView vSmlvCustom;
	private SwipeLoadLayout vSllfinishedPlan;

	private int mUserId;
	/**
	 * These lists back the adapters. They are only refilled in place with clear and addAll, never
	 * reassigned, so each adapter keeps the same list object.
	 */
	private ArrayList<QcWorkPlanResult> mArrayWeek = new ArrayList<QcWorkPlanResult>();
	private ArrayList<QcWorkPlanResult> mArrayMonth = new ArrayList<QcWorkPlanResult>();
	private ArrayList<QcWorkPlanResult> mArrayCustom = new ArrayList<QcWorkPlanResult>();
	private QcFinishedPlanAdapter mAdapterWeek;
	private QcFinishedPlanAdapter mAdapterMonth;
	private QcFinishedPlanAdapter mAdapterCustom;
	/**
	 * Created in initData with this fragment as the callback that receives onBizFinish.
	 */
	private QcWorkPlanBizImp mBizImp;
	/**
	 * The plans whose delete is pending, queued per group. A delete result (what 110) removes only
	 * the oldest pending plan of the first group that has one, checking week, then month, then
	 * custom.
	 */
	private ArrayList<QcWorkPlanResult> mPendingWeek = new ArrayList<QcWorkPlanResult>();
	private ArrayList<QcWorkPlanResult> mPendingMonth = new ArrayList<QcWorkPlanResult>();
	private ArrayList<QcWorkPlanResult> mPendingCustom = new ArrayList<QcWorkPlanResult>();

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		vView = inflater.inflate(R.layout.qc_finished_plan, null);
		initView();
		// initData must run before initListener, because initListener registers listeners on the
		// adapters that initData creates.
		initData();
		initListener();
		return vView;
	}

	private void initView() {
		vRlWeek = (RelativeLayout) vView.findViewById(R.id.rl_finishedPlan_week);
		vRlMonth = (RelativeLayout) vView
				.findViewById(R.id.rl_finishedPlan_month);
		vRlCustom = (RelativeLayout) vView
				.findViewById(R.id.rl_finishedPlan_custom);

		vIvIndicate1 = (ImageView) vView
				.findViewById(R.id.iv_finishedPlan_indicate1);
		vIvIndicate2 = (ImageView) vView
				.findViewById(R.id.iv_finishedPlan_indicate2);
		vIvIndicate3 = (ImageView) vView
				.findViewById(R.id.iv_finishedPlan_indicate3);
		vSmlvWeek = (SwipeListView) vView
				.findViewById(R.id.smlv_finishedPlan_week);
		vSmlvMonth = (SwipeListView) vView
				.findViewById(R.id.smlv_finishedPlan_month);
		vSmlvCustom = (SwipeListView) vView
				.findViewById(R.id.smlv_finishedPlan_custom);
		vSllfinishedPlan = (SwipeLoadLayout) vView
				.findViewById(R.id.sll_finishedPlan);
	}

	private void initData() {
		mBizImp = new QcWorkPlanBizImp(this);
		// A missing "UserId" extra yields 0, which setData treats as "use the logged-in user".
		mUserId = getActivity().getIntent().getIntExtra("UserId", 0);
		setData();
		mAdapterWeek = new QcFinishedPlanAdapter(mArrayWeek);
		mAdapterMonth = new QcFinishedPlanAdapter(mArrayMonth);
		mAdapterCustom = new QcFinishedPlanAdapter(mArrayCustom);
		vSmlvWeek.setAdapter(mAdapterWeek);
		vSmlvMonth.setAdapter(mAdapterMonth);
		vSmlvCustom.setAdapter(mAdapterCustom);
		vSllfinishedPlan.setColorSchemeColors(SettingsConstant.REFRESH_COLOR);
	}

	private void initListener() {
		vRlWeek.setOnClickListener(new View.OnClickListener() {
			// Each header listener keeps its own flag. The week flag starts true, so its first tap
			// collapses the list. The month and custom flags start false, so their first tap
			// expands.
			Boolean visibility = true;

			@Override
			public void onClick(View v) {
				if (visibility) {
					vIvIndicate1.setImageResource(R.drawable.expanded_false);
					vSmlvWeek.setVisibility(View.GONE);
					visibility = false;
				} else {
					vIvIndicate1.setImageResource(R.drawable.expanded_true);
					vSmlvWeek.setVisibility(View.VISIBLE);
					visibility = true;
				}
			}
		});
		vRlMonth.setOnClickListener(new View.OnClickListener() {
			Boolean visibility = false;

			@Override
			public void onClick(View v) {
				if (visibility) {
					vIvIndicate2.setImageResource(R.drawable.expanded_false);
					vSmlvMonth.setVisibility(View.GONE);
					visibility = false;
				} else {
					vIvIndicate2.setImageResource(R.drawable.expanded_true);
					vSmlvMonth.setVisibility(View.VISIBLE);
					visibility = true;
				}
			}
		});
		vRlCustom.setOnClickListener(new View.OnClickListener() {
			Boolean visibility = false;

			@Override
			public void onClick(View v) {
				if (visibility) {
					vIvIndicate3.setImageResource(R.drawable.expanded_false);
					vSmlvCustom.setVisibility(View.GONE);
					visibility = false;
				} else {
					vIvIndicate3.setImageResource(R.drawable.expanded_true);
					vSmlvCustom.setVisibility(View.VISIBLE);
					visibility = true;
				}
			}
		});
		vSmlvWeek.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The plan id is sent as a String, and mUserId is sent as is, even when it is 0
				// because of the fallback.
				String palnid = String.valueOf(mArrayWeek.get(position)
						.getId());
				Map<String, Serializable> data = new HashMap<String, Serializable>();
				data.put("com.jalnelio.android.activity.QcWorkPlanDetails", palnid);
				data.put("userId", mUserId);
				ActivityManager.getInstance().start(QcWorkPlanDetailsActivity.class, data);
			}
		});
		vSmlvMonth.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String palnid = String.valueOf(mArrayMonth.get(position)
						.getId());
				Map<String, Serializable> data = new HashMap<String, Serializable>();
				data.put("com.jalnelio.android.activity.QcWorkPlanDetails", palnid);
				data.put("userId", mUserId);
				ActivityManager.getInstance().start(QcWorkPlanDetailsActivity.class, data);
			}
		});
		vSmlvCustom.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String palnid = String.valueOf(mArrayCustom.get(position)
						.getId());
				Map<String, Serializable> data = new HashMap<String, Serializable>();
				data.put("com.jalnelio.android.activity.QcWorkPlanDetails", palnid);
				data.put("userId", mUserId);
				ActivityManager.getInstance().start(QcWorkPlanDetailsActivity.class, data);
			}
		});
		mAdapterWeek
				.setOnRightItemClickListener(new QcFinishedPlanAdapter.onRightItemClickListener() {
					@Override
					public void onRightItemClick(View v, int position) {
						// The plan is recorded before the delete request is sent, so the result
						// handler knows which plan to drop.
						mPendingWeek.add(mArrayWeek.get(position));
						mBizImp.delPlan(mArrayWeek.get(position).getId(),
								"com.jalnelio.android.activity.QcWorkPlan");
						// Closes the revealed right action once the request has been sent.
						vSmlvWeek.hiddenRight();
					}
				});
		mAdapterMonth
				.setOnRightItemClickListener(new QcFinishedPlanAdapter.onRightItemClickListener() {
					@Override
					public void onRightItemClick(View v, int position) {
						mPendingMonth.add(mArrayMonth.get(position));
						mBizImp.delPlan(mArrayMonth.get(position).getId(),
								"com.jalnelio.android.activity.QcWorkPlan");
						vSmlvMonth.hiddenRight();
					}
				});
		mAdapterCustom
				.setOnRightItemClickListener(new QcFinishedPlanAdapter.onRightItemClickListener() {
					@Override
					public void onRightItemClick(View v, int position) {
						mPendingCustom.add(mArrayCustom.get(position));
						mBizImp.delPlan(mArrayCustom.get(position).getId(),
								"com.jalnelio.android.activity.QcWorkPlan");
						vSmlvCustom.hiddenRight();
					}
				});
		vSllfinishedPlan.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull-to-refresh reloads all three groups, not only the visible ones.
				setData();
			}
		});
	}

	@Override
	public void onBizFinish(Message msg) {
		// The refresh spinner is stopped for every message, including delete results and unknown
		// codes.
		vSllfinishedPlan.setRefreshing(false);
		switch (msg.what) {
		case 100:
			ArrayList<QcWorkPlanResult> array1 = new ArrayList<QcWorkPlanResult>();
			// The freshly allocated list is replaced by msg.obj. The loaded result then replaces
			// the whole week list, and the adapter is told to redraw.
			array1 = (ArrayList<QcWorkPlanResult>) msg.obj;
			mArrayWeek.clear();
			mArrayWeek.addAll(array1);
			mAdapterWeek.notifyDataSetChanged();
			break;
		case 102:
			ArrayList<QcWorkPlanResult> array2 = new ArrayList<QcWorkPlanResult>();
			array2 = (ArrayList<QcWorkPlanResult>) msg.obj;
			mArrayMonth.clear();
			mArrayMonth.addAll(array2);
			mAdapterMonth.notifyDataSetChanged();
			break;
		case 104:
			ArrayList<QcWorkPlanResult> array3 = new ArrayList<QcWorkPlanResult>();
			array3 = (ArrayList<QcWorkPlanResult>) msg.obj;
			mArrayCustom.clear();
			mArrayCustom.addAll(array3);
			mAdapterCustom.notifyDataSetChanged();
			break;
			case 110:
				// Shows the result text first, whatever happens to the pending queues afterwards.
				DialogUtil.getInstance().showTextToast(msg.obj.toString());
				// Only one plan is removed per result, taken from the first non-empty queue in
				// week, month, custom order. If a week plan and then a month plan are deleted, the
				// first result removes the week plan and the second removes the month plan.
				if (!mPendingWeek.isEmpty()) {
					// List.remove(Object) drops the first element equal to the queued plan and
					// does nothing if no element is equal.
					mArrayWeek.remove(mPendingWeek.remove(0));
					mAdapterWeek.notifyDataSetChanged();
				}else if(!mPendingMonth.isEmpty()){
					mArrayMonth.remove(mPendingMonth.remove(0));
					mAdapterMonth.notifyDataSetChanged();
				}else if(!mPendingCustom.isEmpty()){
					mArrayCustom.remove(mPendingCustom.remove(0));
					mAdapterCustom.notifyDataSetChanged();
				}
				break;

		default:
			break;
		}
	}

	private void setData() {
		if (mUserId != 0) {
			// One request is sent per group index 0, 1 and 2, each with the same user id and the
			// constant 1.
			mBizImp.getList(mUserId,1,0, "com.jalnelio.android.activity.QcWorkPlan");
			mBizImp.getList(mUserId,1,1, "com.jalnelio.android.activity.QcWorkPlan");
			mBizImp.getList(mUserId,1,2, "com.jalnelio.android.activity.QcWorkPlan");
		} else {
			// With no user id from the intent, UserConstant.userInfo must already be set, or getId
			// fails here.
			mBizImp.getList(UserConstant.userInfo.getId(),1,0, "com.jalnelio.android.activity.QcWorkPlan");
			mBizImp.getList(UserConstant.userInfo.getId(),1,1, "com.jalnelio.android.activity.QcWorkPlan");
			mBizImp.getList(UserConstant.userInfo.getId(),1,2, "com.jalnelio.android.activity.QcWorkPlan");
		}
	}
}
