/*
 * Shows permission entries read-only, each as a name with a remark beneath it, reusing rows
 * through a view holder.
 */
package com.jalnelio.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.activity.BaseActivity;
import com.jalnelio.android.bean.result.BookAuthChildResult;

import java.util.List;

/**
 * 【通讯录】职位权限（只读）的Adapter
 */
public class BookPositionAuthAdapter extends BaseAdapter {
	/**
	 * Held by reference; after changes the caller must notify the adapter.
	 */
	private List<BookAuthChildResult> data;

	public BookPositionAuthAdapter(List<BookAuthChildResult> data) {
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
		// Rows are inflated only when none is recycled; the holder in the tag keeps the two text
		// views.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(BaseActivity.getActivityInstance(), R.layout.book_position_auth_item, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_bookPositionAuthItem_name);
			holder.tvRemark = (TextView) convertView.findViewById(R.id.tv_bookPositionAuthItem_remark);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(data.get(position).getName());
		// Both fields are set on every bind, so a recycled row never shows the previous entry's
		// remark.
		holder.tvRemark.setText(data.get(position).getRemark());
		return convertView;
	}

	private class ViewHolder {
		TextView tvName;
		TextView tvRemark;
	}
}
