/*
 * Lists regions by name and shows an arrow on rows that can open a further level, based on the
 * length of each region id.
 */
package com.jalnelio.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.activity.BaseActivity;
import com.jalnelio.android.bean.result.CommonCityResult;

import java.util.List;

/**
 * 地区选择的Adapter；还有下一级的条目显示箭头
 */
public class CommonAlertCityAdapter extends BaseAdapter {
	/**
	 * Held by reference; the caller replaces or changes it and notifies the adapter.
	 */
	private List<CommonCityResult> data;

	public CommonAlertCityAdapter(List<CommonCityResult> data) {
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
		// Rows are recycled through a holder that keeps the name and arrow views.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(BaseActivity.getActivityInstance(), R.layout.common_options_listview_item1, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_commonOptionsListviewItem1_content);
			holder.ivArrow = (ImageView) convertView.findViewById(R.id.iv_commonOptionsListviewItem1_arrow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommonCityResult item = data.get(position);
		holder.tvName.setText(item.getCityName());
		// id长度大于3为最后一级
		holder.ivArrow.setVisibility(item.getId().length() > 3 ? View.INVISIBLE : View.VISIBLE);
		return convertView;
	}

	private class ViewHolder {
		TextView tvName;
		ImageView ivArrow;
	}
}
