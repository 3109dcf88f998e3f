/*
 * Renders each day of a month grid as one calendar cell showing the day number. Each cell is a
 * fresh inflated layout with its text coloured red for today, hidden for days of the previous or
 * next month, and marked with a bottom bar when its date appears in the check list. The adapter
 * reads both lists in place on every call, so changes the caller makes to them show once the views
 * are rebuilt.
 */
package com.jalnelio.android.adapter;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.activity.BaseActivity;
import com.jalnelio.android.bean.common.CalendarBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 工作日历 Adapter
 *
 */
public class QcWorkDialyPickerAdapter extends BaseAdapter{
	private List<CalendarBean> mArryList;
	private ArrayList<String> checkArrayList;
	public QcWorkDialyPickerAdapter(List<CalendarBean> mArryList,ArrayList<String> checkArrayList) {
		this.mArryList = mArryList;
		this.checkArrayList = checkArrayList;
	}
	@Override
	public int getCount() {
		return mArryList.size();
	}

	@Override
	public Object getItem(int position) {
		return mArryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mArryList.get(position).hashCode();
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// A new view is inflated on every call and convertView is ignored, so no recycled cell
		// carries an old colour or visibility into this one.
		View view = View.inflate(BaseActivity.getActivityInstance(), R.layout.qc_work_daliy_picker_item, null);
		holder.vTvnumb = (TextView) view.findViewById(R.id.tv_qcWorkDailyItem_text);
		holder.vLine = view.findViewById(R.id.v_qcWorkDailyItem_line);
		holder.vLvline = (LinearLayout) view.findViewById(R.id.lv_qcWorkDailyItem_line);
		holder.vTvnumb.setText(mArryList.get(position).day_of_month+"");
		// The bar starts hidden and only a match in the loop below turns it on.
		holder.vLine.setVisibility(View.GONE);
		if (mArryList.get(position).isToday) {
			holder.vTvnumb.setTextColor(BaseActivity.getActivityInstance().getResources().getColor(R.color.red));
		}
		holder.vTvnumb.setVisibility(View.VISIBLE);
		// Days from the neighbouring months keep their slot in the grid but show no number and no
		// line area.
		if (mArryList.get(position).isNextMonth ||mArryList.get(position).isUpMonth ) {
			holder.vTvnumb.setVisibility(View.GONE);
			holder.vLvline.setVisibility(View.GONE);
		}
		for (int i = 0; i < checkArrayList.size(); i++) {
			 // Builds a year-month-day key with month and day zero-padded to two digits (month 3
			 // becomes "03"), so check strings only match if they use the same padded form;
			 // several matches just set the bar visible again.
			 String date = mArryList.get(position).year+"-"+String.format("%02d", mArryList.get(position).month_of_year)+"-"+String.format("%02d", mArryList.get(position).day_of_month);
			 Log.i("datemsg", date+"----------"+checkArrayList.get(i).toString());
			if (date.equals(checkArrayList.get(i).toString())) {
				holder.vLine.setVisibility(View.VISIBLE);
			}
		}
		return view;
	}
	
	/**
	 * Holds the looked-up child views of one cell; it is filled fresh for each call and never
	 * attached to the view.
	 */
	class ViewHolder{
		/**显示天数**/
		TextView vTvnumb;
		/**被选择日期底部条**/
		View vLine;
		LinearLayout vLvline; 
	}

}
