/*
 * Shows a row of day cells in which exactly one position is drawn as selected, with a filled blue
 * circle and white text. Today's cell gets red text and every other cell black text, both on the
 * unfilled circle. The constructor chooses the first selection by parsing the given date string as
 * a day-of-month number. If several cells share that number the last one wins, and if none match
 * the selection stays at position 0. setSeclection only changes the stored position, and getView
 * reads it when each cell is drawn, so a new selection appears once the views are rebuilt.
 */
package com.jalnelio.android.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.activity.BaseActivity;
import com.jalnelio.android.bean.common.CalendarBean;

import java.util.ArrayList;

/**
 * 
 * 工作日记日历Adapter
 *
 */
public class QcWorkDialyRecoderDateAdapter extends BaseAdapter{
	private ArrayList<CalendarBean> mArrayList;
	private String mDate;
	private int clickTemp ;
	public QcWorkDialyRecoderDateAdapter(ArrayList<CalendarBean> arrayList,String date) {
		mArrayList = arrayList;
		mDate = date;
		for (int i = 0; i < arrayList.size(); i++) {
			// A date string that is not a plain integer makes parseInt throw NumberFormatException
			// here, so construction fails.
			if (mArrayList.get(i).day_of_month == Integer.parseInt(mDate)) {
				clickTemp = i;
			}
		}
	}
	@Override
	public int getCount() {
		return mArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return mArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mArrayList.get(position).hashCode();
	}
	/** 设置点击位置 */
	public void setSeclection(int position) {
		clickTemp = position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		View view = View.inflate(BaseActivity.getActivityInstance(), R.layout.qc_work_dialy_recoder_date_item, null);
		holder.tvDate = (TextView) view.findViewById(R.id.tv_qcWorkDialiyRecordItem);
		holder.tvDate.setText(mArrayList.get(position).day_of_month+"");
		// The selected style takes precedence over today's red text.
		if (clickTemp == position) {
			holder.tvDate.setBackgroundResource(R.drawable.bg_medium_circle_blue_true);
			holder.tvDate.setTextColor(BaseActivity.getActivityInstance().getResources().getColor(R.color.white));
		}else {
			if (mArrayList.get(position).isToday) {
				holder.tvDate.setTextColor(BaseActivity.getActivityInstance().getResources().getColor(R.color.red));
				holder.tvDate.setBackgroundResource(R.drawable.bg_medium_circle_blue_false);
			}else {
				holder.tvDate.setBackgroundResource(R.drawable.bg_medium_circle_blue_false);
				holder.tvDate.setTextColor(BaseActivity.getActivityInstance().getResources().getColor(R.color.black));
			}
		}
		return view;
	}

	
	class ViewHolder{
		
		TextView tvDate;
	}


}
