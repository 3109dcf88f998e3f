/*
 * Shows position names in a list and displays a footer view under the last row only.
 */
package com.jalnelio.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.activity.BaseActivity;
import com.jalnelio.android.bean.result.BookPositionListResult;

import java.util.List;

/**
 * 【通讯录】职位列表的Adapter
 */
public class BookOrganizationPositionLvAdapter extends BaseAdapter {
	/**
	 * Held by reference; the caller updates it and then notifies the adapter.
	 */
	private List<BookPositionListResult> data;

	public BookOrganizationPositionLvAdapter(List<BookPositionListResult> data) {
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
		// Rows are recycled through a holder stored in the view tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(BaseActivity.getActivityInstance(), R.layout.common_options_listview_item1, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_commonOptionsListviewItem1_content);
			holder.vFooter = convertView.findViewById(R.id.v_commonOptionsListviewItem1_footerview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(data.get(position).getName());
		// Only the last position shows the footer, e.g. with 5 items only position 4. Both
		// branches set visibility so a recycled row never keeps a stale footer.
		holder.vFooter.setVisibility(position == getCount() - 1 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private class ViewHolder {
		TextView tvName;
		View vFooter; // 底部视图，仅最后一项可见
	}
}
