/*
 * Grid in which each string of the list is handed to a UrlImageView as an image URL, one cell per
 * element. Each cell is inflated once from wc_publish_dynamic_face_item. The tag holds the image
 * view itself rather than a holder object, because it is the only view a cell updates.
 * R.drawable.default_face is passed as both drawable arguments of setImageUrl.
 */
package com.jalnelio.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalnelio.android.R;
import com.jalnelio.android.view.UrlImageView;

import java.util.List;

/**
 * 【工作圈】已选人员头像网格的Adapter
 */
public class WcPublishDynamicFaceGridAdapter extends BaseAdapter {
	private List<String> data;
	private Context mContext;

	public WcPublishDynamicFaceGridAdapter(List<String> data, Context context) {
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
		UrlImageView ivFace;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.wc_publish_dynamic_face_item, null);
			ivFace = (UrlImageView) convertView.findViewById(R.id.iv_wcPublishDynamicFaceItem);
			convertView.setTag(ivFace);
		} else {
			ivFace = (UrlImageView) convertView.getTag();
		}
		// Called on every bind, so a reused cell is pointed at the new URL instead of keeping the
		// old image.
		ivFace.setImageUrl(data.get(position), R.drawable.default_face, R.drawable.default_face);
		return convertView;
	}
}
