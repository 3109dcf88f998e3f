/*
 * Shows one user's check-in history in an expandable list with every day expanded and not
 * collapsible. initData asks the business object for the history of the user id passed as the
 * "UserId" extra, or of the logged-in user when that extra is 0 or absent. onBizFinish then
 * reorders each day's records so check-ins come first, then check-outs, then location reports, or
 * shows the empty-state layout on code 200.
 */
package com.jalnelio.android.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalnelio.android.R;
import com.jalnelio.android.adapter.QcChekInHistoryAdapter;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.bean.result.QcCheckInItemResult;
import com.jalnelio.android.bean.result.QcCheckInResult;
import com.jalnelio.android.biz.QcCheckinBizImp;
import com.jalnelio.android.constant.UserConstant;

import java.util.ArrayList;

/**
 * 类描述：签到记录
 */
public class QcCheckingInHistoryActivity extends BaseActivity implements
		BaseBizInteface {
	public static final String TAG = "com.jalnelio.android.activity.QcCheckingInHistoryActivity";
	private ExpandableListView vElvMainbody;
	private ImageView vIvBack;
	private QcCheckinBizImp mBiz;
	private ArrayList<QcCheckInResult> mArraylist = new ArrayList<QcCheckInResult>();
	private QcChekInHistoryAdapter mAdapter;
	private RelativeLayout noData;

	@Override
	public Object putTag() {
		return TAG;
	}

	@Override
	protected int putContentView() {
		return R.layout.qc_check_in_history;
	}

	@Override
	protected void initView() {
		vIvBack = (ImageView) findViewById(R.id.iv_qcCheckInHistory_back);
		vElvMainbody = (ExpandableListView) findViewById(R.id.Elv_qcCheckInHistory_mainbody);
		noData = (RelativeLayout) findViewById(R.id.rl_qcWorkDaliyRecord_attention);
	}

	@Override
	protected void addViewListener() {
		vIvBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BaseActivity.getActivityInstance().finish();
			}
		});

		vElvMainbody.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes the group click, so a day cannot be collapsed by tapping
				// it.
				return true;
			}
		});
	}

	@Override
	protected void setViewDisplay(boolean isLoad) {

	}

	@Override
	protected void initData() {
		mBiz = new QcCheckinBizImp(this);
		Intent mIntent = getIntent();

		// A missing extra reads as 0, so only a non-zero id selects another user's history.
		if (mIntent.getIntExtra("UserId", 0) != 0) {// 我的员工签到记录
			mBiz.getCheckHistory(mIntent.getIntExtra("UserId", 0), TAG);
		} else {// 签到记录
			mBiz.getCheckHistory(UserConstant.userInfo.getId(), TAG);
		}
	}

	@Override
	public void onBizFinish(Message msg) {
		switch (msg.what) {
		case 100:
			noData.setVisibility(View.GONE);
			ArrayList<QcCheckInResult> mTemp = new ArrayList<QcCheckInResult>();
			mTemp = (ArrayList<QcCheckInResult>) msg.obj;
			mArraylist.clear();
			// Three passes over each day keep the original order within each type and drop records
			// of any other type; for example, types [2,0,1,2] become [0,1,2,2].
			for (int i = 0; i < mTemp.size(); i++) {
				ArrayList<QcCheckInItemResult> mItemTemp = new ArrayList<QcCheckInItemResult>();
				for (int j = 0; j < mTemp.get(i).getCheckItem().size(); j++) {
					if (mTemp.get(i).getCheckItem().get(j).getCheckType() == 0) {
						mItemTemp.add(mTemp.get(i).getCheckItem().get(j));
					}
				}
				for (int k = 0; k < mTemp.get(i).getCheckItem().size(); k++) {
					if (mTemp.get(i).getCheckItem().get(k).getCheckType() == 1) {
						mItemTemp.add(mTemp.get(i).getCheckItem().get(k));
					}
				}
				for (int m = 0; m < mTemp.get(i).getCheckItem().size(); m++) {
					if (mTemp.get(i).getCheckItem().get(m).getCheckType() == 2) {
						mItemTemp.add(mTemp.get(i).getCheckItem().get(m));
					}
				}
				mArraylist.add(new QcCheckInResult(mTemp.get(i).getCheckDate(),
						mItemTemp));

			}

			// A new adapter is built on each response, and the groups are expanded after
			// setAdapter because the loop takes its count from that adapter.
			mAdapter = new QcChekInHistoryAdapter(mArraylist);
			vElvMainbody.setAdapter(mAdapter);
			for (int i = 0; i < mAdapter.getGroupCount(); i++) {
				vElvMainbody.expandGroup(i);
			}
			break;
		case 200:// 没有记录
			noData.setVisibility(View.VISIBLE);

			break;

		}

	}
}
