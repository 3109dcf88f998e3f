/*
 * Binds a list of flow-record results to rows of the qc_flow_record_item layout, showing each
 * entry's log time, user name and type. A row's text views are looked up once, when the row is
 * inflated, and kept in a holder stored as the view's tag, so recycled rows skip the lookups. The
 * type text also sets the colour of the action label.
 */
package com.jalnelio.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.activity.BaseActivity;
import com.jalnelio.android.bean.result.QcFlowRecordResult;

import java.util.ArrayList;

/**
 * 客户流转记录适配器
 * 
 */
public class QcFlowRecordAdapter extends BaseAdapter {
	/**
	 * Kept by reference, as the constructor assigns the caller's list, so later changes to that
	 * list show up after the adapter is notified.
	 */
	private ArrayList<QcFlowRecordResult> arrayList;

	public QcFlowRecordAdapter(ArrayList<QcFlowRecordResult> arrayList) {
		this.arrayList = arrayList;
	}

	@Override
	public int getCount() {
		return arrayList.size() > 0 ? arrayList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id comes from the entry's hashCode, not its position, so it follows the entry if the
		// list is reordered.
		return arrayList.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder mHolderItem;
		// Only a new row is inflated and searched; a recycled row brings back its holder through
		// getTag.
		if (convertView == null) {
			mHolderItem = new MyViewHolder();
			convertView = View.inflate(BaseActivity.getActivityInstance(),
					R.layout.qc_flow_record_item, null);
			mHolderItem.Date = ((TextView) convertView
					.findViewById(R.id.qc_flowRecordItem_Date));
			mHolderItem.Prson = ((TextView) convertView
					.findViewById(R.id.qc_flowRecordItem_Persion));
			mHolderItem.Action = ((TextView) convertView
					.findViewById(R.id.qc_flowRecordItem_Action));
			convertView.setTag(mHolderItem);
		} else {
			mHolderItem = (MyViewHolder) convertView.getTag();
		}

		QcFlowRecordResult mQcFlowRecordResult = arrayList.get(position);
		// Colour is chosen by an exact match on the type text ("捡入" skxx, "开放" red, "录入" black);
		// any other type leaves the label with whatever colour the recycled row already had.
		if (mQcFlowRecordResult.getType().toString().equals("捡入")) {
			mHolderItem
					.Action
					.setTextColor(
							BaseActivity.getActivityInstance().getResources()
									.getColor(R.color.skxx));
		} else if (mQcFlowRecordResult.getType().toString().equals("开放")) {
			mHolderItem.Action.setTextColor(
					BaseActivity.getActivityInstance().getResources()
							.getColor(R.color.red));
		} else if (mQcFlowRecordResult.getType().toString().equals("录入")) {
			mHolderItem.Action.setTextColor(
					BaseActivity.getActivityInstance().getResources()
							.getColor(R.color.black));
		}
		// getLogTime, getUserName and getType are each dereferenced with toString, so every entry
		// must have all three set.
		mHolderItem.Date.setText(
				mQcFlowRecordResult.getLogTime().toString());
		mHolderItem.Prson.setText(
				mQcFlowRecordResult.getUserName().toString());
		mHolderItem.Action.setText(
				mQcFlowRecordResult.getType().toString());
		return convertView;
	}

	private class MyViewHolder {
		private TextView Date;
		private TextView Prson;
		private TextView Action;
	}
}
