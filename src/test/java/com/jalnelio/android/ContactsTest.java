package com.jalnelio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.MatrixCursor;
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
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import uk.co.senab.photoview.ImagePagerActivity;

/** Contacts tab, a person's card and editing, organisation, positions, pickers, staff, my people, group chats. */
public class ContactsTest extends AppTestBase {

	private MainActivity main;

	/** Signs in and opens the contacts tab once its tree has loaded. */
	private ListView book(String user) {
		main = signIn(user, PASSWORD);
		tap(main, R.id.tv_main_tabBook);
		ListView lv = (ListView) main.findViewById(R.id.lv_main_book);
		waitFor(() -> lv.getAdapter().getCount() > 2);
		return lv;
	}

	/** The intent of the next screen started, which must be the expected one. */
	private static Intent started(Class<? extends Activity> expected) {
		Intent[] in = new Intent[1];
		waitFor(() -> (in[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(expected.getName(), in[0].getComponent().getClassName());
		return in[0];
	}

	private static <T extends Activity> ActivityController<T> nextC(Class<T> expected) {
		return Robolectric.buildActivity(expected, started(expected)).setup();
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		}
		return null;
	}

	/** Taps the text shown under root (the first clickable view holding it). */
	private static void tapText(View root, String text) {
		waitFor(() -> find(root, text) != null);
		View v = find(root, text);
		while (!v.isClickable()) v = (View) v.getParent();
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View dialog() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** Taps the list row showing text. */
	private static void pick(ListView lv, String text) {
		waitFor(() -> find(lv, text) != null);
		View row = find(lv, text);
		while (row.getParent() != lv) row = (View) row.getParent();
		int pos = lv.getPositionForView(row);
		lv.performItemClick(row, pos, lv.getItemIdAtPosition(pos));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Finds a person through the tab's search and opens their card. */
	private ActivityController<BookDetailsActivity> card(ListView lv, String name) {
		tapText(lv, "搜索");
		type(dialog(), R.id.et_dialogSearch, name);
		pick((ListView) dialog().findViewById(R.id.lv_dialogSearch), name);
		ActivityController<BookDetailsActivity> c = nextC(BookDetailsActivity.class);
		waitFor(() -> name.equals(text(c.get(), R.id.tv_bookDetails_name)));
		return c;
	}

	private static void type(View root, int id, String s) {
		((TextView) root.findViewById(id)).setText(s);
	}

	private static void expand(ExpandableListView elv, int group) {
		elv.performItemClick(elv.getChildAt(group), group, group);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tabShowsTreeWithCountsAndSearchAndOpensPeople() {
		ListView lv = book(ADMIN);
		assertEquals("1/1", text((View) find(lv, "管理部").getParent(), R.id.tv_mainAddressbookLvItem3_num));
		assertEquals("0/3", text((View) find(lv, "销售部").getParent(), R.id.tv_mainAddressbookLvItem3_num));
		assertEquals("0/2", text(lv, R.id.tv_mainAddressBookGroupItem_num));
		tapText(lv, "管理部");
		tapText(lv, "王总");
		assertEquals(1, started(BookDetailsActivity.class).getIntExtra("userId", 0));
		expand((ExpandableListView) lv.findViewById(R.id.elv_mainAddressBook_ungrouped), 0);
		tapText(lv, "刘洋");
		assertEquals(5, started(BookDetailsActivity.class).getIntExtra("userId", 0));
		tapText(lv, "搜索");
		type(dialog(), R.id.et_dialogSearch, "无此人");
		assertEquals(View.VISIBLE, dialog().findViewById(R.id.rl_dialogSearch_noData).getVisibility());
		type(dialog(), R.id.et_dialogSearch, "张");
		pick((ListView) dialog().findViewById(R.id.lv_dialogSearch), "张伟");
		assertEquals(3, started(BookDetailsActivity.class).getIntExtra("userId", 0));
	}

	@Test
	public void cardShowsDetailsPicturesAndLeadsToFaceAlbumAndChat() {
		BookDetailsActivity d = card(book(ADMIN), "张伟").get();
		assertEquals("华南区:", text(d, R.id.tv_bookDetails_department));
		assertEquals("销售代表", text(d, R.id.tv_bookDetails_position));
		assertEquals("男", text(d, R.id.tv_bookDetails_gender));
		assertEquals("13800000003", text(d, R.id.tv_bookDetails_mobile));
		assertEquals("未填写邮箱", text(d, R.id.tv_bookDetails_email));
		assertTrue(shown(d, R.id.iv_bookDetails_photo_1));
		assertFalse(shown(d, R.id.iv_bookDetails_photo_2));
		assertTrue(shown(d, R.id.rl_bookDetails_more));
		tap(d, R.id.iv_bookDetails_face);
		assertEquals(3, started(ImagePagerActivity.class).getIntExtra("EXTRA_USER_ID", 0));
		tap(d, R.id.rl_bookDetails_album);
		assertEquals("3", started(WcUserTrendActivity.class).getStringExtra("userId"));
		waitFor(() -> MsgBizImpl.hxLogin);
		tap(d, R.id.btn_bookDetails_sendMsg);
		assertEquals("张伟", started(MsgSingleChatActivity.class).getStringExtra("title"));
		MsgBizImpl.hxLogin = false;
		tap(d, R.id.btn_bookDetails_sendMsg);
		assertEquals("正在初始化聊天服务器。。。", latestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void cardShowsWorkOnlyForSubordinatesToWorkViewersAndNothingForSelf() {
		ListView lv = book("lili@1001");
		BookDetailsActivity self = card(lv, "李丽").get();
		assertFalse(shown(self, R.id.ll_bookDetails_going));
		assertFalse(shown(self, R.id.btn_bookDetails_sendMsg));
		assertFalse(shown(self, R.id.rl_bookDetails_more));
		BookDetailsActivity sub = card(lv, "张伟").get();
		assertTrue(shown(sub, R.id.ll_bookDetails_going));
		assertTrue(shown(sub, R.id.btn_bookDetails_sendMsg));
		assertFalse(shown(sub, R.id.rl_bookDetails_more));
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
		assertEquals("@1001", text(account, R.id.tv_bookAlertAccount));
		type(account, R.id.et_bookAlertAccount, "liuy");
		tap(account, R.id.tv_bookAlertAccount_submit);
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
		assertEquals("王总", text(more, R.id.tv_bookDetailsMore_superior));
		type(more, R.id.et_bookDetailsMore_name, "");
		tap(more, R.id.tv_bookDetailsMore_submit);
		assertEquals("姓名不能为空", latestToast());
		type(more, R.id.et_bookDetailsMore_name, "刘阳");
		tap(more, R.id.tv_bookDetailsMore_submit);
		waitFor(more::isFinishing);
		c.pause().resume();
		BookDetailsActivity d = c.get();
		waitFor(() -> "刘阳".equals(text(d, R.id.tv_bookDetails_name)));
		assertEquals("女", text(d, R.id.tv_bookDetails_gender));
		assertEquals("广州组:", text(d, R.id.tv_bookDetails_department));
		assertEquals("销售经理", text(d, R.id.tv_bookDetails_position));
		tap(d, R.id.rl_bookDetails_more);
		more = next(BookDetailsMoreActivity.class);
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
		waitFor(() -> find(dialog(), "重置13800000005的密码成功") != null);
		assertTrue(Backend.lastSms("13800000005").contains("13800000005"));
		tap(more, R.id.btn_bookDetailsMore_delete);
		tapText(dialog(), "确定");
		waitFor(more::isFinishing);
		assertTrue(d.isFinishing());
		expand((ExpandableListView) lv.findViewById(R.id.elv_mainAddressBook_ungrouped), 0);
		tapText(lv, "刘洋");
		next(BookDetailsActivity.class);
		waitForToast("该员工不存在");
	}

	@Test
	public void departmentPickerTakesOnlyLeavesAndBothPickersLeadToManagement() {
		tap(card(book(ADMIN), "刘洋").get(), R.id.rl_bookDetails_more);
		BookDetailsMoreActivity more = next(BookDetailsMoreActivity.class);
		tap(more, R.id.rl_bookDetailsMore_department);
		BookAlertDepartmentActvity dep = next(BookAlertDepartmentActvity.class);
		pick(list(dep, R.id.lv_bookAlertDepartment), "销售部");
		assertFalse(dep.isFinishing());
		assertEquals("", text(more, R.id.tv_bookDetailsMore_department));
		tap(dep, R.id.tv_bookAlertDepartment_managment);
		assertTrue(dep.isFinishing());
		pick(list(next(BookDepartManagmentActivity.class), R.id.lv_bookOrganizationDepartment), "华北区");
		assertEquals("华北区", text(dialog(), R.id.tv_dialogBottomAlert_content));
		tap(more, R.id.rl_bookDetailsMore_position);
		tap(next(BookAlertPositionActivity.class), R.id.tv_bookAlertDepartment_managment);
		BookPositionManagmentActivity pm = next(BookPositionManagmentActivity.class);
		assertEquals("职位管理", text(pm, R.id.tv_bookDepartmentManagment_title));
		waitFor(() -> find(pm.findViewById(R.id.lv_bookOrganizationPosition), "销售代表") != null);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
