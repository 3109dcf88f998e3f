/*
 * Shows a plain string array as single-text rows, using the shared option row layout with its
 * arrow hidden.
 */
package com.jalnelio.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.activity.BaseActivity;

/**
 * 选项列表的Adapter，行顺序与数组顺序一致
 */
public class CommonOptionsListViewAdapter extends BaseAdapter {
	private String[] data;

	public CommonOptionsListViewAdapter(String[] data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		// The row count is the array length; an empty array gives an empty list.
		return data.length;
	}

	@Override
	public Object getItem(int position) {
		return data[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tvContent;
		if (convertView == null) {
			convertView = View.inflate(BaseActivity.getActivityInstance(), R.layout.common_options_listview_item1, null);
			// The arrow is hidden once at inflate time, and recycled rows keep it hidden because
			// nothing here shows it again.
			convertView.findViewById(R.id.iv_commonOptionsListviewItem1_arrow).setVisibility(View.GONE);
			tvContent = (TextView) convertView.findViewById(R.id.tv_commonOptionsListviewItem1_content);
			// The tag holds the TextView itself rather than a holder, since it is the only view
			// that changes.
			convertView.setTag(tvContent);
		} else {
			tvContent = (TextView) convertView.getTag();
		}
		tvContent.setText(data[position]);
		return convertView;
	}
}
