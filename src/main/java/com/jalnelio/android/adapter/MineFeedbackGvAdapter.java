/*
 * Shows feedback images in a grid from a list of files, with one extra trailing cell that shows an
 * add icon.
 */
package com.jalnelio.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalnelio.android.R;
import com.jalnelio.android.activity.BaseActivity;
import com.jalnelio.android.util.BitmapUtil;

import java.io.File;
import java.util.List;

/**
 * 【我的】意见反馈图片的Adapter，最后一格为添加图片
 */
public class MineFeedbackGvAdapter extends BaseAdapter {
	private List<File> data;

	public MineFeedbackGvAdapter(List<File> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		// One more than the file count, e.g. 2 files give 3 cells and position 2 is the add cell;
		// an empty list still gives one cell.
		return data.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The add cell has no item, so it returns null.
		return position < data.size() ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView ivContent;
		if (convertView == null) {
			convertView = View.inflate(BaseActivity.getActivityInstance(), R.layout.mine_feedback_gv_item, null);
			ivContent = (ImageView) convertView.findViewById(R.id.iv_mineFeedbackGvItem);
			convertView.setTag(ivContent);
		} else {
			ivContent = (ImageView) convertView.getTag();
		}
		// File cells decode a scaled bitmap from the file path on every bind; the add cell uses
		// the platform add icon.
		if (position < data.size()) {
			ivContent.setImageBitmap(BitmapUtil.getInstance().getScaleBitmap(data.get(position).getAbsolutePath()));
		} else {
			ivContent.setImageResource(android.R.drawable.ic_input_add);
		}
		return convertView;
	}
}
