/*
 * Shows group members in a grid with face and name, plus one trailing cell for adding a member.
 */
package com.jalnelio.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.activity.BaseActivity;
import com.jalnelio.android.bean.result.MsgGroupInfoUserResult;
import com.jalnelio.android.view.UrlImageView;

import java.util.List;

/**
 * 【消息】群设置成员网格的Adapter，最后一格为添加成员
 */
public class MsgGroupChatDetailsAdapter extends BaseAdapter {
	private List<MsgGroupInfoUserResult> data;

	public MsgGroupChatDetailsAdapter(List<MsgGroupInfoUserResult> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		// One more than the member count, e.g. 3 members give positions 0 to 2 and the add cell at
		// 3.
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(BaseActivity.getActivityInstance(), R.layout.msg_groupchat_details_item, null);
			holder.ivFace = (UrlImageView) convertView.findViewById(R.id.iv_msgGroupChatDetailsItem_face);
			holder.ivAdd = convertView.findViewById(R.id.iv_msgGroupChatDetailsItem_add);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_msgGroupChatDetailsItem_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the position just past the last member is the add cell.
		boolean isAdd = position == data.size();
		// Both visibilities are set on every bind, so a recycled member row and the add cell can
		// swap places safely.
		holder.ivFace.setVisibility(isAdd ? View.GONE : View.VISIBLE);
		holder.ivAdd.setVisibility(isAdd ? View.VISIBLE : View.GONE);
		if (!isAdd) {
			MsgGroupInfoUserResult item = data.get(position);
			holder.ivFace.setImageUrl(item.getFace(), R.drawable.default_face, R.drawable.default_face);
			// Member rows load the face with default_face as both fallbacks and show the member's
			// true name.
			holder.tvName.setText(item.getTruename());
		} else {
			// The add cell shows only the fixed label text.
			holder.tvName.setText("添加");
		}
		return convertView;
	}

	private class ViewHolder {
		UrlImageView ivFace;
		View ivAdd;
		TextView tvName;
	}
}
