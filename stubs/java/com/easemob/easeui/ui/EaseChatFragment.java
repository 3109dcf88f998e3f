// Stand-in for the EaseUI chat library, written for this project from its callers.
// Arguments: "chatType" (1 单聊, 2 群聊), "userId" (对方id或群id). Views are built in code.
package com.easemob.easeui.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.List;

public class EaseChatFragment extends Fragment {
	public interface EaseChatFragmentListener {
		void onSetMessageAttributes(EMMessage message);

		EaseCustomChatRowProvider onSetCustomChatRowProvider();

		void onMessageBubbleLongClick(EMMessage message);

		boolean onMessageBubbleClick(EMMessage message);

		/**
		 * Never called in this stub, which has no extend menu, unlike EaseUI's fragment, whose
		 * extend-menu items call it.
		 */
		boolean onExtendMenuItemClick(int itemId, View view);

		void onEnterToChatDetails();

		void onAvatarClick(String username);
	}

	private EaseChatFragmentListener mListener;
	private boolean mHideTitle;
	private TextView vTvTitle;
	private BaseAdapter mAdapter;

	/**
	 * Any event refreshes the list and marks this conversation read, even an event for another
	 * conversation's message, whereas EaseUI first checks that the message belongs to this chat.
	 */
	private final EMEventListener mEventListener = new EMEventListener() {
		@Override
		public void onEvent(EMNotifierEvent event) {
			conversation().markAllMessagesAsRead();
			mAdapter.notifyDataSetChanged();
		}
	};

	public void setChatFragmentListener(EaseChatFragmentListener listener) {
		mListener = listener;
	}

	/** 视图创建前调用也可以 */
	public void hideTitleBar() {
		mHideTitle = true;
		if (vTvTitle != null) {
			vTvTitle.setVisibility(View.GONE);
		}
	}

	/** 会话的最后一条消息，没有时为null */
	public EMMessage getLastMessage() {
		List<EMMessage> messages = conversation().getAllMessages();
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	private EMConversation conversation() {
		return EMChatManager.getInstance().getConversation(getArguments().getString("userId"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final Context context = getActivity();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);

		vTvTitle = new TextView(context);
		vTvTitle.setText(getArguments().getString("userId"));
		vTvTitle.setTextColor(Color.WHITE);
		vTvTitle.setBackgroundColor(Color.parseColor("#3F7FBF"));
		vTvTitle.setPadding(24, 24, 24, 24);
		vTvTitle.setVisibility(mHideTitle ? View.GONE : View.VISIBLE);
		vTvTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onEnterToChatDetails();
				}
			}
		});
		root.addView(vTvTitle);

		ListView lvMessage = new ListView(context);
		lvMessage.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		mAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return conversation().getAllMessages().size();
			}

			@Override
			public Object getItem(int position) {
				return conversation().getAllMessages().get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return messageRow(context, (EMMessage) getItem(position));
			}
		};
		lvMessage.setAdapter(mAdapter);
		root.addView(lvMessage, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

		LinearLayout input = new LinearLayout(context);
		final EditText etContent = new EditText(context);
		input.addView(etContent, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		// Only text can be sent here, while EaseUI's input also sends voice, pictures and emoji.
		Button btnSend = new Button(context);
		btnSend.setText("发送");
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = etContent.getText().toString();
				if (text.length() == 0) {
					return;
				}
				EMMessage message = new EMMessage(EMMessage.Type.TXT,
						getArguments().getInt("chatType", 1) == 2 ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat,
						EMChatManager.getInstance().getCurrentUser(), getArguments().getString("userId"),
						new TextMessageBody(text));
				if (mListener != null) {
					mListener.onSetMessageAttributes(message);
				}
				EMChatManager.getInstance().sendMessage(message);
				etContent.setText("");
				mAdapter.notifyDataSetChanged();
			}
		});
		input.addView(btnSend);
		root.addView(input);

		// The returned provider is discarded, so every message uses the default row, unlike
		// EaseUI, which draws custom rows from it.
		if (mListener != null) {
			mListener.onSetCustomChatRowProvider();
		}
		return root;
	}

	/** 一行：发送者(头像点击) + 气泡；自己发的靠右 */
	private View messageRow(Context context, final EMMessage message) {
		boolean send = message.getFrom().equals(EMChatManager.getInstance().getCurrentUser());
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		row.setGravity(send ? Gravity.RIGHT : Gravity.LEFT);
		row.setPadding(16, 8, 16, 8);

		TextView tvName = new TextView(context);
		EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
		EaseUser user = provider == null ? null : provider.getUser(message.getFrom());
		tvName.setText(user == null || user.getNick() == null ? message.getFrom() : user.getNick());
		tvName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onAvatarClick(message.getFrom());
				}
			}
		});
		row.addView(tvName);

		TextView tvBubble = new TextView(context);
		Object body = message.getBody();
		if (body instanceof TextMessageBody) {
			tvBubble.setText(((TextMessageBody) body).getMessage());
		} else if (body instanceof LocationMessageBody) {
			tvBubble.setText("[位置] " + ((LocationMessageBody) body).getAddress());
		} else {
			tvBubble.setText("[" + message.getType() + "]");
		}
		tvBubble.setTextColor(Color.BLACK);
		tvBubble.setBackgroundColor(Color.parseColor(send ? "#A8E07A" : "#E6E6E6"));
		tvBubble.setPadding(20, 12, 20, 12);
		tvBubble.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// The returned flag is ignored here, while in EaseUI a false result lets the
					// fragment run its default action for the bubble.
					mListener.onMessageBubbleClick(message);
				}
			}
		});
		tvBubble.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (mListener != null) {
					mListener.onMessageBubbleLongClick(message);
				}
				return true;
			}
		});
		row.addView(tvBubble);
		return row;
	}

	@Override
	public void onResume() {
		super.onResume();
		EMChatManager.getInstance().registerEventListener(mEventListener);
		conversation().markAllMessagesAsRead();
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
		EMChatManager.getInstance().unregisterEventListener(mEventListener);
	}
}
