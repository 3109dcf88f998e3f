/*
 * Shows chat settings for one peer whose id arrives in the "userId" extra: the peer's avatar and
 * nickname, a do-not-disturb switch and a pin-to-top switch backed by ApplicationManager, a row
 * that opens the chat log search, and a row that clears the conversation after a confirm dialog.
 * initData has to store mUserId before setViewDisplay and the switch callbacks read it, since
 * every lookup and write is keyed by that id.
 */
package com.jalnelio.android.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.utils.EaseUserUtils;
import com.jalnelio.android.R;
import com.jalnelio.android.baseinteface.DialogAlertListener;
import com.jalnelio.android.manager.ActivityManager;
import com.jalnelio.android.manager.ApplicationManager;
import com.jalnelio.android.manager.MsgUpdapterManager;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.ViewUtil;
import com.jalnelio.android.view.SwitchButton;
import com.jalnelio.android.view.UrlImageView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>ClassName: MsgSingleChatDetailsActivity.java  </p>
 * <p>Description: 聊天设置</p>
 */
public class MsgSingleChatDetailsActivity extends BaseActivity implements View.OnClickListener { 
	//标签
	public static final String TAG = "com.jalnelio.android.activity.MsgSingleChatDetailsActivity";
	@Override
	public Object putTag() {
		return TAG;
	}
	@Override
	protected int putContentView() {
		return R.layout.msg_singlechat_details;
	}
	//控件	
	private ImageView vIvBack;
	private UrlImageView vIvFace;
	private TextView vTvTrueName;
	private SwitchButton vSbTop;
	private SwitchButton vSbDND;
	private RelativeLayout vRlFindLog;
	private RelativeLayout vRlClearLog;
	@Override
	protected void initView() {
		vIvBack = (ImageView) findViewById(R.id.iv_msgSingleChatDetails_back);
		vIvFace = (UrlImageView) findViewById(R.id.iv_msgSingleChatDetails_face);
		vSbTop = (SwitchButton) findViewById(R.id.sb_msgSingleChatDetails_top);
		vSbDND = (SwitchButton) findViewById(R.id.sb_msgSingleChatDetails_DND);
		vTvTrueName = (TextView) findViewById(R.id.tv_msgSingleChatDetails_truename);
		vRlFindLog = (RelativeLayout) findViewById(R.id.rl_msgSingleChatDetails_findLog);
		vRlClearLog = (RelativeLayout) findViewById(R.id.rl_msgSingleChatDetails_clearLog);
	}
	@Override
	protected void addViewListener() {
		// The back icon and the find-log and clear-log rows go to onClick below; the two switches
		// report through their own change listeners instead.
		ViewUtil.getInstance().setOnClickListener(this,vIvBack,vRlFindLog,vRlClearLog);
		vSbDND.setOnChangeListener(new SwitchButton.OnChangeListener() {
			@Override
			public void onChange(SwitchButton sb, boolean state) {
				// Each toggle is written straight away under mUserId, so there is no separate save
				// step when leaving the screen.
				ApplicationManager.getInstance().setDND4SingleChat(state,mUserId);
			}
		});
		vSbTop.setOnChangeListener(new SwitchButton.OnChangeListener() {
			@Override
			public void onChange(SwitchButton sb, boolean state) {
				ApplicationManager.getInstance().setChatToTop(state,mUserId);
			}
		});
	}
	@Override
	protected void setViewDisplay(boolean isLoad) {
		// Avatar and nickname both come from the EaseUI user info looked up by mUserId.
		vIvFace.setImageUrl(EaseUserUtils.getUserInfo(mUserId).getAvatar());
		vTvTrueName.setText(EaseUserUtils.getUserInfo(mUserId).getNick());
		
		// Switch positions are read back from the same ApplicationManager settings the listeners
		// write, so the screen shows the stored state.
		vSbDND.setSwitch(ApplicationManager.getInstance().isDND4SingleChat(mUserId));
		vSbTop.setSwitch(ApplicationManager.getInstance().isChatToTop(mUserId));
	}
	//传递值
	private String mUserId;
	@Override
	protected void initData() {
		// Null when the caller leaves out the "userId" extra.
		mUserId = getIntent().getStringExtra("userId");//userid
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_msgSingleChatDetails_back:finish();break;
			case R.id.rl_msgSingleChatDetails_findLog:
				// The search screen gets the peer id plus chatType 1 as Serializable extras passed
				// through ActivityManager.
				Map<String,Serializable> data=new HashMap<String,Serializable>();
				data.put("userId", mUserId);
				data.put("chatType", 1);
				ActivityManager.getInstance().start(MsgChatLogFindActivity.class,data);
			break;
			case R.id.rl_msgSingleChatDetails_clearLog:clearLog();break;
		}
	}
	private void clearLog(){
		// Labels and colors are parallel arrays: position 0 is 确定 in SKXX color, position 1 is 取消
		// in red.
		DialogUtil.getInstance().showBottomAlertDialog("清除聊天记录", 
				new String[]{"确定","取消"}, 
				new DialogUtil.TextColor[]{DialogUtil.TextColor.SKXX,DialogUtil.TextColor.RED}, 
				new DialogAlertListener() {
					@Override
					public void onClick(Dialog dialog, String text, int position) {
						// Only the confirm button clears; cancel falls through to the dismiss.
						if(position==0){
							EMChatManager.getInstance().clearConversation(mUserId);
							DialogUtil.getInstance().showTextToast("清除成功");
							// After the local conversation is cleared, the last-message text kept
							// by MsgUpdapterManager for this peer is set to an empty string.
							MsgUpdapterManager.getInstance().changeLastMsgChange(mUserId, "");
						}
						dialog.dismiss();
					}
				});
	}
}
