/*
 * Shows one row per month, with the month number, a marker for the current month, and either a
 * "plan exists" label or a create button. A month counts as planned when its year, a hyphen and
 * its end date together equal the end date of any result in the check list. Tapping the button
 * opens an edit-text dialog. Submitting a non-empty title builds a QcAddWorkPlanParam with the
 * month's year-prefixed start and end dates and plan type 1. It then starts QcEditWorkPlanActivity
 * through ActivityManager with that parameter.
 */
package com.jalnelio.android.adapter;

import android.app.Dialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.activity.BaseActivity;
import com.jalnelio.android.activity.QcEditWorkPlanActivity;
import com.jalnelio.android.baseinteface.DialogEditTextAlertListener;
import com.jalnelio.android.bean.common.QcMonthEntity;
import com.jalnelio.android.bean.param.QcAddWorkPlanParam;
import com.jalnelio.android.bean.result.QcWorkPlanResult;
import com.jalnelio.android.manager.ActivityManager;
import com.jalnelio.android.util.DialogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 月计划Adapter
 * 
 */	
public class QcMonthPlanAdapter extends BaseAdapter {

	/**
	 * Months to display, one row each, indexed by list position.
	 */
	private ArrayList<QcMonthEntity> arrayList;
	/**
	 * Existing plans; only their end dates are read, to decide which months already have a plan.
	 */
	private ArrayList<QcWorkPlanResult> mCheckData;

	public QcMonthPlanAdapter(ArrayList<QcMonthEntity> arrayList,
			ArrayList<QcWorkPlanResult> CheckData) {
		this.arrayList = arrayList;
		this.mCheckData = CheckData;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return arrayList.get(position).hashCode();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(BaseActivity.getActivityInstance())
					.inflate(R.layout.qc_month_work_plan_item, null);
			viewHolder = new ViewHolder();
			viewHolder.vTvTime = (TextView) convertView
					.findViewById(R.id.tv_qcMonthWorkPlan_month);
			viewHolder.vBtn = (Button) convertView
					.findViewById(R.id.btn_qcMonthWorkPlan_creater);
			viewHolder.vTvHadPlan=(TextView) convertView.findViewById(R.id.tv_qcMonthWorkPlan_hadplan);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final QcMonthEntity item = arrayList.get(position);
		// Both views are reset before the check because a recycled row may still show the previous
		// month's planned state.
		viewHolder.vTvHadPlan.setVisibility(View.GONE);
		viewHolder.vBtn.setVisibility(View.VISIBLE);
		for (int i = 0; i < mCheckData.size(); i++) {
			Log.i("neetime",item.getYear()+"-"+item.getEndDate()+"--"+mCheckData.get(i).getEndDate());
			// The month's year, a hyphen and its end date are joined into one string, which must
			// equal a plan's end date character for character. The loop does not stop early, so
			// any one match is enough to hide the button.
			if ((item.getYear()+"-"+item.getEndDate()).equals(mCheckData.get(i).getEndDate())) {	
				//已新建
				viewHolder.vTvHadPlan.setVisibility(View.VISIBLE);
				viewHolder.vBtn.setVisibility(View.GONE);		
			}
		}
		
		//判断是否本月
		boolean b= (item.getMonth() == (Calendar.getInstance().get(
				Calendar.MONTH) + 1))
				& (Calendar.getInstance().get(Calendar.YEAR) == item
						.getYear());
		
		// The month counts as current only when getMonth equals Calendar.MONTH plus one (Calendar
		// months start at 0) and the year also matches; only then is the suffix added.
		if (b) {
			viewHolder.vTvTime
					.setText(item.getMonth() 
							+ "月" + " " + "本月");
		} else {
			viewHolder.vTvTime.setText(item.getMonth() + "月" );
		}

		// A new listener is set on every bind, replacing the one from the row's earlier position,
		// so a click always acts on the month now shown.
		viewHolder.vBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String PlanStr = item.getYear()+"年"+item.getMonth()+"月的工作计划";
				DialogUtil.getInstance().showCenterEditTextDialog(
						"新建工作计划", PlanStr,
						new String[] { "取消", "提交" }, new DialogUtil.TextColor[] {
								DialogUtil.TextColor.BLACK, DialogUtil.TextColor.WHITE },
						new DialogEditTextAlertListener() {

							@Override
							public void onClick(Dialog dialog, String msg,
									int which) {
								// Case 0 only closes the dialog, case 1 validates and submits, and
								// any other value does nothing.
								switch (which) {
									case 0:
										dialog.dismiss();
										break;
									case 1:
										// With an empty title a toast is shown and the dialog
										// stays open, so the user can type one and submit again.
										if (msg.length() == 0) {
											DialogUtil.getInstance().showTextToast(
													"请输入标题");	
											break;								
										}
										// Dates are read again from the list at the captured
										// position. The 1 is the plan type that QcUnderwayAdapter
										// shows as a monthly plan.
										QcAddWorkPlanParam mParam = new QcAddWorkPlanParam( 
												msg,
												arrayList.get(position).getYear()+"-"+arrayList.get(position).getStartDate(),
												arrayList.get(position).getYear()+"-"+arrayList.get(position).getEndDate(), 1);
										Map<String, Serializable> data = new HashMap<String, Serializable>();
										// The parameter is stored under the target activity's
										// fully qualified class name as its key.
										data.put("com.jalnelio.android.activity.QcEditWorkPlanActivity", mParam);
										ActivityManager.getInstance().start(QcEditWorkPlanActivity.class, data);
										
										dialog.dismiss(); 
										break;
									default:
										break;
								}
							}
				});
			}
		});	
		
		return convertView;
	}

	class ViewHolder {

		TextView vTvTime, vTvHadPlan;	
		Button vBtn;
	}
}
