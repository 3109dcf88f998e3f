/*
 * Adapts a list of group records to rows that each show a group image and a group name, reusing
 * recycled rows through a view holder.
 */
package com.jalnelio.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.activity.BaseActivity;
import com.jalnelio.android.bean.result.BookGroupInfoListResult;
import com.jalnelio.android.view.UrlImageView;

import java.util.List;

/**
 * 【通讯录】群组列表的Adapter
 */
public class BookGroupChatListAdapter extends BaseAdapter {
	/**
	 * The list is stored by reference, so the caller changes it and then calls
	 * notifyDataSetChanged.
	 */
	private List<BookGroupInfoListResult> data;

	public BookGroupChatListAdapter(List<BookGroupInfoListResult> data) {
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
		// Uses the row position as the id, so ids are not stable across data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when none is recycled; the holder in the view's tag saves
		// repeated findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(BaseActivity.getActivityInstance(), R.layout.book_group_chat_list_item, null);
			holder.ivFace = (UrlImageView) convertView.findViewById(R.id.iv_bookGroupChatListItem_face);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_bookGroupChatListItem_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BookGroupInfoListResult item = data.get(position);
		// default_face is passed for both drawable arguments, so a group without a usable image
		// shows the default face.
		holder.ivFace.setImageUrl(item.getGroupImg(), R.drawable.default_face, R.drawable.default_face);
		holder.tvName.setText(item.getGroupName());
		return convertView;
	}

	private class ViewHolder {
		UrlImageView ivFace;
		TextView tvName;
	}
}
