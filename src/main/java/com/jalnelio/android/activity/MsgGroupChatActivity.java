/*
 * Hosts one group's chat in a MsgCustomChatFragment, with the group name from the intent as title
 * and a top-right button that opens the group detail screen. In addViewListener it registers with
 * MsgUpdapterManager for conversation state changes and unregisters in onDestroy. Of those
 * callbacks, only deletion and title change act, and only when the id is this group's. onPause
 * parses the fragment's last message into the shared conversation summary and resets its unread
 * count to 0. onBizFinish handles group-info results: a missing group shows an alert that closes
 * the screen and deletes the conversation, otherwise the fragment is shown again.
 */
package com.jalnelio.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.easeui.ui.EaseChatFragment;
import com.jalnelio.android.R;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.baseinteface.DialogAlertListener;
import com.jalnelio.android.bean.db.MsgStateDb;
import com.jalnelio.android.bean.result.MsgForChatResult;
import com.jalnelio.android.bean.result.MsgGroupInfoResult;
import com.jalnelio.android.biz.MsgBizImpl;
import com.jalnelio.android.custom.MsgChatFragmentListener;
import com.jalnelio.android.fragment.MsgCustomChatFragment;
import com.jalnelio.android.manager.ActivityManager;
import com.jalnelio.android.manager.MsgUpdapterManager;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.HxParserUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MsgGroupChatActivity extends BaseFragmentActivity implements MsgUpdapterManager.StateChangeListener, BaseBizInteface {
	public static final String TAG = MsgGroupChatActivity.class.getName();
	// 标题
	private TextView vTvTitle;
	// 返回键
	private ImageView vIvBack;
	// 右上角按键
	private ImageView vIvTopRight;
	// 内容
	private FrameLayout vFlContent;
	// 变量
	private String mGroupId;
	private String mGroupName;
	// fragmengt
	private EaseChatFragment mChatFragment;
	/**
	 * Constructed with this activity and TAG; onBizFinish below reads group-info codes 4030 and
	 * 4031.
	 */
	private MsgBizImpl mBiz;
	//是否有这个群
	private boolean isHasGroup=true;
	//群信息
	protected MsgGroupInfoResult mGroupInfo;
	
	@Override
	protected void onNewIntent(Intent intent) {
		String groupId = intent.getStringExtra("groupId");
		// Same group keeps this screen; another group finishes it and starts a fresh activity with
		// the new intent.
		if (groupId.equals(mGroupId)) {
			super.onNewIntent(intent);
		} else {
			// 不同群聊页面，关闭本Activity,新群聊Activity创建
			finish();
			startActivity(intent);
		}

	}
	

	@Override
	protected void onPause() {
		super.onPause();
		if(isHasGroup){
			//把最后一条消息，获取emMsg
			EMMessage emMsg = mChatFragment.getLastMessage();
			if (emMsg != null) {
				HxParserUtil.getInstance().parserGroupChat(emMsg, true,
					new BaseBizInteface() {

						@Override
						public void onBizFinish(Message msg) {
							// Only what == -1 is taken as a parsed result carrying a
							// MsgForChatResult.
							if (msg.what == -1) {
								MsgForChatResult info = (MsgForChatResult) msg.obj;
								// 更新消息
								MsgUpdapterManager.getInstance().addNewMsg(
										HxParserUtil
												.getInstance()
												.baseResult2StateDb(info));
								// 更新未读信息为0
								MsgUpdapterManager.getInstance()
										.changeUnreadNumber(mGroupId, 0);
							}
						}
					});
			}
		}
	}

	@Override
	protected void onDestroy() {
		MsgUpdapterManager.getInstance().deleteStateChangeListener(this);
		super.onDestroy();
	}

	@Override
	public Object putTag() {
		return TAG;
	}

	@Override
	protected int putContentView() {
		return R.layout.msg_chat;
	}

	@Override
	protected void initView() {
		vFlContent = (FrameLayout) findViewById(R.id.fl_msgChat);
		vIvBack = (ImageView) findViewById(R.id.iv_msgChat_back);
		vIvTopRight = (ImageView) findViewById(R.id.iv_msgChat_topRight);
		vTvTitle = (TextView) findViewById(R.id.tv_msgChat_title);
	}

	@Override
	protected void addViewListener() {
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			final View decorView = getWindow().getDecorView();
			decorView.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							Rect r = new Rect();
							decorView.getWindowVisibleDisplayFrame(r);
							int screenHeight = decorView.getRootView()
									.getHeight();
							// The hidden part below the visible frame, usually the soft keyboard:
							// a root height of 1920 with a visible bottom of 1200 gives 720, and 0
							// once the keyboard closes.
							int heightDifference = screenHeight - r.bottom;
							// The cast requires vFlContent to sit inside a LinearLayout.
							LinearLayout.LayoutParams fl = (android.widget.LinearLayout.LayoutParams) vFlContent
									.getLayoutParams();
							// requestLayout triggers another global layout pass, so the margin is
							// changed only when it differs, which stops this listener from
							// looping.
							if (fl.bottomMargin != heightDifference) {
								fl.setMargins(0, 0, 0, heightDifference);
								vFlContent.requestLayout();
							}
						}
					});
		}

		this.vIvBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 返回
				finish();
			}

		});
		// 右上角点击
		vIvTopRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 详情
				Map<String, Serializable> data = new HashMap<>();
				data.put("groupId", mGroupId);
				ActivityManager.getInstance().start(
						MsgGroupChatDetailsActivity.class, data);
			}

		});
		// 聊天监听
		mChatFragment.setChatFragmentListener(new MsgChatFragmentListener());
		// 状态改变监听
		MsgUpdapterManager.getInstance().addStateChangeListener(this);
	}

	@Override
	protected void setViewDisplay(boolean isLoad) {
		try {
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			// This method also runs from onBizFinish, when the fragment may already be added, so
			// that instance is hidden first.
			if (mChatFragment.isAdded()) {
				transaction.hide(mChatFragment);
			}
			Bundle extras = new Bundle();
			// Chat type 2 is passed for this group screen, and the group id travels under the
			// "userId" key.
			extras.putInt("chatType", 2);
			extras.putString("userId", mGroupId);
			mChatFragment.setArguments(extras);
			transaction.add(vFlContent.getId(), mChatFragment)
					.commitAllowingStateLoss();
			vTvTitle.setText(mGroupName);
			vIvTopRight.setImageResource(R.drawable.book_white);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/** 判断是否有这个群 */
	@SuppressWarnings("unused")
	private void judgeHasGroup() {
		// 请求群信息
		mBiz.getGroupInfo(mGroupId);
	}

	@Override
	protected void initData() {
		mGroupId = getIntent().getStringExtra("groupId");
		mGroupName = getIntent().getStringExtra("groupName");
		mChatFragment = new MsgCustomChatFragment();
		mBiz = new MsgBizImpl(this, TAG);
	}

	@Override
	public void onToTopChange(boolean isToTop, String id) {
		// nothing
	}

	@Override
	public void onDelete(String id) {
		// Finishes only when the deleted conversation is this group.
		if (mGroupId.equals(id)) {
			finish();
		}
	}

	@Override
	public void onLastMsgChange(String id, String msg) {
		// nothing
	}

	@Override
	public void onMsgTitleChange(String id, String title) {
		// Keeps mGroupName and the title in step when this group is renamed elsewhere.
		if (mGroupId.equals(id)) {
			mGroupName = title;
			vTvTitle.setText(mGroupName);
		}
	}

	@Override
	public void onFaceChange(String id, String face) {
		// nothing
	}

	@Override
	public void onUnreadNumberChange(String id, int num) {
		// nothing
	}

	@Override
	public void addNewMsg(MsgStateDb msg) {
		// nothing
	}

	@Override
	public void onBizFinish(Message msg) {
		//判断是否有这个群，如果有显示出来，无这提示群解散
		switch (msg.what) {
		// Any other code leaves isHasGroup unchanged, so the check below uses its previous value.
		case 4030:
			//有这个群
			isHasGroup=true;
			mGroupInfo=(MsgGroupInfoResult) msg.obj;
			break;
		case 4031:
			//没有这个群
			isHasGroup=false;
			break;
		}
		if(!isHasGroup){
			DialogUtil.getInstance().showCenterAlertDialog("提示信息", "此群已经被解散",new String[]{"确定"},new DialogUtil.TextColor[]{DialogUtil.TextColor.SKXX}, new DialogAlertListener(){

				@Override
				public void onClick(Dialog dialog, String option, int index) {
					dialog.dismiss();
					// The conversation is removed from MsgUpdapterManager only after the user
					// confirms the alert.
					finish();
					MsgUpdapterManager.getInstance().delete(mGroupId);
				}
				
			});
		} else {
			// The group exists, so the fragment is shown again through setViewDisplay.
			setViewDisplay(false);
		}
	}

}
