/*
 * Lists today's check-in records, each showing an address and a time, reusing rows through a view
 * holder.
 */
package com.jalnelio.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.activity.BaseActivity;
import com.jalnelio.android.bean.result.QcCheckInItemResult;

import java.util.ArrayList;

/**
 * 考勤页今日定位记录的Adapter（地址+时间）
 */
public class QcCheckInAdapter extends BaseAdapter {
	/**
	 * Held by reference; the caller adds records and then notifies the adapter.
	 */
	private ArrayList<QcCheckInItemResult> data;

	public QcCheckInAdapter(ArrayList<QcCheckInItemResult> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated only when none is recycled; the holder in the tag keeps both text
		// views.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(BaseActivity.getActivityInstance(), R.layout.qc_check_in_item, null);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_qcCheckInItem_address);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_qcCheckInItem_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Address and time are both reset on every bind, so a recycled row never shows the
		// previous record.
		holder.tvAddress.setText(data.get(position).getMapAddress());
		holder.tvTime.setText(data.get(position).getCheckTime());
		return convertView;
	}

	class ViewHolder {
		TextView tvAddress;
		TextView tvTime;
	}
}
