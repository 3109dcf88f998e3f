/*
 * Lists weeks with their date range and a label that reads 本周 for the current week or 第N周
 * otherwise. Each row shows either a "had plan" marker or a create button. The choice is made by
 * comparing the week's "year-endDate" with every end date in checkData. The button opens a text
 * dialog, and submitting a non-empty title packs the title and the week's start and end dates into
 * a QcAddWorkPlanParam that opens QcEditWorkPlanActivity.
 */
package com.jalnelio.android.adapter;

import android.app.Dialog;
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
import com.jalnelio.android.bean.common.QcWeekEntity;
import com.jalnelio.android.bean.param.QcAddWorkPlanParam;
import com.jalnelio.android.bean.result.QcWorkPlanResult;
import com.jalnelio.android.manager.ActivityManager;
import com.jalnelio.android.util.DialogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class QcWeekPlanAdapter extends BaseAdapter {
	private ArrayList<QcWeekEntity> arrayList;
	private ArrayList<QcWorkPlanResult> checkData;
	/**
	 * Both lists are held by reference; checkData holds the plans that already exist.
	 */
	public QcWeekPlanAdapter(ArrayList<QcWeekEntity> arrayList,ArrayList<QcWorkPlanResult> checkData){
		this.arrayList = arrayList;
		this.checkData = checkData;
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
		ViewHolder holder;
		// Rows are recycled through the view's tag, so every visibility below is reset on each
		// bind.
		if(convertView == null){
			convertView = LayoutInflater.from(BaseActivity.getActivityInstance()).inflate(R.layout.qc_week_work_plan_item, null);
			holder = new ViewHolder();
			holder.vTvTime = (TextView) convertView.findViewById(R.id.tv_qcWeekWorkPlan_time);
			holder.vTvWeek = (TextView) convertView.findViewById(R.id.tv_qcWeekWorkPlan_week);
			holder.vTvhadplan = (TextView) convertView.findViewById(R.id.tv_qcWeekWorkPlan_hadplan);
			holder.vBtn = (Button) convertView.findViewById(R.id.btn_qcWeekWorkPlan_creater);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		final QcWeekEntity item = arrayList.get(position);
		// Defaults to the create button; a recycled row could otherwise keep a previous week's
		// marker.
		holder.vTvhadplan.setVisibility(View.GONE);
		holder.vBtn.setVisibility(View.VISIBLE);
		for(int i =0 ;i<checkData.size();i++){
			// Builds year, a hyphen and the week's end date, and compares it with each plan's end
			// date. Any match swaps the button for the marker, and duplicates in checkData change
			// nothing.
			if(new StringBuilder().append(item.getYear()).append("-").append(item.getEndDate()).toString().equals(checkData.get(i).getEndDate())){
				holder.vTvhadplan.setVisibility(View.VISIBLE);
				holder.vBtn.setVisibility(View.GONE);
			}
		}
		
		holder.vTvTime.setText(new StringBuilder().append(item.getStartDate()).append("~").append(item.getEndDate()).toString());
		// Only the week number is compared with the device calendar's current week of year; the
		// year is not checked.
		if(Calendar.getInstance().get(Calendar.WEEK_OF_YEAR) == item.getWeek())
			holder.vTvWeek.setText("本周");
		else
			holder.vTvWeek.setText("第"+item.getWeek()+"周");

		holder.vBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Forms the dialog's prompt text from the year and the week number.
				String text = new StringBuilder().append(item.getYear()).append("年第")
				.append(item.getWeek()).append("周的工作计划").toString();
				DialogUtil.getInstance().showCenterEditTextDialog(
						"新建工作计划",
						text,
						new String[] { "取消", "提交" },
						new DialogUtil.TextColor[] { DialogUtil.TextColor.BLACK, DialogUtil.TextColor.WHITE },
						new DialogEditTextAlertListener() {

							@Override
							public void onClick(Dialog dialog, String msg,
									int which) {
								// Index 0 is the cancel button and index 1 is submit, matching the
								// order of the button labels.
								switch (which) {
								case 0:
									dialog.dismiss();
									break;
								case 1:
									// An empty title shows a toast and breaks out, leaving the
									// dialog open so the user can type one.
									if (msg.length() == 0) {
										DialogUtil.getInstance()
												.showTextToast("请输入标题");
										break;
									} 
									// The start and end dates are built with the same year-hyphen
									// format used for the checkData match. The final argument is
									// passed as 0.
									QcAddWorkPlanParam param =  new QcAddWorkPlanParam(msg,new StringBuilder().append(arrayList.get(position).getYear()).append("-").append(arrayList.get(position).getStartDate()).toString(),
											new StringBuilder().append(arrayList.get(position).getYear()).append("-").append(arrayList.get(position).getEndDate()).toString(),0);
									Map<String, Serializable> data = new HashMap<String, Serializable>();
									// The activity's full class name is the key under which the
									// parameter is passed to it.
									data.put("com.jalnelio.android.activity.QcEditWorkPlanActivity",
											param);
									ActivityManager.getInstance().start(
											QcEditWorkPlanActivity.class,
											data);
									// The dialog closes only after the activity has been started.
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
	class ViewHolder{
		TextView vTvTime;
		TextView vTvWeek;
		TextView vTvhadplan;
		Button vBtn;
	}
}
