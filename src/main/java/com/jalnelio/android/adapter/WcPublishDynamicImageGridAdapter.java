/*
 * Grid of local image paths. An entry equal to WcPublishDynamicActivity.PUBLISH_ADD_PIC shows the
 * system add icon; every other entry is loaded through BitmapUtil.getScaleBitmap(path). The image
 * view is stored directly in the cell's tag for reuse. Where the add cell appears depends only on
 * where the caller puts that marker in the list.
 */
package com.jalnelio.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalnelio.android.R;
import com.jalnelio.android.activity.WcPublishDynamicActivity;
import com.jalnelio.android.util.BitmapUtil;

import java.util.List;

/**
 * 【工作圈】发布动态的本地图片网格Adapter；值为 WcPublishDynamicActivity.PUBLISH_ADD_PIC 的条目显示为添加格
 */
public class WcPublishDynamicImageGridAdapter extends BaseAdapter {
	private List<String> data;
	private Context mContext;

	public WcPublishDynamicImageGridAdapter(List<String> data, Context context) {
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
		ImageView ivPic;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.wc_publish_dynamic_image_item, null);
			ivPic = (ImageView) convertView.findViewById(R.id.iv_wcPublishDynamicImageItem);
			convertView.setTag(ivPic);
		} else {
			ivPic = (ImageView) convertView.getTag();
		}
		String path = data.get(position);
		// The marker is matched with equals, so its cell can sit at any position the caller
		// chooses.
		if (WcPublishDynamicActivity.PUBLISH_ADD_PIC.equals(path)) {
			ivPic.setImageResource(android.R.drawable.ic_input_add);
		} else {
			// getScaleBitmap runs on each bind, reused cells included, inside getView on the
			// thread that lays out the grid.
			ivPic.setImageBitmap(BitmapUtil.getInstance().getScaleBitmap(path));
		}
		return convertView;
	}
}
