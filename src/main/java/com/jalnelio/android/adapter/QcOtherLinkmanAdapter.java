/*
 * Read-only list that shows the name and phone of each QcOtherContactDataEntity, one row per
 * element, in list order. Each row is inflated once from qc_other_linkman_item, and its two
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
import com.jalnelio.android.bean.common.QcOtherContactDataEntity;

import java.util.ArrayList;

/**
 * 添加/编辑客户时其他联系人列表的Adapter（姓名+电话）
 */
public class QcOtherLinkmanAdapter extends BaseAdapter {
	private ArrayList<QcOtherContactDataEntity> data;

	public QcOtherLinkmanAdapter(ArrayList<QcOtherContactDataEntity> data) {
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
			convertView = View.inflate(BaseActivity.getActivityInstance(), R.layout.qc_other_linkman_item, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_qcOtherLinkmanItem_name);
			holder.tvTel = (TextView) convertView.findViewById(R.id.tv_qcOtherLinkmanItem_tel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both fields are set on every bind, because a reused row still shows the previous item's
		// text.
		holder.tvName.setText(data.get(position).getName());
		holder.tvTel.setText(data.get(position).getTel());
		return convertView;
	}

	class ViewHolder {
		TextView tvName;
		TextView tvTel;
	}
}
