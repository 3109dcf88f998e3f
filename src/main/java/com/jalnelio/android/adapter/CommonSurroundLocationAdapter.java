/*
 * Lists nearby locations by address and marks each entry whose checked flag is set, reusing rows
 * through a view holder.
 */
package com.jalnelio.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.bean.common.LocationInfoEntity;

import java.util.List;

/**
 * 周边位置列表的Adapter，选中的条目显示勾选标记
 */
public class CommonSurroundLocationAdapter extends BaseAdapter {
	private List<LocationInfoEntity> data;
	/**
	 * Context used for inflation, supplied by the caller instead of the global activity instance.
	 */
	private Context mContext;

	/**
	 * Both the list and the context are stored as given; the caller changes checked flags in the
	 * list and then notifies the adapter.
	 */
	public CommonSurroundLocationAdapter(List<LocationInfoEntity> data, Context context) {
		this.data = data;
		mContext = context;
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
		// Rows are inflated only when none is recycled; the holder keeps the address and check
		// views.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.common_surround_location_item, null);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_commonSurroundLocationItem_address);
			holder.ivChecked = (ImageView) convertView.findViewById(R.id.iv_commonSurroundLocationItem_checked);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LocationInfoEntity item = data.get(position);
		holder.tvAddress.setText(item.getAddress());
		// The mark is made INVISIBLE rather than GONE, so the row layout does not shift when the
		// selection changes.
		holder.ivChecked.setVisibility(item.isChecked() ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	private class ViewHolder {
		TextView tvAddress;
		ImageView ivChecked;
	}
}
