/*
 * Shows a group chat's members in a grid with an extra add cell, and handles the group's
 * do-not-disturb and pin-to-top switches, renaming, history search and clearing, and leaving the
 * group. initData loads the group row by the "groupId" extra and builds two member lists from it:
 * mLvData feeds the grid, and mCopyData keeps the last confirmed members. Member and rename
 * requests go through MsgBizImpl, and their results arrive in onBizFinish by code. Code 4070
 * commits mLvData into mCopyData and the users JSON, while 4071 and 4072 restore mLvData from
 * mCopyData.
 */
package com.jalnelio.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.jalnelio.android.R;
import com.jalnelio.android.adapter.MsgGroupChatDetailsAdapter;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.baseinteface.DialogAlertListener;
import com.jalnelio.android.bean.db.MsgGroupDb;
import com.jalnelio.android.bean.result.BookStaffResult;
import com.jalnelio.android.bean.result.MsgGroupInfoUserResult;
import com.jalnelio.android.biz.MsgBizImpl;
import com.jalnelio.android.constant.UserConstant;
import com.jalnelio.android.manager.ActivityManager;
import com.jalnelio.android.manager.ApplicationManager;
import com.jalnelio.android.manager.MsgUpdapterManager;
import com.jalnelio.android.util.DbUtil;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.EntityUtil;
import com.jalnelio.android.util.JSONUtil;
import com.jalnelio.android.util.ViewUtil;
import com.jalnelio.android.view.SwitchButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*******************************************
* 类描述：群聊详情活动界面，此页面显示群成员，设置消息免打扰，消息置顶，消息记录管理的功能
********************************************/
public class MsgGroupChatDetailsActivity extends BaseActivity implements View.OnClickListener, BaseBizInteface {
	public static final String TAG = "com.jalnelio.android.activity.MsgGroupChatDetailsActivity";
	private ImageView vIvBack;
	private TextView vTvGroupName;
	private Button vBtnDelete;
	private MsgBizImpl mBiz;
	private GridView vGvFace;
	private MsgGroupChatDetailsAdapter mAdapter;
	/**
	 * Members shown in the grid; it is only ever changed in place with clear/addAll, followed by
	 * notifyDataSetChanged, and never reassigned after initData.
	 */
	private List<MsgGroupInfoUserResult> mLvData;
	/**
	 * Snapshot of the members before an optimistic add, used to roll mLvData back when the request
	 * result is 4071 or 4072.
	 */
	private List<MsgGroupInfoUserResult> mCopyData;
	private String mGroupId;
	private RelativeLayout vRlGroupName, vRlFindLog, vRlClearLog;
	private SwitchButton vSbDND, vSbTop;
	private MsgGroupDb mGroupInfo;
	/**
	 * Holds the name sent in the rename request until code 4050 applies it; null when no rename is
	 * waiting.
	 */
	private String mPendingGroupName;

	@Override
	public Object putTag() {
		return TAG;
	}

	@Override
	protected int putContentView() {
		return R.layout.msg_groupchat_details;
	}

	@Override
	protected void initView() {
		vIvBack = (ImageView) findViewById(R.id.iv_msgGroupChatDetails_back);
		vGvFace = (GridView) findViewById(R.id.gv_msgGroupChatDetails_face);
		vRlGroupName = (RelativeLayout) findViewById(R.id.rl_msgGroupChatDetails_groupName);
		vRlFindLog = (RelativeLayout) findViewById(R.id.rl_msgGroupChatDetails_findLog);
		vRlClearLog = (RelativeLayout) findViewById(R.id.rl_msgGroupChatDetails_clearLog);
		vSbTop = (SwitchButton) findViewById(R.id.sb_msgGroupChatDetails_top);
		vSbDND = (SwitchButton) findViewById(R.id.sb_msgGroupChatDetails_DND);
		vTvGroupName = (TextView) findViewById(R.id.tv_msgGroupChatDetails_groupName);
		vBtnDelete = (Button) findViewById(R.id.btn_msgGroupChatDetails_delete);
	}

	@Override
	protected void addViewListener() {
		ViewUtil.getInstance().setOnClickListener(this, vIvBack, vRlClearLog, vRlFindLog, vRlGroupName, vBtnDelete);
		vSbDND.setOnChangeListener(new SwitchButton.OnChangeListener() {
			@Override
			public void onChange(SwitchButton sb, boolean state) {
				ApplicationManager.getInstance().setDND4GroupChat(state, mGroupId);
			}
		});
		vSbTop.setOnChangeListener(new SwitchButton.OnChangeListener() {
			@Override
			public void onChange(SwitchButton sb, boolean state) {
				ApplicationManager.getInstance().setGroupChatToTop(state, mGroupId);
			}
		});

		vGvFace.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A position equal to the member count is the cell after the last member. With 3
				// members, positions 0 to 2 open that member's details and position 3 opens the
				// staff picker.
				if (position == mLvData.size()) {
					addStaffToGroup();
				} else {
					MsgGroupInfoUserResult item = mLvData.get(position);
					Map<String, Serializable> data = new HashMap<String, Serializable>();
					data.put("userId", item.getId());
					ActivityManager.getInstance().start(BookDetailsActivity.class, data);
				}
			}
		});
	}

	/**
	 * Opens the staff picker with the current members passed as "goneList", converted to
	 * BookStaffResult with both trailing ints set to 0. The static submit listener is registered
	 * before the picker starts, because the picker reports its selection through it.
	 */
	private void addStaffToGroup() {
		Map<String, Serializable> data = new HashMap<String, Serializable>();
		data.put("BookDepartmentsResultList", EntityUtil.getInstance().getBookDepartmentsResultList4Db());
		data.put("BookStaffResultList", EntityUtil.getInstance().getUnGroupStaffList4Db());
		data.put("title", "添加群组成员");
		ArrayList<BookStaffResult> goneList = new ArrayList<BookStaffResult>();
		for (MsgGroupInfoUserResult item : mLvData) {
			goneList.add(new BookStaffResult(item.getId(), item.getUsername(), item.getFace(), item.getTruename(), 0, 0));
		}
		data.put("goneList", goneList);
		CommonAlertStaffActivity.setOnSubmitListener(new CommonAlertStaffActivity.OnSubmitListener() {
			private static final long serialVersionUID = 3204291292379247481L;

			@Override
			public void onSubmit(Activity activity, List<BookStaffResult> checkedList) {
				activity.finish();
				// A null or empty selection only closes the picker, and no request is sent.
				if (checkedList == null || checkedList.isEmpty()) {
					return;
				} else {
					String userIds = "";
					List<MsgGroupInfoUserResult> list = new ArrayList<MsgGroupInfoUserResult>();
					// The members are copied before the optimistic add below, so a failure code
					// can restore the grid to this state.
					mCopyData.clear();
					mCopyData.addAll(mLvData);
					for (BookStaffResult staff : checkedList) {
						userIds += staff.getId() + ",";
						list.add(new MsgGroupInfoUserResult(staff.getId(), staff.getFace(), staff.getUsername(), staff.getTruename()));
					}
					// Drops the trailing comma. For example, ids 7 and 9 build "7,9," and this
					// gives "7,9". It cannot underflow here, because the list is known to be
					// non-empty.
					userIds = userIds.substring(0, userIds.length() - 1);
					// The new members enter the grid data before the server answers, and the grid
					// is refreshed when the result code arrives.
					mLvData.addAll(list);
					mBiz.addGroupUsers(mGroupId, userIds);
					return;
				}
			}
		});
		ActivityManager.getInstance().start(CommonAlertStaffActivity.class, data);
	}

	@Override
	protected void setViewDisplay(boolean isLoad) {
		// The first call creates the adapter; later calls only notify it that mLvData changed.
		if (mAdapter == null) {
			mAdapter = new MsgGroupChatDetailsAdapter(mLvData);
			vGvFace.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		vTvGroupName.setText(mGroupInfo.getGroupName());
		vSbDND.setSwitch(ApplicationManager.getInstance().isDND4GroupChat(mGroupId));
		vSbTop.setSwitch(ApplicationManager.getInstance().isGroupChatToTop(mGroupId));
	}

	@Override
	protected void initData() {
		mGroupId = getIntent().getStringExtra("groupId");
		try {
			// Takes the first row whose "gorupId" column equals the extra, ordered by id.
			mGroupInfo = DbUtil.getInstance().findFirst(
					Selector.from(MsgGroupDb.class).where("gorupId", "=", mGroupId).orderBy("id", true));
			// Converting twice is meant to give the grid list and the snapshot separate lists. If
			// they were one list, mCopyData.clear() followed by addAll(mLvData) would leave both
			// empty.
			mLvData = mGroupInfo.toMsgGroupInfoResult().getUsers();
			mCopyData = mGroupInfo.toMsgGroupInfoResult().getUsers();
		} catch (DbException e) {
			e.printStackTrace();
		}
		mBiz = new MsgBizImpl(this, TAG);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_msgGroupChatDetails_back:
			finish();
			break;
		case R.id.rl_msgGroupChatDetails_groupName:
			alertGroupName();
			break;
		case R.id.rl_msgGroupChatDetails_findLog:
			Map<String, Serializable> data = new HashMap<String, Serializable>();
			data.put("userId", mGroupId);
			// A chatType of 2 marks a group chat; the single chat screen passes 1.
			data.put("chatType", 2);
			ActivityManager.getInstance().start(MsgChatLogFindActivity.class, data);
			break;
		case R.id.rl_msgGroupChatDetails_clearLog:
			clearLog();
			break;
		case R.id.btn_msgGroupChatDetails_delete:
			delete();
			break;
		default:
			break;
		}
	}

	/**
	 * Asks for confirmation, then sends a leave request for the current user's id. Result 4060
	 * removes the conversation from the message list and closes this screen.
	 */
	private void delete() {
		DialogUtil.getInstance().showBottomAlertDialog("退出后不会再通知群聊成员，且不会再接收此群聊消息", new String[] { "确定", "取消" },
				new DialogUtil.TextColor[] { DialogUtil.TextColor.SKXX, DialogUtil.TextColor.RED }, new DialogAlertListener() {
					@Override
					public void onClick(Dialog dialog, String option, int index) {
						dialog.dismiss();
						// Index 0 is the first option, the confirm button; any other choice only
						// dismisses the dialog.
						if (index == 0) {
							mBiz.delete(mGroupId, UserConstant.userInfo.getId() + "");
						}
					}
				});
	}

	/**
	 * Opens the text editor prefilled with the current name. Empty input shows a toast and keeps
	 * the editor open, and an unchanged name closes it without sending a request.
	 */
	private void alertGroupName() {
		Map<String, Serializable> data = new HashMap<String, Serializable>();
		data.put("title", "群聊名称");
		data.put("text", mGroupInfo.getGroupName());
		data.put("hint", "请输入群聊名称");
		CommonOptionsEditTextActvity.setOnSubmitListener(new CommonOptionsEditTextActvity.OnSubmitListener() {
			private static final long serialVersionUID = -6906746596919755528L;

			@Override
			public void onSubmit(Activity activity, String editStr, String title) {
				if (editStr.isEmpty()) {
					DialogUtil.getInstance().showTextToast("群聊名称不能为空");
				} else if (editStr.equals(mGroupInfo.getGroupName())) {
					activity.finish();
				} else {
					// The name is kept pending until result 4050, which changes it in memory, on
					// screen and in the database.
					mPendingGroupName = editStr;
					mBiz.alertGroupName(mGroupId, editStr);
					activity.finish();
				}
			}
		});
		ActivityManager.getInstance().start(CommonOptionsEditTextActvity.class, data);
	}

	private void clearLog() {
		DialogUtil.getInstance().showBottomAlertDialog("清除聊天记录", new String[] { "确定", "取消" },
				new DialogUtil.TextColor[] { DialogUtil.TextColor.SKXX, DialogUtil.TextColor.RED }, new DialogAlertListener() {
					@Override
					public void onClick(Dialog dialog, String option, int index) {
						if (index == 0) {
							// Deletes the local conversation, then blanks the last-message preview
							// for this group in the message list.
							EMChatManager.getInstance().deleteConversation(mGroupId);
							DialogUtil.getInstance().showTextToast("清除成功");
							MsgUpdapterManager.getInstance().changeLastMsgChange(mGroupId, "");
						}
						dialog.dismiss();
					}
				});
	}

	@Override
	public void onBizFinish(Message msg) {
		switch (msg.what) {
		case 4070:
			mAdapter.notifyDataSetChanged();
			mCopyData.clear();
			mCopyData.addAll(mLvData);
			// The member list is serialized only onto the in-memory row; it reaches the database
			// at the update done for 4050.
			mGroupInfo.setUsers(JSONUtil.getInstance().toJson(mCopyData));
			break;
		case 4071:
			mLvData.clear();
			mLvData.addAll(mCopyData);
			mAdapter.notifyDataSetChanged();
			break;
		case 4072:
			mLvData.clear();
			mLvData.addAll(mCopyData);
			mAdapter.notifyDataSetChanged();
			break;
		case 4050:
			try {
				// Rename succeeded: applies the pending name, persists mGroupInfo and
				// updates the title in the message list.
				if (mPendingGroupName != null) {
					mGroupInfo.setGroupName(mPendingGroupName);
					vTvGroupName.setText(mPendingGroupName);
					mPendingGroupName = null;
				}
				// The update runs even with no pending name, so it also writes any member JSON set
				// earlier by 4070.
				DbUtil.getInstance().update(mGroupInfo, WhereBuilder.b("id", "=", mGroupInfo.getId()));
			} catch (DbException e) {
				e.printStackTrace();
			}
			MsgUpdapterManager.getInstance().changeMsgTitle(mGroupId, mGroupInfo.getGroupName());
			break;
		case 4060:
			MsgUpdapterManager.getInstance().delete(mGroupId);
			finish();
			break;
		default:
			break;
		}
	}
}
