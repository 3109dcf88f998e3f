/*
 * Lets the user pick staff members and create a group chat from them. initData reads the
 * department, staff and already-checked lists from the launching Intent, using empty lists when
 * they are missing, and puts the logged-in user into mGoneList. The list adapter and the search
 * dialog both report choices to onChecked, which keeps mCheckedStaffList, the row of avatar views
 * in vLlChecked and the count label in step. Submit sends the checked ids as one comma-joined
 * string to MainBookBizImpl.addGroupChat. Result code 1190 adds a message entry for the new group
 * and closes this screen and BookGroupChatActivity.
 */
package com.jalnelio.android.activity;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.adapter.BookAddGroupChatLvAdapter;
import com.jalnelio.android.adapter.BookAddGroupChatSearchLvAdapter;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.bean.db.MsgStateDb;
import com.jalnelio.android.bean.result.BookDepartmentsResult;
import com.jalnelio.android.bean.result.BookGroupInfoListResult;
import com.jalnelio.android.bean.result.BookStaffResult;
import com.jalnelio.android.bean.result.CommonLoginResult;
import com.jalnelio.android.biz.MainBookBizImpl;
import com.jalnelio.android.constant.UserConstant;
import com.jalnelio.android.manager.ActivityManager;
import com.jalnelio.android.manager.MsgUpdapterManager;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.EntityUtil;
import com.jalnelio.android.view.UrlImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 新建群聊
 *
 */
public class BookAddGroupChatActivity extends BaseActivity implements
		View.OnClickListener, BaseBizInteface {

	/**
	 * Hides BaseActivity.TAG. putTag returns it and it is passed to MainBookBizImpl, so requests
	 * and their cancellation use the same value.
	 */
	public static final String TAG = BookAddGroupChatActivity.class.getName();

	private TextView vTvCancel;
	private TextView vTvSubmit;
	private RelativeLayout vRlSearch;
	private ListView vLvGroupChat;
	private LinearLayout vLlChecked;
	private TextView vTvNum;//人数

	private ArrayList<BookDepartmentsResult> mBookDepartList;
	private ArrayList<BookStaffResult> mBookStaffList;
	private ArrayList<BookStaffResult> mCheckedStaffList;

	private BookAddGroupChatLvAdapter mLvAdapter;

	private MainBookBizImpl mBiz;

	/**
	 * Staff to leave out of the choices. initData fills it with only the current user; search
	 * removes these entries from its results, and it is also passed to the list adapter.
	 */
	private ArrayList<BookStaffResult> mGoneList;

	/**
	 * Replaced each time search() opens a dialog. The text watcher and the item listener read it
	 * later, so they always act on the latest dialog.
	 */
	private DialogUtil.SearchEntity mSearchEntity;

	@Override
	protected void initView() {
		vTvCancel = (TextView) findViewById(R.id.tv_bookAddGroupChat_cancel);// 取消
		vTvSubmit = (TextView) findViewById(R.id.tv_bookAddGroupChat_submit);// 提交
		vRlSearch = (RelativeLayout) this.findViewById(R.id.rl_bookAddGroupChat_search);// 搜索
		vLvGroupChat = (ListView) this.findViewById(R.id.lv_bookAddGroupChat);
		vLlChecked = (LinearLayout) this
				.findViewById(R.id.ll_bookAddGroupChat_checked);// 已选择
		vTvNum = (TextView) this.findViewById(R.id.tv_bookAddGroupChat_num);// 人数
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initData() {
		Intent intent = getIntent();
		// Missing extras come back as null and are replaced with empty lists below, so the screen
		// still opens without them.
		mBookDepartList = (ArrayList<BookDepartmentsResult>) intent.getSerializableExtra("BookDepartmentsResultList");
		mBookStaffList = (ArrayList<BookStaffResult>) intent.getSerializableExtra("BookStaffResultList");
		mCheckedStaffList = (ArrayList<BookStaffResult>) intent.getSerializableExtra("checkedStaffList");
		
		mBiz = new MainBookBizImpl(this, TAG);

		if (mBookDepartList == null) {
			mBookDepartList = new ArrayList<BookDepartmentsResult>();
		}
		if (mBookStaffList == null) {
			mBookStaffList = new ArrayList<BookStaffResult>();
		}
		if (mCheckedStaffList == null) {
			mCheckedStaffList = new ArrayList<BookStaffResult>();
		}
		
		mGoneList = new ArrayList<BookStaffResult>();
		CommonLoginResult user = UserConstant.userInfo;
		// Builds the current user's entry from UserConstant.userInfo. getId() and getGender() are
		// unboxed, so userInfo and those fields must not be null.
		mGoneList.add(new BookStaffResult(user.getId().intValue(), user.getUsername(), user.getFace(), user.getTruename(), user.getGender().intValue(), 1));
	}

	@Override
	protected void setViewDisplay(boolean isLoad) {
		if (mLvAdapter == null) {
			// The anonymous subclass sends checkbox changes to onChecked, so the avatar row and
			// the count follow the list. The adapter is built on the first call, from onCreate;
			// later calls only refresh it.
			mLvAdapter = new BookAddGroupChatLvAdapter(mBookStaffList, mBookDepartList, mCheckedStaffList, mGoneList) {
				@Override
				public void onStaffCheckStateChange( BookStaffResult staff, boolean isChecked ) {
					BookAddGroupChatActivity.this.onChecked( staff, isChecked );
				}
			};
			vLvGroupChat.setAdapter(mLvAdapter);
		} else {
			mLvAdapter.notifyDataSetChanged();
		}
		vTvNum.setText("人数(" + mCheckedStaffList.size() + ")");
	}

	@Override
	protected void addViewListener() {
		vTvCancel.setOnClickListener(this);
		vTvSubmit.setOnClickListener(this);
		vRlSearch.setOnClickListener(this);
	}

	@Override
	protected int putContentView() {
		return R.layout.book_add_group_chat;
	}

	@Override
	public Object putTag() {
		return TAG;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 取消
		case R.id.tv_bookAddGroupChat_cancel:
			finish();
			break;

		// 提交
		case R.id.tv_bookAddGroupChat_submit:
			// With nothing selected, a toast is shown and no request is sent.
			if (mCheckedStaffList.size() == 0) {
				DialogUtil.getInstance().showTextToast("请选择联系人");
				break;
			}
			
			StringBuffer usersId = new StringBuffer();
			// Puts a comma after every id except the last. For example, checked ids 3, 7 and 12
			// give "3,7,12".
			for (int i = 0; i < mCheckedStaffList.size(); i++) {
				BookStaffResult staff = mCheckedStaffList.get(i);
				if (i == mCheckedStaffList.size() - 1) {
					usersId.append(staff.getId());
				} else {
					usersId.append(staff.getId() + ",");
				}
			}

			mBiz.addGroupChat(usersId.toString());
			break;

		// 搜索
		case R.id.rl_bookAddGroupChat_search:
			search();
			break;

		default:
			break;
		}
	}

	private void search() {
		mSearchEntity = DialogUtil.getInstance().showSearchDialog(
				new TextWatcher() {
					// This list is reused across keystrokes and cleared at the start of each
					// afterTextChanged. The item listener reads it, so positions always refer to
					// the latest result set.
					private List<BookStaffResult> data = new ArrayList<BookStaffResult>();

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int a) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						mSearchEntity.onLoad();
						String keyWord = s.toString();
						data.clear();

						// An empty keyword adds nothing, so clearing the search box shows the
						// no-data state.
						if (!keyWord.isEmpty()) {
							data.addAll(EntityUtil.getInstance()
									.searchDepartList(keyWord,
											mBookDepartList));
							// Department matches are added first, then staff matches by keyword;
							// both searches return BookStaffResult items.
							data.addAll(EntityUtil.getInstance()
									.searchStaffList(keyWord,
											mBookStaffList));
						}

						if (data.isEmpty()) {
							mSearchEntity.onNoData();
						} else {
							
							// remove(Object) relies on BookStaffResult.equals and removes only the
							// first matching entry for each hidden staff member.
							if(mGoneList != null){
								for (BookStaffResult staff : mGoneList) {
									data.remove(staff);
								}
							}
							
							BookAddGroupChatSearchLvAdapter adapter = new BookAddGroupChatSearchLvAdapter(data, keyWord);
							mSearchEntity.lvContent.setAdapter(adapter);
							mSearchEntity.lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
											mSearchEntity.dialog.dismiss();
											// The contains check stops a second avatar being added
											// for someone already picked, but the adapter checkbox
											// is set in either case.
											if( !mCheckedStaffList.contains(data.get(position)) ){
												onChecked( data.get(position) , true );
											}
											mLvAdapter.setCheckBoxState4Staff( data.get(position) , true);
										}
									});
							mSearchEntity.onSuccess();
						}

					}
				});
	}

	/**
	 * For isChecked true on someone new, it adds them and builds an avatar view, linking view and
	 * staff in both directions through staff.tag and view.setTag. For isChecked false, it removes
	 * the staff and their view. For isChecked true on someone already checked, only the count is
	 * refreshed.
	 */
	private void onChecked( BookStaffResult staff , boolean isChecked ) {

		if (!mCheckedStaffList.contains(staff) && isChecked) {
			mCheckedStaffList.add(staff);
			// Inflates with the shared current activity from getActivityInstance(), not
			// necessarily this one.
			View view = View.inflate(getActivityInstance(), R.layout.book_add_group_chat_gvitem, null);
			UrlImageView iv = (UrlImageView) view.findViewById(R.id.iv_bookAddGroupChatGvItem);
			iv.setAnimation(AnimationUtils.loadAnimation( getActivityInstance() , R.anim.unzoom_in ));
			iv.setImageUrl(staff.getFace());
			staff.tag = view;
			view.setTag(staff);
			view.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					final BookStaffResult s = (BookStaffResult) v.getTag();
					Animation anim = AnimationUtils.loadAnimation( getActivityInstance() , R.anim.unzoom_out );
					anim.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {}
						@Override
						public void onAnimationRepeat(Animation animation) {}
						@Override
						public void onAnimationEnd(Animation animation) {
							// Removal waits for the zoom-out animation to end so the avatar stays
							// visible while it shrinks.
							vLlChecked.removeView(v);
							mCheckedStaffList.remove(s);
							mLvAdapter.setCheckBoxState4Staff( s , false );
							// The count is updated here because this tap path does not go back
							// through onChecked.
							vTvNum.setText("人数(" + mCheckedStaffList.size() + ")");
						}
					});
					v.startAnimation(anim);
				}
			});
			vLlChecked.addView(view);
		} else if (!isChecked) {
			mCheckedStaffList.remove(staff);
			View view = (View) staff.tag;

			// staff.tag is null when onChecked never made an avatar for this staff member, so the
			// null check avoids removing a null view.
			if (view != null) {
				vLlChecked.removeView( view );
			}
		}
		vTvNum.setText("人数(" + mCheckedStaffList.size() + ")");
	}

	@Override
	public void onBizFinish(Message msg) {
		switch (msg.what) {
		// 新建群聊
		case 1190:
			// For code 1190, msg.obj must be a BookGroupInfoListResult.
			BookGroupInfoListResult info = (BookGroupInfoListResult) msg.obj;
			MsgStateDb msgState = new MsgStateDb();
			msgState.setLastMsg("新建群聊");
			msgState.setFace(info.getGroupImg());
			msgState.setMsgTitle(info.getGroupName());
			// The group id is used as both the tag and the target id of the new message entry,
			// with no unread messages.
			msgState.setTag(info.getGroupId());
			msgState.setTargetId(info.getGroupId());
			msgState.setTime(System.currentTimeMillis());
			msgState.setType(-2);
			msgState.setUnreadNumber(0);
			MsgUpdapterManager.getInstance().addNewMsg(msgState);

			// Finishes any open BookGroupChatActivity through ActivityManager before closing this
			// screen.
			ActivityManager.getInstance().finishForClz(BookGroupChatActivity.class);
			finish();
			break;
		default:
			break;
		}
	}

}
