/*
 * Read-only list that shows the title and value of each QcCustomerOtherResult, one row per
 * element, in list order. Each row is inflated once from qc_show_contactinfo_item, and its
 * TextViews are cached in a ViewHolder in the view's tag so that reused rows skip findViewById.
 * The list is held by reference, so a later getView reads whatever the caller's list holds at that
 * moment.
 */
package com.jalnelio.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.activity.BaseActivity;
import com.jalnelio.android.bean.result.QcCustomerOtherResult;

import java.util.ArrayList;

/**
 * 其它联系方式（只读）的Adapter（标题+内容）
 */
public class QcShowContactinfoAdapter extends BaseAdapter {
	private ArrayList<QcCustomerOtherResult> data;

	public QcShowContactinfoAdapter(ArrayList<QcCustomerOtherResult> data) {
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(BaseActivity.getActivityInstance(), R.layout.qc_show_contactinfo_item, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_qcShowContactinfoItem_title);
			holder.tvValue = (TextView) convertView.findViewById(R.id.tv_qcShowContactinfoItem_value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both texts are reset on every bind, so a reused row never keeps the earlier item's
		// content.
		holder.tvTitle.setText(data.get(position).getTitle());
		holder.tvValue.setText(data.get(position).getValue());
		return convertView;
	}

	class ViewHolder {
		TextView tvTitle;
		TextView tvValue;
	}
}
