/*
 * Drives chat and system-message flows from the sign-in screen onward. Tests inject incoming chats
 * into EMChatManager with deliver(), or system messages through the backend's Chat.send. They then
 * check the main screen's conversation list, notifications, chat screens and their settings. The
 * main screen's controller is kept in mainCtl, so a test can pause, stop or destroy it to put the
 * app in the background or restart it, and then sign in again. Conversation rows are checked both
 * as shown and through the MsgStateDb items behind the list: type, unread count, stick flag, title
 * and last message.
 */
package com.jalnelio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;
import com.jalnelio.android.activity.BaseActivity;
import com.jalnelio.android.activity.BookDetailsActivity;
import com.jalnelio.android.activity.CommonAlertStaffActivity;
import com.jalnelio.android.activity.CommonOptionsEditTextActvity;
import com.jalnelio.android.activity.CommonSeeLocationActivity;
import com.jalnelio.android.activity.MainActivity;
import com.jalnelio.android.activity.MsgAdminMsgDetailsActivity;
import com.jalnelio.android.activity.MsgAdminMsgListActivity;
import com.jalnelio.android.activity.MsgChatLogFindActivity;
import com.jalnelio.android.activity.MsgGroupChatActivity;
import com.jalnelio.android.activity.BookGroupChatActivity;
import com.jalnelio.android.activity.MsgGroupChatDetailsActivity;
import com.jalnelio.android.activity.MsgIssueNotificeActivity;
import com.jalnelio.android.activity.MsgSingleChatActivity;
import com.jalnelio.android.activity.MsgSingleChatDetailsActivity;
import com.jalnelio.android.activity.QcCheckingInActivity;
import com.jalnelio.android.activity.QcWorkDailyRecordActivity;
import com.jalnelio.android.activity.QcWorkPlanDetailsActivity;
import com.jalnelio.android.activity.UserLoginActivity;
import com.jalnelio.android.bean.common.MsgChatLogSearchItem;
import com.jalnelio.android.bean.db.MsgStateDb;
import com.jalnelio.android.bean.result.MsgGroupInfoResult;
import com.jalnelio.android.biz.MsgBizImpl;
import com.jalnelio.android.manager.ApplicationManager;
import com.jalnelio.backend.Chat;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** Chat sign-in and incoming messages, the conversation list, chats and their settings, system messages, notices. */
public class MessagesTest extends AppTestBase {

	/**
	 * Controller of the main screen from the latest chatSignIn. Each sign-in replaces it.
	 */
	private ActivityController<MainActivity> mainCtl;

	@Before
	public void noScreenOpen() {
		// These static flags outlive a test, so each test resets them to start with neither screen
		// marked open.
		MainActivity.mOpenThis = false;
		MsgSingleChatActivity.mOpenThis = false;
	}

	/** Signs in on the sign-in screen, keeps the main screen's controller and waits for the chat sign-in and the contacts. */
	private MainActivity chatSignIn(String user) {
		// Resets the static flag so the later wait sees this sign-in's chat login, not an earlier
		// one.
		MsgBizImpl.hxLogin = false;
		UserLoginActivity login = open(UserLoginActivity.class);
		type(login, R.id.et_userLogin_username, user);
		type(login, R.id.et_userLogin_pws, PASSWORD);
		tap(login, R.id.btn_userLogin_submit);
		mainCtl = nextController(MainActivity.class);
		waitFor(() -> MsgBizImpl.hxLogin);
		// The contacts list counts as loaded once it has more than two rows.
		waitFor(() -> list(mainCtl.get(), R.id.lv_main_book).getAdapter().getCount() > 2);
		return mainCtl.get();
	}

	private static EMMessage msg(String from, String to, boolean group, String text) {
		// The group flag picks GroupChat, in which case to is a group id such as "100001";
		// otherwise to is a user id.
		return new EMMessage(EMMessage.Type.TXT, group ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat, from, to,
				new TextMessageBody(text));
	}

	private static void say(String from, String to, String text) {
		EMChatManager.deliver(msg(from, to, false, text));
	}

	/** A system message from the server, as the backend stand-in sends it. */
	private static void admin(String to, String type, String action, String targetId, String title) {
		// Sends from id 0 to the single user parsed from to. The title fills two slots, and the
		// content is the title with 的内容 appended, which the details screen later shows.
		Chat.send(0, Collections.singletonList(Integer.parseInt(to)), type, action, title, title, targetId, title + "的内容");
	}

	private static int count(ListView lv) {
		// Returns 0 when no adapter is set yet, so waits may start before the list is bound.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
	}

	private static View row(ListView lv, int position) {
		return lv.getAdapter().getView(position, null, lv);
	}

	private static MsgStateDb state(MainActivity main, int position) {
		// Reads the row's data item rather than its view, to check fields the row does not
		// display.
		return (MsgStateDb) list(main, R.id.lv_main_msg).getAdapter().getItem(position);
	}

	/** Waits for the conversation list to hold n rows. */
	private static ListView conversations(MainActivity main, int n) {
		ListView lv = list(main, R.id.lv_main_msg);
		waitFor(() -> count(lv) == n);
		return lv;
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return (T) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T v = find(((ViewGroup) root).getChildAt(i), type);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** Taps the option with this text in the latest dialog. */
	private static void option(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		View v = find(d.getWindow().getDecorView(), text);
		assertNotNull(text, v);
		(v.isClickable() ? v : (View) v.getParent()).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types into the latest search dialog. */
	private static ListView search(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_dialogSearch)).setText(text);
		// Idles after setting the text so the dialog's filtering runs before the result list is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) d.findViewById(R.id.lv_dialogSearch);
	}

	private static int fromServer(String groupId) {
		Object[] info = new Object[1];
		// Asks the server for the group through MsgBizImpl with a handler that stores m.obj. A
		// one-element array is used because the lambda can only capture effectively final locals.
		// The member count then reflects the server, not any screen.
		new MsgBizImpl((Message m) -> info[0] = m.obj, "t").getGroupInfo(groupId);
		waitFor(() -> info[0] != null);
		return ((MsgGroupInfoResult) info[0]).getUsers().size();
	}

	// 1. 聊天登录与收到消息

	@Test
	public void singleGroupAndSystemMessagesReachTheConversationList() {
		// The notice is sent before sign-in and still shows as a conversation once the user signs
		// in.
		admin("3", "notice", "notice", "7", "放假通知");
		MainActivity main = chatSignIn(STAFF);
		conversations(main, 1);
		tap(main, R.id.tv_main_tabBook);
		say("2", "3", "你好");
		conversations(main, 2);
		EMChatManager.deliver(msg("2", "100001", true, "开会"));
		ListView lv = conversations(main, 3);
		// Newest conversations come first: the group (type -2), then the single chat (type -1),
		// then system notices (type 1).
		assertEquals("销售部群", rowText(lv, 0, R.id.tv_mainMsgItem_name));
		assertEquals(-2, state(main, 0).getType());
		assertEquals("李丽", rowText(lv, 1, R.id.tv_mainMsgItem_name));
		assertEquals("你好", rowText(lv, 1, R.id.tv_mainMsgItem_content));
		assertEquals(-1, state(main, 1).getType());
		assertEquals("公告通知", rowText(lv, 2, R.id.tv_mainMsgItem_name));
		assertEquals("放假通知", rowText(lv, 2, R.id.tv_mainMsgItem_content));
		assertEquals(View.VISIBLE, row(lv, 2).findViewById(R.id.iv_mainMsgItem_adminFace).getVisibility());
		assertEquals(1, state(main, 2).getType());
		// The message tab's dot shows while there is unread mail.
		assertEquals(View.VISIBLE, main.findViewById(R.id.v_main_msgDot).getVisibility());
	}

	@Test
	public void workCircleSwitchStopsOnlyTrendMessages() {
		MainActivity main = chatSignIn(STAFF);
		// With the work-circle switch off, a trend reply adds no dot, while the group message
		// still makes a row.
		ApplicationManager.getInstance().setOpenWcUpdate(false);
		admin("3", "trend", "trend_reply", "2", "评论了你");
		EMChatManager.deliver(msg("2", "100001", true, "开会"));
		conversations(main, 1);
		assertEquals(View.GONE, main.findViewById(R.id.v_main_workDot).getVisibility());
		ApplicationManager.getInstance().setOpenWcUpdate(true);
		admin("3", "trend", "trend_reply", "2", "评论了你");
		waitFor(() -> main.findViewById(R.id.v_main_workDot).getVisibility() == View.VISIBLE);
		// Trend messages light the work dot but never add a conversation row.
		assertEquals(1, count(list(main, R.id.lv_main_msg)));
	}

	@Test
	public void messagesWhileAwayAreNotifiedBySettings() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		MainActivity main = chatSignIn(STAFF);
		say("2", "3", "你好");
		conversations(main, 1);
		// No notification is posted while the main screen is in front.
		assertEquals(0, shadowOf(nm).size());
		// Pausing and stopping the main screen puts the app in the background, so later messages
		// notify.
		mainCtl.pause().stop();
		say("2", "3", "在吗");
		// A single-chat notification's id is the sender id's hashCode. Its text counts the unread
		// messages, here two, before the newest one.
		waitFor(() -> "[2条]:在吗".equals(text(shadowOf(nm).getNotification("2".hashCode()))));
		Notification n = shadowOf(nm).getNotification("2".hashCode());
		assertEquals("李丽", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(MsgSingleChatActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		assertTrue((n.defaults & Notification.DEFAULT_SOUND) != 0);
		ApplicationManager.getInstance().setOpenVoice(false);
		// With voice off, a plan reminder posts under id 5 without the default sound and opens the
		// system message list.
		admin("3", "plan", "plan_remind", "1", "计划到期");
		waitFor(() -> shadowOf(nm).getNotification(5) != null);
		n = shadowOf(nm).getNotification(5);
		assertEquals("工作计划", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(0, n.defaults & Notification.DEFAULT_SOUND);
		assertEquals(MsgAdminMsgListActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	private static String text(Notification n) {
		return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	// 2. 会话列表

	@Test
	public void conversationListIsNewestFirstWithUnreadAndSurvivesRestart() {
		MainActivity main = chatSignIn(STAFF);
		say("2", "3", "一");
		conversations(main, 1);
		say("4", "3", "二");
		conversations(main, 2);
		say("2", "3", "三");
		// A new message from a sender who already has a conversation moves that row back to the
		// top rather than adding one.
		waitFor(() -> "三".equals(state(main, 0).getLastMsg()));
		ListView lv = list(main, R.id.lv_main_msg);
		assertEquals("李丽", rowText(lv, 0, R.id.tv_mainMsgItem_name));
		assertEquals(2, state(main, 0).getUnreadNumber());
		assertEquals("陈芳", rowText(lv, 1, R.id.tv_mainMsgItem_name));
		assertEquals(1, state(main, 1).getUnreadNumber());
		tap(main, R.id.tv_main_readAll);
		// Read-all clears both rows' unread counts at once.
		assertEquals(0, state(main, 0).getUnreadNumber() + state(main, 1).getUnreadNumber());
		// The SDK conversation's unread count is cleared too.
		waitFor(() -> EMChatManager.getInstance().getConversation("2").getUnreadMsgCount() == 0);
		// Destroying and signing in again checks that the list is restored: two rows, with the
		// newest first.
		mainCtl.pause().stop().destroy();
		MainActivity again = chatSignIn(STAFF);
		ListView lv2 = conversations(again, 2);
		assertEquals("李丽", rowText(lv2, 0, R.id.tv_mainMsgItem_name));
		assertEquals("三", rowText(lv2, 0, R.id.tv_mainMsgItem_content));
		mainCtl.pause().stop().destroy();
		// Another user signing in sees none of these conversations.
		assertEquals(0, count(list(chatSignIn(ADMIN), R.id.lv_main_msg)));
	}

	// 3. 单聊

	@Test
	public void singleChatSendsReadsOpensBubblesAndUpdatesTheList() {
		MainActivity main = chatSignIn(STAFF);
		say("2", "3", "在吗");
		click(conversations(main, 1), 0);
		ActivityController<MsgSingleChatActivity> chatCtl = nextController(MsgSingleChatActivity.class);
		MsgSingleChatActivity chat = chatCtl.get();
		assertEquals("李丽", text(chat, R.id.tv_msgChat_title));
		View content = chat.findViewById(R.id.fl_msgChat);
		ListView log = find(content, ListView.class);
		// In a row, child 0 is the avatar and child 1 the bubble.
		assertEquals("在吗", ((TextView) ((ViewGroup) row(log, 0)).getChildAt(1)).getText().toString());
		find(content, EditText.class).setText("在的");
		find(content, Button.class).performClick();
		// Sending adds the outgoing message as a second row.
		assertEquals(2, count(log));
		((ViewGroup) row(log, 0)).getChildAt(0).performClick();
		Intent colleague = nextIntent(BookDetailsActivity.class);
		// The avatar opens the sender's details with their numeric user id.
		assertEquals(2, colleague.getIntExtra("userId", 0));
		EMChatManager.deliver(new EMMessage(EMMessage.Type.LOCATION, EMMessage.ChatType.Chat, "2", "3",
				new LocationMessageBody("天河路100号", 23.13, 113.32)));
		waitFor(() -> count(log) == 3);
		((ViewGroup) row(log, 2)).getChildAt(1).performClick();
		CommonSeeLocationActivity map = next(CommonSeeLocationActivity.class);
		assertTrue(map.getIntent().getSerializableExtra("mapInfo").toString().contains("天河路100号"));
		EMChatManager.deliver(new EMMessage(EMMessage.Type.LOCATION, EMMessage.ChatType.Chat, "2", "3",
				new LocationMessageBody("体育西路1号,B座", 23.13, 113.32)));
		waitFor(() -> count(log) == 4);
		((ViewGroup) row(log, 3)).getChildAt(1).performClick();
		assertTrue(next(CommonSeeLocationActivity.class).getIntent().getSerializableExtra("mapInfo").toString().contains("体育西路1号,B座"));
		// Pausing the chat updates its conversation row: the last message becomes the location
		// label and unread drops to 0.
		chatCtl.pause();
		assertEquals("[位置]", state(main, 0).getLastMsg());
		assertEquals(0, state(main, 0).getUnreadNumber());
	}

	// 4. 单聊设置

	@Test
	public void singleChatSettingsMuteStickFindAndClear() {
		MainActivity main = chatSignIn(STAFF);
		say("2", "3", "在吗");
		conversations(main, 1);
		say("4", "3", "你好");
		click(conversations(main, 2), 1);
		MsgSingleChatActivity chat = next(MsgSingleChatActivity.class);
		tap(chat, R.id.iv_msgChat_topRight);
		MsgSingleChatDetailsActivity details = next(MsgSingleChatDetailsActivity.class);
		assertEquals("李丽", text(details, R.id.tv_msgSingleChatDetails_truename));
		tap(details, R.id.sb_msgSingleChatDetails_top);
		// Sticking this chat keeps it in row 0 even though the other sender wrote later.
		assertEquals("李丽", state(main, 0).getMsgTitle());
		tap(details, R.id.sb_msgSingleChatDetails_DND);
		// With do-not-disturb on, this message is not stored, so the conversation's count stays 1.
		say("2", "3", "打扰了");
		say("4", "3", "再见");
		waitFor(() -> "再见".equals(state(main, 1).getLastMsg()));
		assertEquals(1, state(main, 0).getStick());
		assertEquals(1, EMChatManager.getInstance().getConversation("2").getAllMsgCount());
		tap(details, R.id.rl_msgSingleChatDetails_clearLog);
		option("确定");
		waitForToast("清除成功");
		assertEquals(0, EMChatManager.getInstance().getConversation("2").getAllMsgCount());
		// Clearing the log leaves the conversation row with an empty last message.
		assertEquals("", state(main, 0).getLastMsg());
		tap(details, R.id.rl_msgSingleChatDetails_findLog);
		MsgChatLogFindActivity find = next(MsgChatLogFindActivity.class);
		// Find-in-log receives the peer id as a string extra.
		assertEquals("2", find.getIntent().getStringExtra("userId"));
	}

	@Test
	public void unknownColleagueIsNamedNewColleague() {
		MainActivity main = chatSignIn(STAFF);
		say("99", "3", "我是新来的");
		ListView lv = conversations(main, 1);
		// An unknown sender id gets a placeholder name in the list and 新同事 in the chat details.
		assertEquals("示例科技同事", rowText(lv, 0, R.id.tv_mainMsgItem_name));
		click(lv, 0);
		tap(next(MsgSingleChatActivity.class), R.id.iv_msgChat_topRight);
		assertEquals("新同事", text(next(MsgSingleChatDetailsActivity.class), R.id.tv_msgSingleChatDetails_truename));
	}

	// 5. 群聊与群设置

	@Test
	public void groupChatRenameAndAddMembers() {
		MainActivity main = chatSignIn(STAFF);
		EMChatManager.deliver(msg("2", "100001", true, "开会"));
		click(conversations(main, 1), 0);
		MsgGroupChatActivity chat = next(MsgGroupChatActivity.class);
		assertEquals("销售部群", text(chat, R.id.tv_msgChat_title));
		tap(chat, R.id.iv_msgChat_topRight);
		MsgGroupChatDetailsActivity details = next(MsgGroupChatDetailsActivity.class);
		GridView grid = (GridView) details.findViewById(R.id.gv_msgGroupChatDetails_face);
		// The member grid holds five cells. Clicking position 4, the last one, opens the staff
		// picker.
		assertEquals(5, grid.getAdapter().getCount());
		tap(details, R.id.rl_msgGroupChatDetails_groupName);
		CommonOptionsEditTextActvity edit = next(CommonOptionsEditTextActvity.class);
		type(edit, R.id.et_qcCostomContact_input, "");
		tap(edit, R.id.tv_qcCostomContact_submit);
		// An empty group name is refused with a toast.
		assertEquals("群聊名称不能为空", latestToast());
		type(edit, R.id.et_qcCostomContact_input, "销售群");
		tap(edit, R.id.tv_qcCostomContact_submit);
		// The new name reaches both the conversation row and the open chat's title.
		waitFor(() -> "销售群".equals(state(main, 0).getMsgTitle()));
		assertEquals("销售群", text(chat, R.id.tv_msgChat_title));
		grid.performItemClick(null, 4, 4);
		CommonAlertStaffActivity pick = next(CommonAlertStaffActivity.class);
		tap(pick, R.id.rl_bookAddGroupChat_search);
		click(search("刘洋"), 0);
		tap(pick, R.id.tv_bookAddGroupChat_submit);
		waitForToast("添加成功");
		assertEquals(6, grid.getAdapter().getCount());
		// The grid grows to six cells, and the server now counts five members.
		assertEquals(5, fromServer("100001"));
	}

	@Test
	public void groupSettingsMuteClearFindAndLeave() {
		MainActivity main = chatSignIn(STAFF);
		EMChatManager.deliver(msg("2", "100001", true, "开会"));
		click(conversations(main, 1), 0);
		ActivityController<MsgGroupChatActivity> chatCtl = nextController(MsgGroupChatActivity.class);
		tap(chatCtl.get(), R.id.iv_msgChat_topRight);
		MsgGroupChatDetailsActivity details = next(MsgGroupChatDetailsActivity.class);
		tap(details, R.id.sb_msgGroupChatDetails_top);
		assertEquals(1, state(main, 0).getStick());
		tap(details, R.id.sb_msgGroupChatDetails_DND);
		EMChatManager.deliver(msg("2", "100001", true, "有人吗"));
		// A single idle is enough here, because with do-not-disturb on nothing should be stored.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, EMChatManager.getInstance().getConversation("100001").getAllMsgCount());
		tap(details, R.id.sb_msgGroupChatDetails_DND);
		tap(details, R.id.rl_msgGroupChatDetails_findLog);
		// Find-in-log gets chatType 2 for a group.
		assertEquals(2, next(MsgChatLogFindActivity.class).getIntent().getIntExtra("chatType", 0));
		tap(details, R.id.rl_msgGroupChatDetails_clearLog);
		option("确定");
		assertEquals(0, EMChatManager.getInstance().getConversation("100001").getAllMsgCount());
		assertEquals("", state(main, 0).getLastMsg());
		tap(details, R.id.btn_msgGroupChatDetails_delete);
		option("确定");
		// Leaving the group finishes both the details and the chat screen.
		waitFor(() -> details.isFinishing());
		assertTrue(chatCtl.get().isFinishing());
		chatCtl.pause().stop().destroy();
		// After it is destroyed, the chat screen is gone from BaseActivity's screen list.
		assertFalse(BaseActivity.getActivityList().contains(chatCtl.get()));
		assertEquals(0, count(list(main, R.id.lv_main_msg)));
		EMChatManager.deliver(msg("2", "100001", true, "还在吗"));
		shadowOf(Looper.getMainLooper()).idle();
		// Pending requests finish before checking that a message to the left group does not bring
		// its row back.
		waitForRequests();
		assertEquals(0, count(list(main, R.id.lv_main_msg)));
		// The server now counts three members.
		assertEquals(3, fromServer("100001"));
	}

	@Test
	public void leavingTheLastGroupEmptiesTheGroupsList() {
		MainActivity main = chatSignIn("chenfang@1001");
		tap(main, R.id.tv_main_tabBook);
		waitFor(() -> find(list(main, R.id.lv_main_book), "群聊") != null);
		View groups = find(list(main, R.id.lv_main_book), "群聊");
		while (!groups.isClickable()) groups = (View) groups.getParent();
		click(groups);
		BookGroupChatActivity g = next(BookGroupChatActivity.class);
		waitFor(() -> "1个群组".equals(text(g, R.id.tv_bookGroupChat_groupNum)));
		click(list(g, R.id.lv_bookGroupChat), 0);
		tap(next(MsgGroupChatActivity.class), R.id.iv_msgChat_topRight);
		MsgGroupChatDetailsActivity details = next(MsgGroupChatDetailsActivity.class);
		tap(details, R.id.btn_msgGroupChatDetails_delete);
		option("确定");
		waitFor(() -> details.isFinishing());
		// Leaving the only group shows the empty label and hides the list.
		assertEquals("暂无群组", text(g, R.id.tv_bookGroupChat_groupNum));
		assertFalse(shown(g, R.id.lv_bookGroupChat));
	}

	@Test
	public void groupMessagesReachOnlyTheGroupsMembersSignedInOrNot() {
		MainActivity main = chatSignIn("chenfang@1001");
		// The group message goes only to that group's members, so this member of another group
		// gets no row for it.
		EMChatManager.deliver(msg("2", "100002", true, "只发给周会成员"));
		say("2", "4", "你好");
		conversations(main, 1);
		waitForRequests();
		assertEquals("李丽", rowText(conversations(main, 1), 0, R.id.tv_mainMsgItem_name));
		mainCtl.pause().stop().destroy();
		// A member who signs in later still gets the group conversation.
		assertEquals("周会", rowText(conversations(chatSignIn("liuyang@1001"), 1), 0, R.id.tv_mainMsgItem_name));
	}

	// 6. 查找聊天记录

	@Test
	public void findInChatLogJumpsToTheChosenMessage() {
		MainActivity main = chatSignIn(STAFF);
		// Sends 第0条 through 第29条.
		for (int i = 0; i < 30; i++) {
			say("2", "3", "第" + i + "条");
		}
		click(conversations(main, 1), 0);
		tap(next(MsgSingleChatActivity.class), R.id.iv_msgChat_topRight);
		tap(next(MsgSingleChatDetailsActivity.class), R.id.rl_msgSingleChatDetails_findLog);
		MsgChatLogFindActivity find = next(MsgChatLogFindActivity.class);
		search("无此内容");
		assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialogSearch_noData).getVisibility());
		ListView results = search("第2");
		// The query "第2" matches 第2条 and 第20条 through 第29条, 11 results, with 第20条 second.
		assertEquals(11, count(results));
		assertEquals("第20条", ((MsgChatLogSearchItem) results.getAdapter().getItem(1)).getContent());
		click(results, 1);
		ListView log = find(find.findViewById(R.id.fl_msgChatLogFind_content), ListView.class);
		shadowOf(Looper.getMainLooper()).idle();
		// Picking that result scrolls the log to its index, 20.
		assertEquals(20, log.getFirstVisiblePosition());
	}

	// 7. 系统消息

	@Test
	public void systemMessagesListShowDetailsRefreshAndDelete() {
		MainActivity main = chatSignIn(STAFF);
		admin("3", "notice", "notice", "7", "放假通知");
		conversations(main, 1);
		admin("3", "notice", "notice", "8", "开会通知");
		waitFor(() -> "开会通知".equals(state(main, 0).getLastMsg()));
		click(list(main, R.id.lv_main_msg), 0);
		MsgAdminMsgListActivity page = next(MsgAdminMsgListActivity.class);
		assertEquals("公告通知", text(page, R.id.tv_commonOptionsListview_title));
		ListView lv = list(page, R.id.lv_commonOptionsListview);
		// Both notices are listed, newest first.
		assertEquals(2, count(lv));
		assertEquals("开会通知", rowText(lv, 0, R.id.tv_msgAdminMsgItem_title));
		click(lv, 1);
		MsgAdminMsgDetailsActivity details = next(MsgAdminMsgDetailsActivity.class);
		assertEquals("放假通知", text(details, R.id.tv_msgAdminMsgDetails_title));
		assertEquals("放假通知的内容", text(details, R.id.tv_msgAdminMsgDetails_content));
		// A long press on row 0 asks to delete it. Confirming leaves one row.
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, 0), 0, 0);
		option("确定");
		assertEquals(1, count(lv));
		admin("3", "notice", "notice", "9", "年会通知");
		waitFor(() -> "年会通知".equals(state(main, 0).getLastMsg()));
		// Pull-to-refresh loads the newly arrived notice into the open list.
		pull(page.findViewById(R.id.srl_commonOptionsListview));
		assertEquals(2, count(lv));
		assertEquals("年会通知", rowText(lv, 0, R.id.tv_msgAdminMsgItem_title));
		// With the list open, the conversation's unread count stays 0.
		assertEquals(0, state(main, 0).getUnreadNumber());
		// Deleted notices are gone from the stored list as well; two are kept.
		assertEquals(2, MsgBizImpl.getInstance().getAdminMsgList("notice").size());
	}

	@Test
	public void eachSystemMessageActionOpensItsScreen() {
		MainActivity main = chatSignIn(STAFF);
		// Each pair is an action and its target id. All five go to one system conversation, listed
		// newest first, so wait_attend ends up at index 0.
		String[][] actions = { { "skxx_login", "" }, { "skxx_url", "http://www.company.example/" }, { "plan_remind", "1" },
				{ "daily_recive", "2@2025-03-04" }, { "wait_attend", "" } };
		for (String[] a : actions) {
			admin("3", "skxx", a[0], a[1], a[0]);
			// Waits for each message in turn so the order of the later list is fixed.
			waitFor(() -> count(list(main, R.id.lv_main_msg)) == 1 && a[0].equals(state(main, 0).getLastMsg()));
		}
		click(list(main, R.id.lv_main_msg), 0);
		MsgAdminMsgListActivity page = next(MsgAdminMsgListActivity.class);
		ListView lv = list(page, R.id.lv_commonOptionsListview);
		click(lv, 4);
		// The login action starts nothing.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		click(lv, 3);
		Intent[] started = new Intent[1];
		// The URL action's intent is polled until it appears and then kept in an array, so the
		// wait's lambda can set it.
		waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		Intent url = started[0];
		assertEquals(Intent.ACTION_VIEW, url.getAction());
		assertEquals("http://www.company.example/", url.getDataString());
		click(lv, 2);
		QcWorkPlanDetailsActivity plan = next(QcWorkPlanDetailsActivity.class);
		waitFor(() -> "本周拜访三家客户".equals(text(plan, R.id.tv_qcWorkPlanDetails_PlanTitle)));
		click(lv, 1);
		Intent daily = nextIntent(QcWorkDailyRecordActivity.class);
		// The target before the @ becomes UserId and the month of the date after it becomes MONTH,
		// here 2 and "03".
		assertEquals("03", daily.getStringExtra("MONTH"));
		assertEquals(2, daily.getIntExtra("UserId", 0));
		click(lv, 0);
		nextIntent(QcCheckingInActivity.class);
	}

	// 8. 发布公告

	@Test
	public void publishNoticeFromTheWorkTab() {
		MainActivity main = chatSignIn(ADMIN);
		tap(main, R.id.tv_main_tabWork);
		tap(main, R.id.tv_main_notice);
		MsgIssueNotificeActivity notice = next(MsgIssueNotificeActivity.class);
		type(notice, R.id.et_msgIssueNotice_title, "放假通知");
		tap(notice, R.id.btn_msgIssueNotifice_submit);
		// A notice with a title but no content is refused.
		assertEquals("输入内容不能为空", latestToast());
		type(notice, R.id.et_msgIssueNotice_content, "国庆放假七天");
		tap(notice, R.id.btn_msgIssueNotifice_submit);
		waitForToast("发送成功");
		assertTrue(notice.isFinishing());
		// A staff user signing in afterwards finds the notice as a conversation.
		mainCtl.pause().stop().destroy();
		ListView lv = conversations(chatSignIn(STAFF), 1);
		assertEquals("公告通知", rowText(lv, 0, R.id.tv_mainMsgItem_name));
		assertEquals("放假通知", rowText(lv, 0, R.id.tv_mainMsgItem_content));
	}
}
