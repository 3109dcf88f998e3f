/*
 * Runs the main screen, a single activity with four pages (message list, address book, work
 * entries, and a fragment-backed "mine" page), of which only one is visible at a time. Tab clicks,
 * the page arrays, the red dots and the titles all share one index order: 0 messages, 1 book, 2
 * work, 3 mine. The conversation list lives in mMsgList and is changed in place by broadcasts,
 * MsgUpdapterManager callbacks and row clicks, then saved to the database in onStop. The address
 * book is filled by a chain that starts with a broadcast to itself, passes through MainBookBizImpl
 * results in onBizFinish, and ends with another broadcast that rebuilds the book adapter.
 */
package com.jalnelio.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.jalnelio.android.R;
import com.jalnelio.android.adapter.BookAddGroupChatSearchLvAdapter;
import com.jalnelio.android.adapter.MainBookLvAdapter;
import com.jalnelio.android.adapter.MainMsgAdapter;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.bean.db.MsgStateDb;
import com.jalnelio.android.bean.db.WcTrendMsgDb;
import com.jalnelio.android.bean.result.BookStaffResult;
import com.jalnelio.android.bean.result.MsgBaseResult;
import com.jalnelio.android.bean.result.MsgForAdminResult;
import com.jalnelio.android.biz.MainBookBizImpl;
import com.jalnelio.android.biz.MsgBizImpl;
import com.jalnelio.android.constant.AuthConstant;
import com.jalnelio.android.constant.ReceiverConstant;
import com.jalnelio.android.fragment.MainMineFragment;
import com.jalnelio.android.manager.ActivityManager;
import com.jalnelio.android.manager.ApplicationManager;
import com.jalnelio.android.manager.MsgUpdapterManager;
import com.jalnelio.android.manager.TrendMsgManager;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.EntityUtil;
import com.jalnelio.android.util.HxParserUtil;
import com.jalnelio.android.util.ViewUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页面: 消息、通讯录、工作、我的
 */
public class MainActivity extends BaseFragmentActivity implements BaseBizInteface,
		View.OnClickListener, MsgUpdapterManager.StateChangeListener, TrendMsgManager.OnNewMsgListener {

	public static final String TAG = "com.jalnelio.android.activity.MainActivity";
	/**
	 * Static flag, true only between onStart and onStop, so other code can test whether this
	 * screen is in the foreground.
	 */
	public static boolean mOpenThis = false;

	/**
	 * Indexed by tab number; showPage makes exactly one of these visible.
	 */
	private View[] vPages;
	/**
	 * Same index order as vPages; index 2 is the work tab, which the trend-message callbacks
	 * toggle.
	 */
	private View[] vRedDots;
	private TextView vTvTitle;
	private TextView vTvReadAll;
	private GifView vGifTitleLoad;
	private ListView vLvMsg;
	private ListView vLvBook;

	/**
	 * Backing list for mMsgAdapter, shared by reference, so every mutation here must be followed
	 * by notifyDataSetChanged or an adapter red-dot call.
	 */
	private List<MsgStateDb> mMsgList;
	private MainMsgAdapter mMsgAdapter;
	private MainBookBizImpl mBookBiz;
	/**
	 * Handle to the open search dialog, set by search() and read by its TextWatcher.
	 */
	private DialogUtil.SearchEntity mSearchEntity;

	/**
	 * Registered in initData and unregistered in onDestroy, so it only acts while the activity
	 * exists.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ReceiverConstant.ACTION_HX_NEW_MESSAGE.equals(action)) {
				// Selects which tab's red dot to show; a missing extra falls back to the messages
				// tab.
				int index = intent.getIntExtra("index", 0);
				MsgBaseResult msg = (MsgBaseResult) intent.getSerializableExtra("message");
				vRedDots[index].setVisibility(View.VISIBLE);
				if (index == 0) {
					MsgStateDb state = HxParserUtil.getInstance().baseResult2StateDb(msg);
					MsgStateDb old = findMsg(state.getTag());
					// Adds one to the unread count of any existing conversation with the same tag,
					// e.g. an old count of 3 becomes 4; a new conversation starts at 1.
					state.setUnreadNumber(old == null ? 1 : old.getUnreadNumber() + 1);
					addNewMsg(state);
				} else if (index == 2) {
					MsgForAdminResult admin = (MsgForAdminResult) msg;
					// Index 2 carries an admin message whose target id is parsed as an int and
					// forwarded to TrendMsgManager.
					TrendMsgManager.getInstance().onNewMsg(Integer.parseInt(admin.getTargetId()), admin.getAction());
				}
			} else if (ReceiverConstant.ACTION_MAINACTIVITY_DISPLAY_TITLE_GIF.equals(action)) {
				vGifTitleLoad.setVisibility(intent.getBooleanExtra("isDisplay", false) ? View.VISIBLE : View.GONE);
			} else if (ReceiverConstant.ACTION_MAINACTIVITY_GETSTAFF_LIST.equals(action)) {
				// First step of the address-book load chain; the results come back through
				// onBizFinish.
				mBookBiz.getNoGroup();
			} else if (ReceiverConstant.ACTION_MAINBOOKFRAGMENT_SETSTAFF_LIST.equals(action)) {
				// Last step of the chain, which rebuilds the book list from the database.
				setBookList();
			}
		}
	};

	@Override
	protected void initView() {
		vTvTitle = (TextView) findViewById(R.id.tv_main_title);
		vTvReadAll = (TextView) findViewById(R.id.tv_main_readAll);
		vGifTitleLoad = (GifView) findViewById(R.id.gif_main_titleLoad);
		ViewUtil.getInstance().setGifView(vGifTitleLoad, 30, R.drawable.gif_dialog_load);
		vLvMsg = (ListView) findViewById(R.id.lv_main_msg);
		vLvBook = (ListView) findViewById(R.id.lv_main_book);
		// Order must match the tab indices used by onClick and the titles in showPage.
		vPages = new View[] { vLvMsg, vLvBook, findViewById(R.id.sv_main_work), findViewById(R.id.fl_main_mine) };
		vRedDots = new View[] { findViewById(R.id.v_main_msgDot), findViewById(R.id.v_main_bookDot),
				findViewById(R.id.v_main_workDot), findViewById(R.id.v_main_mineDot) };
		// 工作入口只对拥有其权限的用户显示(客户入口管理或使用权限皆可)，工作圈人人可用
		int[] entries = { R.id.tv_main_client, R.id.tv_main_map, R.id.tv_main_card, R.id.tv_main_checkIn,
				R.id.tv_main_plan, R.id.tv_main_daily, R.id.tv_main_addDaily, R.id.tv_main_notice };
		String[] customer = { AuthConstant.CUSTOMER_ADMIN, AuthConstant.CUSTOMER_USE };
		// Parallel to entries: auths[i] gates entries[i], so both arrays must stay the same length
		// and in the same order.
		String[][] auths = { customer, customer, customer, { AuthConstant.ATTEND_USE }, { AuthConstant.PLAN_USE },
				{ AuthConstant.DAILY_USE }, { AuthConstant.DAILY_USE }, { AuthConstant.NOTICE_CREATE } };
		for (int i = 0; i < entries.length; i++) {
			// A row is shown when userAuthJudge accepts its permission array; otherwise it is
			// removed from the layout with GONE.
			findViewById(entries[i]).setVisibility(EntityUtil.getInstance().userAuthJudge(auths[i]) ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected void initData() {
		mBookBiz = new MainBookBizImpl(this, TAG);
		// Loads the saved conversation states; a null result is replaced by an empty list so the
		// adapter and findMsg never see null.
		mMsgList = MsgBizImpl.getInstance().getMsgBaseResultList4Db();
		if (mMsgList == null) {
			mMsgList = new ArrayList<MsgStateDb>();
		}
		mMsgAdapter = new MainMsgAdapter(mMsgList);
		vLvMsg.setAdapter(mMsgAdapter);
		setBookList();
		// Adds the mine fragment only when the container is empty, so a restored fragment is not
		// added a second time after recreation.
		if (getSupportFragmentManager().findFragmentById(R.id.fl_main_mine) == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fl_main_mine, MainMineFragment.newInstance()).commit();
		}

		// Each listener registered here has a matching removal in onDestroy.
		MsgUpdapterManager.getInstance().addStateChangeListener(this);
		TrendMsgManager.getInstance().addOnNewListener(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ReceiverConstant.ACTION_HX_NEW_MESSAGE);
		filter.addAction(ReceiverConstant.ACTION_MAINACTIVITY_DISPLAY_TITLE_GIF);
		filter.addAction(ReceiverConstant.ACTION_MAINACTIVITY_GETSTAFF_LIST);
		filter.addAction(ReceiverConstant.ACTION_MAINBOOKFRAGMENT_SETSTAFF_LIST);
		registerReceiver(mReceiver, filter);
		// Sends a broadcast to this activity's own receiver, which starts the book load chain.
		sendBroadcast(new Intent(ReceiverConstant.ACTION_MAINACTIVITY_GETSTAFF_LIST));
	}

	@Override
	protected void setViewDisplay(boolean isLoad) {
		// Ignores isLoad and always opens on the messages page.
		showPage(0);
	}

	@Override
	protected void addViewListener() {
		int[] ids = { R.id.tv_main_tabMsg, R.id.tv_main_tabBook, R.id.tv_main_tabWork, R.id.tv_main_tabMine,
				R.id.tv_main_readAll, R.id.tv_main_wc, R.id.tv_main_client, R.id.tv_main_map, R.id.tv_main_card,
				R.id.tv_main_checkIn, R.id.tv_main_plan, R.id.tv_main_daily, R.id.tv_main_addDaily, R.id.tv_main_notice };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
		vLvMsg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row position indexes mMsgList directly because the adapter is built over the
				// same list.
				MsgStateDb item = mMsgList.get(position);
				Map<String, Serializable> data = new HashMap<String, Serializable>();
				// Type -1 opens a single chat, -2 a group chat, and any other type the admin
				// message list with the whole state object.
				if (item.getType() == -1) {
					data.put("userId", item.getTag());
					data.put("title", item.getMsgTitle());
					ActivityManager.getInstance().start(MsgSingleChatActivity.class, data);
				} else if (item.getType() == -2) {
					data.put("groupId", item.getTag());
					data.put("groupName", item.getMsgTitle());
					ActivityManager.getInstance().start(MsgGroupChatActivity.class, data);
				} else {
					data.put("MsgStateDb", item);
					ActivityManager.getInstance().start(MsgAdminMsgListActivity.class, data);
				}
				// Clears the unread count in the list and in the adapter's red dot, so the value
				// saved in onStop is zero too.
				item.setUnreadNumber(0);
				mMsgAdapter.setRedDot(position, 0);
			}
		});
	}

	@Override
	protected int putContentView() {
		return R.layout.main;
	}

	@Override
	public Object putTag() {
		return TAG;
	}

	@Override
	protected void onStart() {
		super.onStart();
		mOpenThis = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		mOpenThis = false;
		// Saves the current conversation states, including unread counts and stick flags, each
		// time the screen stops.
		MsgBizImpl.getInstance().saveMsgState4Db(mMsgList);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		MsgUpdapterManager.getInstance().deleteStateChangeListener(this);
		TrendMsgManager.getInstance().removeOnNewListener(this);
		super.onDestroy();
	}

	private void showPage(int index) {
		for (int i = 0; i < vPages.length; i++) {
			vPages[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
		}
		// Opening a page clears its tab's red dot.
		vRedDots[index].setVisibility(View.GONE);
		// Title array index matches the tab index, e.g. showPage(1) shows "通讯录".
		vTvTitle.setText(new String[] { "消息", "通讯录", "工作", "我的" }[index]);
		// The read-all button is shown only on the messages page.
		vTvReadAll.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
	}

	private void setBookList() {
		// Builds a new adapter each time from the cached staff and department lists, so a later
		// setBookList picks up fresh data.
		vLvBook.setAdapter(new MainBookLvAdapter(EntityUtil.getInstance().getUnGroupStaffList4Db(),
				EntityUtil.getInstance().getBookDepartmentsResultList4Db()) {
			@Override
			public void onSearch() {
				search();
			}

			@Override
			public void onAddStaff() {
				ActivityManager.getInstance().start(BookAddStaffActivity.class, null);
			}

			@Override
			public void onOrganization() {
				ActivityManager.getInstance().start(BookOrganizationActivity.class, null);
			}

			@Override
			public void onPersonnel() {
				ActivityManager.getInstance().start(BookPersonnelActivity.class, null);
			}

			@Override
			public void onGropChat() {
				ActivityManager.getInstance().start(BookGroupChatActivity.class, null);
			}

			@Override
			public void onStaffClick(BookStaffResult staff) {
				openStaff(staff);
			}
		});
	}

	private void openStaff(BookStaffResult staff) {
		Map<String, Serializable> data = new HashMap<String, Serializable>();
		data.put("userId", staff.getId());
		ActivityManager.getInstance().start(BookDetailsActivity.class, data);
	}

	private void search() {
		// mSearchEntity is assigned from the return value, and the watcher below relies on it
		// being set before the first text change.
		mSearchEntity = DialogUtil.getInstance().showSearchDialog(new TextWatcher() {
			// One list is reused across keystrokes; it is cleared on every change and refilled.
			private List<BookStaffResult> data = new ArrayList<BookStaffResult>();

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				mSearchEntity.onLoad();
				String keyWord = s.toString();
				data.clear();
				// An empty keyword adds no results and goes straight to the no-data state.
				if (!keyWord.isEmpty()) {
					// Department matches come first and staff matches after, which fixes the row
					// order in the result list.
					data.addAll(EntityUtil.getInstance().searchDepartList(keyWord, EntityUtil.getInstance().getBookDepartmentsResultList4Db()));
					data.addAll(EntityUtil.getInstance().searchStaffList(keyWord, EntityUtil.getInstance().getUnGroupStaffList4Db()));
				}
				if (data.isEmpty()) {
					mSearchEntity.onNoData();
					return;
				}
				mSearchEntity.lvContent.setAdapter(new BookAddGroupChatSearchLvAdapter(data, keyWord));
				mSearchEntity.lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Dismisses the dialog before opening the details page for the row at that
						// position in data.
						mSearchEntity.dialog.dismiss();
						openStaff(data.get(position));
					}
				});
				mSearchEntity.onSuccess();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_main_tabMsg:
			showPage(0);
			break;
		case R.id.tv_main_tabBook:
			showPage(1);
			break;
		case R.id.tv_main_tabWork:
			showPage(2);
			break;
		case R.id.tv_main_tabMine:
			showPage(3);
			break;
		case R.id.tv_main_readAll:
			// Zeroes every unread count, then tells the adapter to clear all row red dots.
			for (MsgStateDb item : mMsgList) {
				item.setUnreadNumber(0);
			}
			mMsgAdapter.removeAllRedDot();
			break;
		case R.id.tv_main_wc:
			ActivityManager.getInstance().start(WcMainActivity.class, null);
			break;
		case R.id.tv_main_client:
			ActivityManager.getInstance().start(QcClientManagementHomeActivity.class, null);
			break;
		case R.id.tv_main_map:
			ActivityManager.getInstance().start(QcMapActivity.class, null);
			break;
		case R.id.tv_main_card:
			ActivityManager.getInstance().start(QcCardCameraActivity.class, null);
			break;
		case R.id.tv_main_checkIn:
			ActivityManager.getInstance().start(QcCheckingInActivity.class, null);
			break;
		case R.id.tv_main_plan:
			ActivityManager.getInstance().start(QcWorkPlanActivity.class, null);
			break;
		case R.id.tv_main_daily:
			ActivityManager.getInstance().start(QcWorkDliyPickerActivity.class, null);
			break;
		case R.id.tv_main_addDaily:
			ActivityManager.getInstance().start(QcAddWorkDailyActivity.class, null);
			break;
		case R.id.tv_main_notice:
			ActivityManager.getInstance().start(MsgIssueNotificeActivity.class, null);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBizFinish(Message msg) {
		// Result codes drive the book load chain: 1000 or 1001 requests departments, 1010 requests
		// personnel, and 1070 ends it.
		if (msg.what == 1000 || msg.what == 1001) {
			mBookBiz.getDepartments();
		} else if (msg.what == 1010) {
			mBookBiz.getPersonnel();
		} else if (msg.what == 1070) {
			// Goes back through the receiver, which calls setBookList.
			sendBroadcast(new Intent(ReceiverConstant.ACTION_MAINBOOKFRAGMENT_SETSTAFF_LIST));
		}
	}

	/**
	 * Linear search returning the first conversation whose tag equals the given one, or null when
	 * none matches.
	 */
	private MsgStateDb findMsg(String tag) {
		for (MsgStateDb item : mMsgList) {
			if (item.getTag().equals(tag)) {
				return item;
			}
		}
		return null;
	}

	@Override
	public void onUnreadNumberChange(String id, int newNum) {
		// Unknown ids are ignored, and the adapter is refreshed only when something changed.
		MsgStateDb item = findMsg(id);
		if (item != null) {
			item.setUnreadNumber(newNum);
			mMsgAdapter.notifyDataSetChanged();
		}
	}

	/** 置顶的会话在最前，其余的新消息排在置顶会话之后 */
	@Override
	public void addNewMsg(MsgStateDb msg) {
		// Removes any existing entry with the same tag first, so a tag never appears twice in the
		// list.
		MsgStateDb old = findMsg(msg.getTag());
		if (old != null) {
			mMsgList.remove(old);
		}
		boolean top = ApplicationManager.getInstance().isChatToTop(msg.getTag())
				|| ApplicationManager.getInstance().isGroupChatToTop(msg.getTag());
		msg.setStick(top ? 1 : 0);
		int i = 0;
		// Sticky entries are skipped until the first non-sticky one. With [A(stick), B(stick), C],
		// a non-sticky D is inserted at index 2, giving [A, B, D, C]; a sticky D stays at index 0
		// and goes to the front.
		while (!top && i < mMsgList.size() && mMsgList.get(i).getStick() == 1) {
			i++;
		}
		mMsgList.add(i, msg);
		mMsgAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDelete(String id) {
		// Removes the entry for id, if present, and refreshes the list.
		mMsgList.remove(findMsg(id));
		mMsgAdapter.notifyDataSetChanged();
	}

	@Override
	public void onFaceChange(String id, String face) {
		MsgStateDb item = findMsg(id);
		if (item != null) {
			item.setFace(face);
			mMsgAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onToTopChange(boolean isOpen, String id) {
		// Reinserts the item through addNewMsg, which reads the stick state from
		// ApplicationManager rather than from isOpen.
		MsgStateDb item = findMsg(id);
		if (item != null) {
			addNewMsg(item);
		}
	}

	@Override
	public void onMsgTitleChange(String id, String title) {
		MsgStateDb item = findMsg(id);
		if (item != null) {
			item.setMsgTitle(title);
			mMsgAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onLastMsgChange(String id, String msg) {
		MsgStateDb item = findMsg(id);
		if (item != null) {
			item.setLastMsg(msg);
			mMsgAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onNewMsg(WcTrendMsgDb trendDb) {
		// Any new trend message shows the work tab's red dot.
		vRedDots[2].setVisibility(View.VISIBLE);
	}

	@Override
	public void onRedDotNumChange(int num) {
		// A count of zero hides the work tab's dot; any positive count shows it.
		vRedDots[2].setVisibility(num > 0 ? View.VISIBLE : View.GONE);
	}
}
