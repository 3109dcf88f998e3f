/*
 * Shows a read-only list of chat messages, loaded once in onCreateView from MsgBizImpl with the
 * userId argument, a chatType argument that defaults to 1, and a limit of 1000. Each row converts
 * its raw message through HxParserUtil into a result holding face, sender name, time and body,
 * then fills a recycled row layout through a ViewHolder. setListViewSelectItem scrolls to an index
 * and needs onCreateView to have run, because the list view is created there.
 */
package com.jalnelio.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.jalnelio.android.R;
import com.jalnelio.android.bean.result.MsgForChatResult;
import com.jalnelio.android.biz.MsgBizImpl;
import com.jalnelio.android.util.DateUtil;
import com.jalnelio.android.util.HxParserUtil;
import com.jalnelio.android.view.UrlImageView;

import java.util.List;

/**
 * 【消息】聊天记录（只读）；参数chatType与userId。
 * 行的顺序与MsgBizImpl.getMsgLog(userId, chatType, 1000)一致，setListViewSelectItem用的就是其下标
 */
public class MsgChatLogFragment extends Fragment {
	private ListView vLvLog;
	private List<EMMessage> mLogList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// getArguments() must be non-null here. The list is read only at this point, so it is not
		// refreshed while the view exists.
		mLogList = MsgBizImpl.getInstance().getMsgLog(getArguments().getString("userId"), getArguments().getInt("chatType", 1), 1000);
		vLvLog = new ListView(getActivity());
		vLvLog.setAdapter(new LogAdapter());
		return vLvLog;
	}

	/** 定位到聊天记录中的第position条 */
	public void setListViewSelectItem(int position) {
		// Calling this before onCreateView has run leaves vLvLog null and throws a
		// NullPointerException.
		vLvLog.setSelection(position);
	}

	private class LogAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mLogList.size();
		}

		@Override
		public Object getItem(int position) {
			return mLogList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as its id. The list never changes after loading, so
			// positions stay stable.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Child views are looked up once per newly inflated row. A recycled row gets its
			// holder back from the tag instead.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(), R.layout.msg_chatlog_find_item, null);
				holder.ivFace = (UrlImageView) convertView.findViewById(R.id.iv_msgChatLogFindItem_face);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_msgChatLogFindItem_truename);
				holder.tvTime = (TextView) convertView.findViewById(R.id.tv_msgChatLogFindItem_time);
				holder.tvContent = (TextView) convertView.findViewById(R.id.tv_msgChatLogFindItem_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 发送者姓名、头像与消息内容（非文字消息为[图片]等）
			MsgForChatResult item = HxParserUtil.getInstance().parserSingleChat(mLogList.get(position), true);
			holder.ivFace.setImageUrl(item.getFace(), R.drawable.default_face, R.drawable.default_face);
			holder.tvName.setText(item.getFromTruename());
			// DateUtil.getTimeStr formats relative to the current time, so the same message can
			// read differently on a later day.
			holder.tvTime.setText(DateUtil.getInstance().getTimeStr(item.getTime()));
			holder.tvContent.setText(item.getBody());
			return convertView;
		}
	}

	class ViewHolder {
		UrlImageView ivFace;
		TextView tvName;
		TextView tvTime;
		TextView tvContent;
	}
}
