/*
 * Shows the current user's group chats. initData requests the list from MainBookBizImpl, and
 * onBizFinish with code 1200 stores the reply in mGroupChatList, redraws through
 * setViewDisplay(false), then replaces the cached MsgGroupDb rows with it. The activity registers
 * with MsgUpdapterManager in addViewListener and unregisters in onDestroy; of those callbacks only
 * onDelete and onMsgTitleChange act, editing mGroupChatList in place and redrawing. A tap on a
 * row, in the main list or the search dialog, opens MsgGroupChatActivity with that group's groupId
 * and groupName.
 */
package com.jalnelio.android.activity;

import android.app.Dialog;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.jalnelio.android.R;
import com.jalnelio.android.adapter.BookGroupChatListAdapter;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.bean.db.MsgGroupDb;
import com.jalnelio.android.bean.db.MsgStateDb;
import com.jalnelio.android.bean.result.BookGroupInfoListResult;
import com.jalnelio.android.biz.MainBookBizImpl;
import com.jalnelio.android.constant.UserConstant;
import com.jalnelio.android.manager.ActivityManager;
import com.jalnelio.android.manager.MsgUpdapterManager;
import com.jalnelio.android.util.DbUtil;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.EntityUtil;
import com.jalnelio.android.util.ViewUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 通讯录群组
 * 
 */
public class BookGroupChatActivity extends BaseActivity implements
		BaseBizInteface, View.OnClickListener, MsgUpdapterManager.StateChangeListener {

	public static final String TAG = "com.jalnelio.android.activity.BookGroupChatActivity";

	private ImageView vIvBack;
	private ImageView vIvAdd;
	private RelativeLayout vRlSearch;
	private ListView vLvContent;
	private TextView vTvGroupNum;

	/**
	 * Null until the first 1200 reply arrives. It is handed to the main adapter on first display,
	 * and later edits are shown by notifying that adapter.
	 */
	private List<BookGroupInfoListResult> mGroupChatList;

	private MainBookBizImpl mBiz;
	private Dialog vLoadDialog;

	private BookGroupChatListAdapter mAdapter;

	@Override
	protected void onDestroy() {
		// Pairs with the addStateChangeListener call in addViewListener, so the manager no longer
		// calls back into this finished activity.
		MsgUpdapterManager.getInstance().deleteStateChangeListener(this);
		super.onDestroy();
	}

	@Override
	public Object putTag() {
		return TAG;
	}

	@Override
	protected int putContentView() {
		return R.layout.book_groupchat;
	}

	@Override
	protected void initView() {
		vIvBack = (ImageView) findViewById(R.id.iv_bookGroupChat_back);
		vIvAdd = (ImageView) findViewById(R.id.iv_bookGroupChat_add);
		vRlSearch = (RelativeLayout) findViewById(R.id.rl_bookGroupChat_search);
		vLvContent = (ListView) findViewById(R.id.lv_bookGroupChat);
		vTvGroupNum = (TextView) findViewById(R.id.tv_bookGroupChat_groupNum);

		// The add button is shown to users who have "group_admin" or "group_create".
		if (EntityUtil.getInstance().userAuthJudge("group_admin", "group_create")) {
			vIvAdd.setVisibility(View.VISIBLE);
		} else {
			vIvAdd.setVisibility(View.GONE);
		}
	}

	@Override
	protected void addViewListener() {
		ViewUtil.getInstance().setOnClickListener(this, vIvBack, vIvAdd,
				vRlSearch);
		vLvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes mGroupChatList directly, which matches the rows only while
				// the ListView shows the adapter built from that list.
				BookGroupInfoListResult item = mGroupChatList.get(position);
				
				Map<String, Serializable> data = new HashMap<String, Serializable>();
				data.put("groupId", item.getGroupId());
				data.put("groupName", item.getGroupName());
				ActivityManager.getInstance().start(MsgGroupChatActivity.class, data);
			}
		});

		// From here on, the state callbacks at the end of the class can run, until onDestroy
		// removes the listener.
		MsgUpdapterManager.getInstance().addStateChangeListener(this);
	}

	@Override
	protected void setViewDisplay(boolean isLoad) {
		// The false branch dismisses vLoadDialog, which is assigned only in the true branch, so a
		// loading call must come first.
		if (isLoad) {
			vLoadDialog = DialogUtil.getInstance().showLoadGifDialog(vRlSearch,
					vLvContent, vTvGroupNum);
		} else {
			// With no groups the list is hidden, but an existing adapter is still notified so it
			// drops rows that onDelete removed.
			if (mGroupChatList == null || mGroupChatList.isEmpty()) {
				vTvGroupNum.setText("暂无群组");
				vLvContent.setVisibility(View.GONE);
				if(mAdapter != null){
					mAdapter.notifyDataSetChanged();
				}
			}else{
				// For example, three groups display "3个群组". The adapter is created once and only
				// notified on later redraws.
				vTvGroupNum.setText(mGroupChatList.size() + "个群组");
				if(mAdapter == null){
					mAdapter = new BookGroupChatListAdapter(mGroupChatList);
					vLvContent.setAdapter(mAdapter);
				}else{
					mAdapter.notifyDataSetChanged();
				}
			}
			
			vLoadDialog.dismiss();
			vRlSearch.setVisibility(View.VISIBLE);
			// List visibility is set again after the dialog closes, using the same empty test as
			// above.
			vLvContent.setVisibility(mGroupChatList == null || mGroupChatList.isEmpty() ? View.GONE : View.VISIBLE);
			vTvGroupNum.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void initData() {
		mBiz = new MainBookBizImpl(this, TAG);
		// Sends the logged-in user's id as text with an empty second argument; the reply comes
		// back through onBizFinish.
		mBiz.getGroupChatList(UserConstant.userInfo.getId() + "", "");

	}

	@Override
	public void onBizFinish(Message msg) {
		switch (msg.what) {
		case 1200:
			// Unchecked cast; each reply replaces the list reference held by this activity.
			mGroupChatList = (List<BookGroupInfoListResult>) msg.obj;
			setViewDisplay(false);
			saveToDb();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Replaces the cached group table with the current list: every row with id > 0 is deleted,
	 * then all converted items are saved. A null or empty list skips both steps, so the old cache
	 * stays. A DbException is only printed, so a failed saveAll after a successful delete leaves
	 * the table without those rows.
	 */
	private void saveToDb(){
		if(mGroupChatList!=null&&!mGroupChatList.isEmpty()){
			List<MsgGroupDb> list = new LinkedList<>();
			for (BookGroupInfoListResult info : mGroupChatList) {
				list.add(info.toMsgGroupDb());
			}
			try {
				DbUtil.getInstance().delete(MsgGroupDb.class, WhereBuilder.b("id", ">", 0));
				DbUtil.getInstance().saveAll(list);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_bookGroupChat_add:
			Map<String, Serializable> data = new HashMap<String, Serializable>();
			// The two lists from EntityUtil are passed as Serializable values under these exact
			// keys, which the started activity reads.
			data.put("BookDepartmentsResultList", EntityUtil.getInstance().getBookDepartmentsResultList4Db());
			data.put("BookStaffResultList", EntityUtil.getInstance()
					.getUnGroupStaffList4Db());
			ActivityManager.getInstance().start(BookAddGroupChatActivity.class, data);
			break;
		case R.id.iv_bookGroupChat_back:
			finish();
			break;
		case R.id.rl_bookGroupChat_search:
			search();
			break;
		default:
			break;
		}
	}

	/**
	 * Set by search(). The text watcher and the click listener both use its lvContent and call
	 * onNoData or onSuccess on it.
	 */
	private DialogUtil.SearchEntity mSearchEntity;

	private void search() {
		mSearchEntity = DialogUtil.getInstance().showSearchDialog(
				new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {

						// Every edit rebuilds the results by case-sensitive substring match on the
						// group name. For example, "项目" keeps every group whose name contains it.
						// Empty text or no match calls onNoData; otherwise a fresh adapter goes
						// into the dialog's list.
						String keyWork = s.toString();
						
						if (!keyWork.isEmpty()) {
							List<BookGroupInfoListResult> serachList = new LinkedList<BookGroupInfoListResult>();
							for (BookGroupInfoListResult info : mGroupChatList) {
								if (info.getGroupName().contains(keyWork)) {
									serachList.add(info);
								}
							}
							if(serachList.isEmpty()){
								mSearchEntity.onNoData();
								return;
							}
							mSearchEntity.lvContent
									.setAdapter(new BookGroupChatListAdapter(
											serachList));
							mSearchEntity.onSuccess();
						} else {
							mSearchEntity.onNoData();
						}
					}
				});

		// The item is read from whatever adapter the dialog list holds at tap time, so positions
		// follow the filtered results rather than mGroupChatList.
		mSearchEntity.lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BookGroupChatListAdapter adapter = (BookGroupChatListAdapter) mSearchEntity.lvContent
						.getAdapter();
				BookGroupInfoListResult item = (BookGroupInfoListResult) adapter
						.getItem(position);

				Map<String, Serializable> data = new HashMap<String, Serializable>();
				data.put("groupId", item.getGroupId());
				data.put("groupName", item.getGroupName());
				ActivityManager.getInstance().start(MsgGroupChatActivity.class, data);
			}
		});
	}

	@Override
	public void onToTopChange(boolean isToTop, String gid) {
	}

	/**
	 * Matches are collected first and removed afterwards, so the list is not changed during
	 * iteration. Every group whose id equals gid is removed, and a null list means nothing has
	 * loaded yet.
	 */
	@Override
	public void onDelete(String gid) {
		if (mGroupChatList == null) {
			return;
		}
		List<BookGroupInfoListResult> deleteList = new LinkedList<BookGroupInfoListResult>();
		for (BookGroupInfoListResult groupChat : mGroupChatList) {
			if (groupChat.getGroupId().equals(gid)) {
				deleteList.add(groupChat);
			}
		}
		mGroupChatList.removeAll(deleteList);
		setViewDisplay(false);
	}

	@Override
	public void onLastMsgChange(String id, String content) {
	}

	@Override
	public void addNewMsg(MsgStateDb msg) {
	}

	/**
	 * Renames every group with a matching id in place and redraws; the cached MsgGroupDb rows are
	 * not rewritten here.
	 */
	@Override
	public void onMsgTitleChange(String id, String content) {
		if (mGroupChatList == null) {
			return;
		}
		for (BookGroupInfoListResult groupChat : mGroupChatList) {
			if (groupChat.getGroupId().equals(id)) {
				groupChat.setGroupName(content);
			}
		}
		setViewDisplay(false);

	}

	@Override
	public void onFaceChange(String id, String content) {
	}

	@Override
	public void onUnreadNumberChange(String staffId, int num) {
	}
}
