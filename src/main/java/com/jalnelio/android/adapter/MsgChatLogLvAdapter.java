/*
 * Lists chat-log search hits. Each row shows the sender's face, name and formatted time, plus the
 * message content cut to begin at the search keyword, with the keyword highlighted in a fixed
 * colour. The keyword is set once in the constructor and applies to every row. Rows reuse a
 * ViewHolder kept in the view tag.
 */
package com.jalnelio.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.activity.BaseActivity;
import com.jalnelio.android.bean.common.MsgChatLogSearchItem;
import com.jalnelio.android.util.DateUtil;
import com.jalnelio.android.util.StringUtil;
import com.jalnelio.android.view.UrlImageView;

import java.util.List;

public class MsgChatLogLvAdapter extends BaseAdapter {
	
	private List<MsgChatLogSearchItem> data;
	private String mkeyWord;
	
	public MsgChatLogLvAdapter(List<MsgChatLogSearchItem> data, String mkeyWord) {
		this.data = data;
		this.mkeyWord = mkeyWord;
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
			convertView = View.inflate(BaseActivity.getActivityInstance(),
					R.layout.msg_chatlog_find_item, null);
			holder.ivFace = (UrlImageView) convertView
					.findViewById(R.id.iv_msgChatLogFindItem_face);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_msgChatLogFindItem_truename);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_msgChatLogFindItem_time);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_msgChatLogFindItem_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MsgChatLogSearchItem item = data.get(position);
		holder.ivFace.setImageUrl(item.getFace(), R.drawable.default_face,
				R.drawable.default_face);
		holder.tvName.setText(item.getTruename());
		// The raw time value is turned into display text by DateUtil.
		holder.tvTime.setText(DateUtil.getInstance().getTimeStr(item.getTime()));
		// Show the content starting at the keyword, with the keyword highlighted
		String totalStr=item.getContent().substring(item.getContent().indexOf(mkeyWord));
		// Passes the trimmed text, the keyword and the highlight colour to the helper that builds
		// the styled text.
		holder.tvContent.setText(StringUtil.getInstance().getSpannableStringBuilder(totalStr, mkeyWord, "#00ABED"));
		return convertView;
	}
	
	class ViewHolder {

		UrlImageView ivFace;
		TextView tvName;
		TextView tvTime;
		TextView tvContent;

	}

}
