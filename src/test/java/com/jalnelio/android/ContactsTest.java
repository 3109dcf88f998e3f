/*
 * Exercises the contacts tab and every screen reached from it: the department tree and search, a
 * person's card and its edit pickers, organisation and position management, adding staff, the
 * personnel view and group chats. Each test signs in through book, which keeps the MainActivity in
 * main for later checks on the message list. Screens are reached with next or nextController, and
 * the local helpers tapText, pick, card, expand, edit and menu idle the main looper after each
 * click so posted work, dialogs and started activities exist before the next step. Asynchronous
 * loads are awaited with waitFor, and Backend.lastSms shows which text messages the backend sent
 * and what they said.
 */
package com.jalnelio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnelio.android.activity.*;
import com.jalnelio.android.bean.db.MsgStateDb;
import com.jalnelio.android.biz.MsgBizImpl;
import com.jalnelio.backend.Backend;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import uk.co.senab.photoview.ImagePagerActivity;

/** Contacts tab, a person's card and editing, organisation, positions, pickers, staff, my people, group chats. */
public class ContactsTest extends AppTestBase {

	/**
	 * Set by every call to book, so it holds the screen from the most recent sign-in; the group
	 * chat test reads its message list.
	 */
	private MainActivity main;

	/** Signs in and opens the contacts tab once its tree has loaded. */
	private ListView book(String user) {
		return book(user, PASSWORD);
	}

	private ListView book(String user, String password) {
		main = signIn(user, password);
		tap(main, R.id.tv_main_tabBook);
		ListView lv = (ListView) main.findViewById(R.id.lv_main_book);
		// The adapter is treated as loaded once it has more than two rows.
		waitFor(() -> lv.getAdapter().getCount() > 2);
		return lv;
	}

	/** Taps the text shown under root (the first clickable view holding it). */
	private static void tapText(View root, String text) {
		// Waits for the text first, because tree rows and dialogs fill in asynchronously.
		waitFor(() -> find(root, text) != null);
		View v = find(root, text);
		while (!v.isClickable()) v = (View) v.getParent();
		v.performClick();
		// Idling runs the work the click posted, such as opening a dialog or starting an activity.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View dialog() {
		// Only the most recently shown dialog is reachable this way, so callers act on a dialog
		// right after opening it.
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** Taps the list row showing text. */
	private static void pick(ListView lv, String text) {
		waitFor(() -> find(lv, text) != null);
		View row = find(lv, text);
		while (row.getParent() != lv) row = (View) row.getParent();
		int pos = lv.getPositionForView(row);
		// List rows react through the item click listener rather than their own onClick, so the
		// click goes through the ListView.
		lv.performItemClick(row, pos, lv.getItemIdAtPosition(pos));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Finds a person through the tab's search and opens their card. */
	private ActivityController<BookDetailsActivity> card(ListView lv, String name) {
		tapText(lv, "搜索");
		type(dialog(), R.id.et_dialogSearch, name);
		// The dialog filters as the text is set, so the matching row exists by the time pick looks
		// for it.
		pick((ListView) dialog().findViewById(R.id.lv_dialogSearch), name);
		ActivityController<BookDetailsActivity> c = nextController(BookDetailsActivity.class);
		// The card loads its data after starting; waiting on the name keeps later assertions from
		// reading blank fields.
		waitFor(() -> name.equals(text(c.get(), R.id.tv_bookDetails_name)));
		// The controller is returned so callers can pause and resume the card to make it reload.
		return c;
	}

	private static void type(View root, int id, String s) {
		((TextView) root.findViewById(id)).setText(s);
	}

	private static void expand(ExpandableListView elv, int group) {
		// getChildAt counts visible views, children included, so the index matches a group only
		// while every group above it is collapsed; the group index doubles as the id.
		elv.performItemClick(elv.getChildAt(group), group, group);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tabShowsTreeWithCountsAndSearchAndOpensPeople() {
		ListView lv = book(ADMIN);
		// Each department's count label sits beside its name, so it is found through the name's
		// parent.
		assertEquals("1/1", text((View) find(lv, "管理部").getParent(), R.id.tv_mainAddressbookLvItem3_num));
		assertEquals("0/3", text((View) find(lv, "销售部").getParent(), R.id.tv_mainAddressbookLvItem3_num));
		assertEquals("0/2", text(lv, R.id.tv_mainAddressBookGroupItem_num));
		// Each tap opens the next level of the tree and the last one opens the person's card, here
		// userId 2.
		for (String row : new String[] { "销售部", "华北区", "李丽" }) tapText(lv, row);
		assertEquals(2, nextIntent(BookDetailsActivity.class).getIntExtra("userId", 0));
		for (String row : new String[] { "华南区", "广州组", "张伟" }) tapText(lv, row);
		assertEquals(3, nextIntent(BookDetailsActivity.class).getIntExtra("userId", 0));
		tapText(lv, "管理部");
		tapText(lv, "王总");
		assertEquals(1, nextIntent(BookDetailsActivity.class).getIntExtra("userId", 0));
		// People outside every department sit in a nested expandable list whose single group must
		// be opened first.
		expand((ExpandableListView) lv.findViewById(R.id.elv_mainAddressBook_ungrouped), 0);
		tapText(lv, "刘洋");
		assertEquals(5, nextIntent(BookDetailsActivity.class).getIntExtra("userId", 0));
		tapText(lv, "搜索");
		type(dialog(), R.id.et_dialogSearch, "无此人");
		// A name matching nobody shows the empty-result view instead of rows.
		assertEquals(View.VISIBLE, dialog().findViewById(R.id.rl_dialogSearch_noData).getVisibility());
		type(dialog(), R.id.et_dialogSearch, "张");
		pick((ListView) dialog().findViewById(R.id.lv_dialogSearch), "张伟");
		assertEquals(3, nextIntent(BookDetailsActivity.class).getIntExtra("userId", 0));
	}

	@Test
	public void cardShowsDetailsPicturesAndLeadsToFaceAlbumAndChat() {
		BookDetailsActivity d = card(book(ADMIN), "张伟").get();
		assertEquals("广州组:", text(d, R.id.tv_bookDetails_department));
		assertEquals("销售代表", text(d, R.id.tv_bookDetails_position));
		assertEquals("男", text(d, R.id.tv_bookDetails_gender));
		assertEquals("13800000003", text(d, R.id.tv_bookDetails_mobile));
		assertEquals("未填写邮箱", text(d, R.id.tv_bookDetails_email));
		// Only the first photo slot is shown, matching a person with one picture.
		assertTrue(shown(d, R.id.iv_bookDetails_photo_1));
		assertFalse(shown(d, R.id.iv_bookDetails_photo_2));
		assertTrue(shown(d, R.id.rl_bookDetails_more));
		tap(d, R.id.iv_bookDetails_face);
		assertEquals(3, nextIntent(ImagePagerActivity.class).getIntExtra("EXTRA_USER_ID", 0));
		tap(d, R.id.rl_bookDetails_album);
		assertEquals("3", nextIntent(WcUserTrendActivity.class).getStringExtra("userId"));
		// Sending a message opens a chat only once MsgBizImpl.hxLogin is true.
		waitFor(() -> MsgBizImpl.hxLogin);
		tap(d, R.id.btn_bookDetails_sendMsg);
		assertEquals("张伟", nextIntent(MsgSingleChatActivity.class).getStringExtra("title"));
		// Clearing the flag checks the refusal path: a toast and no activity started.
		MsgBizImpl.hxLogin = false;
		tap(d, R.id.btn_bookDetails_sendMsg);
		assertEquals("正在初始化聊天服务器。。。", latestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void cardShowsWorkOnlyForSubordinatesToWorkViewersAndNothingForSelf() {
		// Signs in as an account without the admin role; its own card hides work, chat and edit
		// controls.
		ListView lv = book("lili@1001");
		BookDetailsActivity self = card(lv, "李丽").get();
		assertFalse(shown(self, R.id.ll_bookDetails_going));
		assertFalse(shown(self, R.id.btn_bookDetails_sendMsg));
		assertFalse(shown(self, R.id.rl_bookDetails_more));
		// For a subordinate the card shows work and chat but still no edit row.
		BookDetailsActivity sub = card(lv, "张伟").get();
		assertTrue(shown(sub, R.id.ll_bookDetails_going));
		assertTrue(shown(sub, R.id.btn_bookDetails_sendMsg));
		assertFalse(shown(sub, R.id.rl_bookDetails_more));
		// A person who is not a subordinate gets no work row.
		assertFalse(shown(card(lv, "刘洋").get(), R.id.ll_bookDetails_going));
	}

	@Test
	public void adminEditsAPersonThroughThePickers() {
		ActivityController<BookDetailsActivity> c = card(book(ADMIN), "刘洋");
		tap(c.get(), R.id.rl_bookDetails_more);
		BookDetailsMoreActivity more = next(BookDetailsMoreActivity.class);
		assertEquals("liuyang@1001", text(more, R.id.et_bookDetailsMore_account));
		tap(more, R.id.rl_bookDetailsMore_account);
		BookAlertAccountActivity account = next(BookAlertAccountActivity.class);
		assertEquals("liuyang", text(account, R.id.et_bookAlertAccount));
		// The account is split into an editable name part and a fixed suffix that the screen
		// appends.
		assertEquals("@1001", text(account, R.id.tv_bookAlertAccount));
		type(account, R.id.et_bookAlertAccount, "liuy");
		tap(account, R.id.tv_bookAlertAccount_submit);
		// Submitting finishes the account editor at once; the change is saved only with the rest
		// of the form.
		assertTrue(account.isFinishing());
		tap(more, R.id.rl_bookDetailsMore_gender);
		pick(list(next(CommonOptionsListViewActivity.class), R.id.lv_commonOptionsListview), "女");
		tap(more, R.id.rl_bookDetailsMore_department);
		pick(list(next(BookAlertDepartmentActvity.class), R.id.lv_bookAlertDepartment), "广州组");
		tap(more, R.id.rl_bookDetailsMore_position);
		pick(list(next(BookAlertPositionActivity.class), R.id.lv_bookAlertDepartment), "销售经理");
		tap(more, R.id.rl_bookDetailsMore_superior);
		CommonAlertStaffActivity superior = next(CommonAlertStaffActivity.class);
		tapText(superior.findViewById(R.id.lv_bookAddGroupChat), "王总");
		tap(superior, R.id.tv_bookAddGroupChat_submit);
		// The chosen superior's name appears on the form as soon as the staff picker submits.
		assertEquals("王总", text(more, R.id.tv_bookDetailsMore_superior));
		type(more, R.id.et_bookDetailsMore_name, "");
		tap(more, R.id.tv_bookDetailsMore_submit);
		// An empty name is refused with a toast and the form stays open.
		assertEquals("姓名不能为空", latestToast());
		type(more, R.id.et_bookDetailsMore_name, "刘阳");
		tap(more, R.id.tv_bookDetailsMore_submit);
		waitFor(more::isFinishing);
		// Pausing and resuming the card makes it reload the person, and the wait on the new name
		// covers that reload.
		c.pause().resume();
		BookDetailsActivity d = c.get();
		waitFor(() -> "刘阳".equals(text(d, R.id.tv_bookDetails_name)));
		assertEquals("女", text(d, R.id.tv_bookDetails_gender));
		assertEquals("广州组:", text(d, R.id.tv_bookDetails_department));
		assertEquals("销售经理", text(d, R.id.tv_bookDetails_position));
		tap(d, R.id.rl_bookDetails_more);
		more = next(BookDetailsMoreActivity.class);
		// Reopening the editor shows the saved account with its suffix and the chosen superior.
		assertEquals("liuy@1001", text(more, R.id.et_bookDetailsMore_account));
		assertEquals("王总", text(more, R.id.tv_bookDetailsMore_superior));
	}

	@Test
	public void adminResetsPasswordByTextAndDeletesAPerson() {
		ListView lv = book(ADMIN);
		BookDetailsActivity d = card(lv, "刘洋").get();
		tap(d, R.id.rl_bookDetails_more);
		BookDetailsMoreActivity more = next(BookDetailsMoreActivity.class);
		tap(more, R.id.btn_bookDetailsMore_reset);
		// The result dialog names the mobile number whose password was reset.
		waitFor(() -> find(dialog(), "重置13800000005的密码成功") != null);
		// The new password goes out as a text message to the same number.
		assertTrue(Backend.lastSms("13800000005").contains("13800000005"));
		tap(more, R.id.btn_bookDetailsMore_delete);
		tapText(dialog(), "确定");
		waitFor(more::isFinishing);
		// Deleting also finishes the card behind the editor, so the user returns to the tab.
		assertTrue(d.isFinishing());
		expand((ExpandableListView) lv.findViewById(R.id.elv_mainAddressBook_ungrouped), 0);
		tapText(lv, "刘洋");
		next(BookDetailsActivity.class);
		// Opening the deleted person from the stale tree row only shows a toast.
		waitForToast("该员工不存在");
	}

	@Test
	public void departmentPickerTakesOnlyLeavesAndBothPickersLeadToManagement() {
		tap(card(book(ADMIN), "刘洋").get(), R.id.rl_bookDetails_more);
		BookDetailsMoreActivity more = next(BookDetailsMoreActivity.class);
		tap(more, R.id.rl_bookDetailsMore_department);
		BookAlertDepartmentActvity dep = next(BookAlertDepartmentActvity.class);
		// A department with sub-departments is not a valid choice: the picker stays open and the
		// form field stays empty.
		pick(list(dep, R.id.lv_bookAlertDepartment), "销售部");
		assertFalse(dep.isFinishing());
		assertEquals("", text(more, R.id.tv_bookDetailsMore_department));
		// The management button leaves the picker for the management screen.
		tap(dep, R.id.tv_bookAlertDepartment_managment);
		assertTrue(dep.isFinishing());
		pick(list(next(BookDepartManagmentActivity.class), R.id.lv_bookOrganizationDepartment), "华北区");
		// Tapping a department in management opens a bottom dialog headed with its name.
		assertEquals("华北区", text(dialog(), R.id.tv_dialogBottomAlert_content));
		tap(more, R.id.rl_bookDetailsMore_position);
		// The position picker reuses the department picker's management button id.
		tap(next(BookAlertPositionActivity.class), R.id.tv_bookAlertDepartment_managment);
		BookPositionManagmentActivity pm = next(BookPositionManagmentActivity.class);
		assertEquals("职位管理", text(pm, R.id.tv_bookDepartmentManagment_title));
		waitFor(() -> find(pm.findViewById(R.id.lv_bookOrganizationPosition), "销售代表") != null);
	}

	/** Types into the one-line editor the department screen opens and submits it. */
	private static CommonOptionsEditTextActvity edit(String title, String text) {
		// The caller decides whether to wait for the screen to finish, because a rejected name
		// keeps it open.
		CommonOptionsEditTextActvity e = next(CommonOptionsEditTextActvity.class);
		assertEquals(title, text(e, R.id.tv_qcCostomContact_title));
		type(e, R.id.et_qcCostomContact_input, text);
		tap(e, R.id.tv_qcCostomContact_submit);
		return e;
	}

	private static void menu(ListView lv, String row, String option) {
		// Tapping a row opens the dialog of options, and option is tapped there.
		pick(lv, row);
		tapText(dialog(), option);
	}

	@Test
	public void organisationAddsSubRenamesAndDeletesOnlyOnConfirm() {
		tapText(book(ADMIN), "我的组织");
		BookOrganizationActivity org = next(BookOrganizationActivity.class);
		ListView lv = list(org, R.id.lv_bookOrganizationDepartment);
		waitFor(() -> find(lv, "华北区") != null);
		tap(org, R.id.rl_bookOrganizationDepartment_addDepartmentLayout);
		CommonOptionsEditTextActvity e = edit("添加部门", "财务部");
		waitFor(e::isFinishing);
		waitFor(() -> find(lv, "财务部") != null);
		menu(lv, "财务部", "添加子部门");
		edit("添加子部门", "出纳组");
		waitFor(() -> find(lv, "出纳组") != null);
		// A new sub-department is listed directly below its parent.
		assertEquals(lv.getPositionForView(find(lv, "财务部")) + 1, lv.getPositionForView(find(lv, "出纳组")));
		menu(lv, "出纳组", "重命名");
		edit("重命名", "会计组");
		waitFor(() -> find(lv, "会计组") != null);
		menu(lv, "华北区", "删除");
		// Cancelling the delete leaves the department in place, which the last assertions check.
		tapText(dialog(), "取消");
		menu(lv, "会计组", "删除");
		tapText(dialog(), "确定");
		waitFor(() -> find(lv, "会计组") == null);
		assertNotNull(find(lv, "华北区"));
		assertNotNull(find(lv, "财务部"));
	}

	@Test
	public void organisationRefusesDuplicateNamesAFourthLevelAndDeletingANonEmptyDepartment() {
		tapText(book(ADMIN), "我的组织");
		BookOrganizationActivity org = next(BookOrganizationActivity.class);
		ListView lv = list(org, R.id.lv_bookOrganizationDepartment);
		waitFor(() -> find(lv, "管理部") != null);
		tap(org, R.id.rl_bookOrganizationDepartment_addDepartmentLayout);
		CommonOptionsEditTextActvity e = edit("添加部门", "管理部");
		// A name already used is refused with a toast and the editor stays open.
		assertEquals("管理部已存在,请重新输入", latestToast());
		assertFalse(e.isFinishing());
		// The chosen department already sits two levels below a top-level one, so adding beneath
		// it would make a fourth level and is refused.
		menu(lv, "广州组", "添加子部门");
		assertEquals("最多只能添加三级部门", latestToast());
		menu(lv, "销售部", "删除");
		tapText(dialog(), "确定");
		// A department that still has staff or sub-departments is refused with an explanatory
		// dialog instead of being deleted.
		assertNotNull(find(dialog(), "本部门下有未停用的员工或子部门，暂不能删除"));
	}

	@Test
	public void positionsAreAddedWithRightsEditedAndDeleted() {
		tapText(book(ADMIN), "我的组织");
		ActivityController<BookOrganizationActivity> c = nextController(BookOrganizationActivity.class);
		ListView lv = list(c.get(), R.id.lv_bookOrganizationPosition);
		waitFor(() -> find(lv, "销售代表") != null);
		tap(c.get(), R.id.rl_bookOrganizationPosition_addPositionLayout);
		BookAddPositionActivity add = next(BookAddPositionActivity.class);
		type(add, R.id.et_bookEditPosition_positionName, "客服");
		tapText(add.findViewById(R.id.lv_bookEditPosition), "客户使用");
		tapText(add.findViewById(R.id.lv_bookEditPosition), "公告查看");
		tap(add, R.id.tv_bookEditPosition_submit);
		waitFor(add::isFinishing);
		// Taking the organisation screen through stop and restart makes it reload positions, so
		// the new one shows up.
		c.pause().stop().restart().resume();
		menu(lv, "客服", "编辑");
		BookEditPositionActivity edit = next(BookEditPositionActivity.class);
		assertEquals("客服", text(edit, R.id.et_bookEditPosition_positionName));
		ListView auths = list(edit, R.id.lv_bookEditPosition);
		waitFor(() -> find(auths, "客户使用") != null);
		// Each rights row's checkbox is reached through the parent of its label; only the rights
		// ticked when adding stay checked.
		assertTrue(((CheckBox) ((View) find(auths, "客户使用").getParent()).findViewById(R.id.cb_bookAuthItem)).isChecked());
		assertFalse(((CheckBox) ((View) find(auths, "客户管理").getParent()).findViewById(R.id.cb_bookAuthItem)).isChecked());
		type(edit, R.id.et_bookEditPosition_positionName, "客服专员");
		tap(edit, R.id.tv_bookEditPosition_submit);
		waitFor(edit::isFinishing);
		// Another reload so the renamed position replaces the old row.
		c.pause().stop().restart().resume();
		menu(lv, "客服专员", "删除");
		tapText(dialog(), "取消");
		menu(lv, "客服专员", "删除");
		tapText(dialog(), "确定");
		waitFor(() -> find(lv, "客服专员") == null);
	}

	@Test
	public void aPositionHeldByOnePersonOpensItsRights() {
		tapText(book(ADMIN), "我的组织");
		ListView lv = list(next(BookOrganizationActivity.class), R.id.lv_bookOrganizationPosition);
		pick(lv, "销售经理");
		BookPositionAuthActivity auth = next(BookPositionAuthActivity.class);
		assertEquals("销售经理", text(auth, R.id.tv_bookPositionAuth_title));
		waitFor(() -> list(auth, R.id.lv_bookPositionAuth).getAdapter() != null);
		// The rights screen lists eleven entries for this position.
		assertEquals(11, list(auth, R.id.lv_bookPositionAuth).getAdapter().getCount());
		assertNotNull(find(auth.findViewById(R.id.lv_bookPositionAuth), "查看下属的行程"));
	}

	/** The direct-input row at index i of the add-staff list. */
	private static void row(ListView lv, int i, String phone, String name) {
		// getChildAt only reaches rows currently on screen, so the wait is for the row view, not
		// for adapter data.
		waitFor(() -> lv.getChildCount() > i);
		type(lv.getChildAt(i), R.id.et_bookAddStaffDirectitem_phone, phone);
		type(lv.getChildAt(i), R.id.et_bookAddStaffDirectitem_name, name);
	}

	@Test
	public void addStaffByTypedRowsSendsInvitesToTheNewOnes() {
		tapText(book(ADMIN), "添加员工");
		BookAddStaffActivity a = next(BookAddStaffActivity.class);
		ListView lv = list(a, R.id.lv_bookAddStaff);
		row(lv, 0, "13900001111", "");
		tap(a, R.id.btn_bookAddStaff_submit1);
		// A number without a name is refused by toast before any confirmation dialog is shown.
		assertEquals("请输入【13900001111】的姓名", latestToast());
		assertNull(find(dialog(), "友情提示"));
		row(lv, 0, "13900001111", "周新");
		tapText(lv, "+ 继续添加");
		row(lv, 1, "13800000002", "李丽");
		tap(a, R.id.btn_bookAddStaff_submit1);
		// The confirmation names every typed row, in row order.
		assertNotNull(find(dialog(), "确定添加【周新、李丽】为您的员工吗?"));
		tapText(dialog(), "确定");
		// One of the two numbers already belongs to a staff member; only the other is added.
		waitFor(() -> find(dialog(), "1个手机号已是员工，其余已添加") != null);
		waitFor(() -> Backend.lastSms("13900001111") != null);
		assertTrue(Backend.lastSms("13900001111").contains("登录账户和密码均为：13900001111"));
		// No invite goes to the number that was already staff.
		assertNull(Backend.lastSms("13800000002"));
		// The new member signs in with the phone number as both account and password, as the
		// invite said.
		ListView lv2 = book("13900001111", "13900001111");
		waitFor(() -> "1/3".equals(text(lv2, R.id.tv_mainAddressBookGroupItem_num)));
	}

	@Test
	public void addStaffFromPhoneContactsWithSearch() {
		tapText(book(ADMIN), "添加员工");
		BookAddStaffActivity a = next(BookAddStaffActivity.class);
		String[][] phones = { { "孙七", "12345" }, { "赵六", "+86 139 0000 2222" } };
		// Rows are served as phone name at column 0 and number at column 1, so the screen has to
		// read those columns in that order.
		shadowOf(a.getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new BaseCursor() {
			int i = -1;

			@Override
			public boolean moveToNext() {
				return ++i < phones.length;
			}

			@Override
			public String getString(int column) {
				return phones[i][column];
			}

			// Only moveToNext, getString and close are supplied; any other cursor call falls
			// through to BaseCursor.
			@Override
			public void close() {
			}
		});
		tap(a, R.id.rb_bookAddStaff_book);
		// Switching to the phone-book source asks for confirmation before the contacts are read.
		tapText(dialog(), "确定");
		ListView lv = list(a, R.id.lv_bookAddStaff);
		tapText(lv, "孙七");
		tap(a, R.id.btn_bookAddStaff_submit1);
		// The five-digit number is rejected with this dialog text, leading spaces included.
		assertNotNull(find(dialog(), "  孙七的手机号码有误"));
		// Tapping the contact again unticks it so only the search result is submitted.
		tapText(lv, "孙七");
		tapText(lv, "搜索");
		type(dialog(), R.id.et_dialogSearch, "赵");
		tapText(dialog(), "赵六");
		tap(a, R.id.btn_bookAddStaff_submit1);
		tapText(dialog(), "确定");
		// The number given with a country code and spaces reaches the backend as the bare 11-digit
		// number.
		waitFor(() -> Backend.lastSms("13900002222") != null);
		assertNotNull(find(dialog(), "添加成功"));
	}

	@Test
	public void myPeopleShowsSuperiorsAndSubordinates() {
		tapText(book("lili@1001"), "我的人员");
		BookPersonnelActivity p = next(BookPersonnelActivity.class);
		ExpandableListView elv = (ExpandableListView) p.findViewById(R.id.elv_bookPersonnel);
		waitFor(() -> elv.getExpandableListAdapter() != null);
		// Group 1 is opened before group 0: opening group 0 first would shift group 1's view to a
		// later child index.
		expand(elv, 1);
		expand(elv, 0);
		// With group 0 open, view 1 is that group's first member and view 2 is group 1's header,
		// whose count reads 2.
		assertEquals("王总", text(elv.getChildAt(1), R.id.tv_mainAddressBookItem_name));
		assertEquals("2", text(elv.getChildAt(2), R.id.tv_mainAddressBookGroupItem_num));
		tapText(elv, "张伟");
		assertEquals(3, nextIntent(BookDetailsActivity.class).getIntExtra("userId", 0));
	}

	@Test
	public void groupChatsAreListedSearchedAndMadeFromTheTree() {
		tapText(book(ADMIN), "群聊");
		BookGroupChatActivity g = next(BookGroupChatActivity.class);
		waitFor(() -> "2个群组".equals(text(g, R.id.tv_bookGroupChat_groupNum)));
		tap(g, R.id.rl_bookGroupChat_search);
		type(dialog(), R.id.et_dialogSearch, "周");
		pick((ListView) dialog().findViewById(R.id.lv_dialogSearch), "周会");
		// A search hit opens the group chat with that group's id.
		assertEquals("100002", nextIntent(MsgGroupChatActivity.class).getStringExtra("groupId"));
		assertTrue(shown(g, R.id.iv_bookGroupChat_add));
		tap(g, R.id.iv_bookGroupChat_add);
		BookAddGroupChatActivity add = next(BookAddGroupChatActivity.class);
		tap(add, R.id.tv_bookAddGroupChat_submit);
		// Submitting with nobody chosen is refused with a toast.
		assertEquals("请选择联系人", latestToast());
		ListView lv = list(add, R.id.lv_bookAddGroupChat);
		tapText(lv, "陈芳");
		for (String name : new String[] { "刘洋", "赵敏" }) {
			tap(add, R.id.rl_bookAddGroupChat_search);
			type(dialog(), R.id.et_dialogSearch, name);
			pick((ListView) dialog().findViewById(R.id.lv_dialogSearch), name);
		}
		((ViewGroup) add.findViewById(R.id.ll_bookAddGroupChat_checked)).getChildAt(2).performClick();
		// The one-second idle lets the delayed count update run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("人数(2)", text(add, R.id.tv_bookAddGroupChat_num));
		expand((ExpandableListView) lv.findViewById(R.id.elv_mainAddressBook_ungrouped), 0);
		// A person still chosen stays ticked in the tree once their group is opened.
		assertTrue(((CheckBox) ((View) find(lv, "刘洋").getParent()).findViewById(R.id.cb_bookAddGroupChatStaffItem)).isChecked());
		tap(add, R.id.tv_bookAddGroupChat_submit);
		waitFor(add::isFinishing);
		// Creating the chat also finishes the group list behind it.
		assertTrue(g.isFinishing());
		// The new chat heads the main screen's message list, titled with the creator followed by
		// the chosen members.
		assertEquals("王总、陈芳、刘洋", ((MsgStateDb) list(main, R.id.lv_main_msg).getAdapter().getItem(0)).getMsgTitle());
	}

	@Test
	public void staffGetNeitherAdminRowsNorTheNewGroupButton() {
		ListView lv = book(STAFF);
		// Staff accounts get the add-staff and organisation rows hidden, not removed.
		assertEquals(View.GONE, lv.findViewById(R.id.rl_mainAddressBook_addStaff).getVisibility());
		assertEquals(View.GONE, lv.findViewById(R.id.rl_mainAddressBook_organization).getVisibility());
		tapText(lv, "群聊");
		BookGroupChatActivity g = next(BookGroupChatActivity.class);
		waitFor(() -> "2个群组".equals(text(g, R.id.tv_bookGroupChat_groupNum)));
		assertFalse(shown(g, R.id.iv_bookGroupChat_add));
	}

	@Test
	public void colleaguesWorkOpensTheirClientsCheckInsPlansDailiesAndWorkload() {
		tap(card(book(ADMIN), "张伟").get(), R.id.ll_bookDetails_going);
		BookGoingActivity going = next(BookGoingActivity.class);
		int[] rows = { R.id.rl_bookGoing_clientManagment, R.id.rl_bookGoing_checkingIn, R.id.rl_bookGoing_workPlan,
				R.id.rl_bookGoing_daily, R.id.rl_bookGoing_workload };
		Class<?>[] screens = { QcOpenSeaActivity.class, QcCheckingInHistoryActivity.class, QcWorkPlanActivity.class,
				QcWorkDliyPickerActivity.class, QhWorkloadActivity.class };
		// rows and screens are parallel arrays: each row must open the screen at the same index
		// with the card's userId, 3.
		for (int i = 0; i < rows.length; i++) {
			tap(going, rows[i]);
			// asSubclass gives the Class an Activity bound so it fits nextIntent's parameter.
			assertEquals(3, nextIntent(screens[i].asSubclass(Activity.class)).getIntExtra("UserId", 0));
		}
	}

	/**
	 * View overload for reading rows and dialog contents; Activity arguments go to the inherited
	 * text.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
