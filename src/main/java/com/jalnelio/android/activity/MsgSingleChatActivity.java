/*
 * Hosts a MsgCustomChatFragment for the one-to-one chat with the peer from the "userId" extra,
 * under its own title bar and details button. initData creates the fragment, addViewListener
 * attaches its listener, and setViewDisplay gives it chatType 1 and the peer id and adds it, so
 * the fragment must exist before those two run. The static mOpenThis and mUserId let other code
 * see whether a chat screen is started and with whom. onPause pushes the last message into the
 * message list and zeroes the peer's unread count.
 */
package com.jalnelio.android.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.easeui.ui.EaseChatFragment;
import com.jalnelio.android.R;
import com.jalnelio.android.bean.result.MsgForChatResult;
import com.jalnelio.android.custom.HxUserProfileProvider;
import com.jalnelio.android.custom.MsgChatFragmentListener;
import com.jalnelio.android.fragment.MsgCustomChatFragment;
import com.jalnelio.android.manager.ActivityManager;
import com.jalnelio.android.manager.MsgUpdapterManager;
import com.jalnelio.android.util.HxParserUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/*******************************************
 * 类描述：单聊界面
 ********************************************/
public class MsgSingleChatActivity extends BaseFragmentActivity {
	private static final String TAG = "com.jalnelio.android.MsgSingleChatActivity";
	private ImageView vIvBack, vIvTopRight;
	private FrameLayout vFlContent;
	private TextView vTvTitle;
	private EaseChatFragment mChatFragment;
	/**
	 * True while at least one instance is started, so stopping one of two started instances leaves
	 * it true.
	 */
	public static boolean mOpenThis;
	/**
	 * Counts instances between onStart and onStop; mOpenThis is derived from it.
	 */
	private static int sStartedCount;
	/**
	 * Static, so it holds the peer of the instance that last ran initData.
	 */
	public static String mUserId;
	private String mTitle;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Pan mode keeps the window from resizing; the keyboard gap is handled by the margin code
		// in addViewListener instead.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	@Override
	protected void onStart() {
		super.onStart();
		sStartedCount++;
		mOpenThis = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		sStartedCount--;
		mOpenThis = sStartedCount > 0;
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
		// On API 19 and up, the frame's bottom margin follows the keyboard height. For example, a
		// 1920-pixel root with a visible frame ending at 1100 gives a margin of 820. The layout is
		// requested only when the margin changes, since requestLayout fires another global layout
		// pass.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			final View decorView = getWindow().getDecorView();
			decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					Rect r = new Rect();
					decorView.getWindowVisibleDisplayFrame(r);

					// 获取屏幕的高度
					int screenHeight = decorView.getRootView().getHeight();

					// 输入法的高度
					int heightDifference = screenHeight - r.bottom;

					android.widget.LinearLayout.LayoutParams fl = (LinearLayout.LayoutParams) vFlContent.getLayoutParams();
					if (fl.bottomMargin != heightDifference) {
						fl.setMargins(0, 0, 0, heightDifference);
						vFlContent.requestLayout();
					}
				}
			});
		}

		vIvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MsgSingleChatActivity.this.finish();
			}
		});
		vIvTopRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, Serializable> data = new HashMap<String, Serializable>();
				data.put("userId", mUserId);
				ActivityManager.getInstance().start(MsgSingleChatDetailsActivity.class, data);
			}
		});
		mChatFragment.setChatFragmentListener(new MsgChatFragmentListener());
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A null last message means nothing is pushed to the message list and the unread count is
		// left as it is.
		EMMessage emMsg = mChatFragment.getLastMessage();
		if (emMsg != null) {
			MsgForChatResult info = HxParserUtil.getInstance().parserSingleChat(emMsg, true);
			info.setFrom(mUserId);
			info.setFromTruename(mTitle);
			info.setFace(HxUserProfileProvider.getInstance().getUser(mUserId).getAvatar());
			MsgUpdapterManager.getInstance().addNewMsg(HxParserUtil.getInstance().baseResult2StateDb(info));
			MsgUpdapterManager.getInstance().changeUnreadNumber(mUserId, 0);
		}
	}

	@Override
	protected void setViewDisplay(boolean isLoad) {
		// Arguments are set before the add, so the fragment sees chatType 1 and the peer id when
		// it starts.
		Bundle args = new Bundle();
		args.putInt("chatType", 1);
		args.putString("userId", mUserId);
		mChatFragment.setArguments(args);
		// Allows state loss, so the add still commits if state was already saved.
		getSupportFragmentManager().beginTransaction().add(vFlContent.getId(), mChatFragment).commitAllowingStateLoss();
		mChatFragment.hideTitleBar();
		vTvTitle.setText(mTitle);
		vIvTopRight.setImageResource(R.drawable.mine_white);
	}

	@Override
	protected void initData() {
		mUserId = getIntent().getStringExtra("userId");
		mTitle = getIntent().getStringExtra("title");
		mChatFragment = new MsgCustomChatFragment();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		String username = intent.getStringExtra("userId");
		// For the same peer the new intent is handled normally. For a different peer this screen
		// finishes and a fresh instance starts, which reloads mUserId and the fragment.
		if (mUserId.equals(username)) {
			super.onNewIntent(intent);
		} else {
			finish();
			startActivity(intent);
		}
	}
}
