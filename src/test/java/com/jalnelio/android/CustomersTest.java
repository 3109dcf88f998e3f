/*
 * Drives the customer-management screens through Robolectric. Each test signs a seeded user in,
 * moves from screen to screen with taps and dialog choices, and checks what lists, details and
 * toasts show. Control moves forward by tapping and taking the screen started next. It moves back
 * through back(), which delivers a finished screen's result to the screen that started it and then
 * resumes that screen. The info field holds the details screen opened by edit() or addVisit(), so
 * a test can check it after a later screen saves. Most checks wait on a condition instead of
 * reading once, because lists and text fill in asynchronously.
 */
package com.jalnelio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;
import com.jalnelio.android.activity.BookGoingActivity;
import com.jalnelio.android.activity.MainActivity;
import com.jalnelio.android.activity.QcAddOtherLinkManInfoActivity;
import com.jalnelio.android.activity.QcAddVisitActivity;
import com.jalnelio.android.activity.QcAddclientinfoActivity;
import com.jalnelio.android.activity.QcCardCameraActivity;
import com.jalnelio.android.activity.QcCheckClashActivity;
import com.jalnelio.android.activity.QcClientInfoActivity;
import com.jalnelio.android.activity.QcClientManagementHomeActivity;
import com.jalnelio.android.activity.QcCustomContactActivity;
import com.jalnelio.android.activity.QcEditClientinfoActivity;
import com.jalnelio.android.activity.QcFlowRecordActivity;
import com.jalnelio.android.activity.QcMapActivity;
import com.jalnelio.android.activity.QcMapAddActivity;
import com.jalnelio.android.activity.QcMyClientActivity;
import com.jalnelio.android.activity.QcOpenSeaActivity;
import com.jalnelio.android.activity.QcOtherLinkManInfoActivity;
import com.jalnelio.android.bean.common.QcVoiceEntity;
import com.jalnelio.android.bean.result.QcCustomerResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.yanzi.activity.CameraActivity;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Customers: the client hub, lists, details, add and edit, visits, the client map and the card camera. */
public class CustomersTest extends AppTestBase {

	/** The client details screen a test is on. */
	private QcClientInfoActivity info;

	/**
	 * Signs in, then taps the main screen's client entry and returns the client hub that the tap
	 * started. Every path into the client lists begins here.
	 */
	private QcClientManagementHomeActivity hub(String user) {
		MainActivity main = signIn(user, PASSWORD);
		tap(main, R.id.tv_main_client);
		return next(QcClientManagementHomeActivity.class);
	}

	/**
	 * Waits until the adapter count equals rows exactly, so the caller gets a settled list. The
	 * null check comes first so the wait does not throw while no adapter is set.
	 */
	private static ListView list(Activity a, int id, int rows) {
		ListView l = (ListView) a.findViewById(id);
		waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() == rows);
		return l;
	}

	/**
	 * Builds the row from the adapter rather than from laid-out children, so the row need not be
	 * on screen. It then idles the main looper so the click's posted work runs before this method
	 * returns.
	 */
	private static void tapRow(ListView l, int position) {
		l.performItemClick(l.getAdapter().getView(position, null, l), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the view in a row of the list (as bound by its adapter). */
	private static void tapInRow(ListView l, int position, int id) {
		// The row is freshly bound by getView, so the click reaches whatever listener the adapter
		// put on that child view.
		tapView(l.getAdapter().getView(position, null, l).findViewById(id));
	}

	/**
	 * Idling after the click runs anything the listener posted, such as starting a screen or
	 * showing a dialog.
	 */
	private static void tapView(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the option with this text in a dialog on screen. */
	private static void choose(String text) {
		// The text is looked up again after the wait, because the dialog may only appear once
		// earlier posted work has run.
		waitFor(() -> inDialog(text) != null);
		View v = inDialog(text);
		// Climbs from the matched text view until it reaches either an ancestor with a click
		// listener or a direct child of a ListView.
		while (!v.hasOnClickListeners() && !(v.getParent() instanceof ListView)) {
			v = (View) v.getParent();
		}
		// Buttons and clickable layouts get a plain click. Rows of a list-style dialog go through
		// performItemClick instead, which is what an item listener expects.
		if (v.hasOnClickListeners()) {
			tapView(v);
		} else {
			ListView l = (ListView) v.getParent();
			// getPositionForView maps the row back to its adapter position. For example, the
			// second option of a picker gives 1.
			l.performItemClick(v, l.getPositionForView(v), 0);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Waits until the list shows this text in the view of that row. */
	private static void row(ListView l, int position, int id, String text) {
		// The count is checked first so rowText is never asked for a position past the end. The
		// whole condition is retried, so the list may refill in the meantime.
		waitFor(() -> l.getAdapter().getCount() > position && text.equals(rowText(l, position, id)));
	}

	private static QcClientInfoActivity details(String company) {
		// Waits for the company name because the details screen fills its fields after it starts.
		// A wrong name keeps the wait going.
		QcClientInfoActivity info = next(QcClientInfoActivity.class);
		waitFor(() -> company.equals(text(info, R.id.tv_qc_client_info_companyName)));
		return info;
	}

	private QcMyClientActivity myClients(String user, int rows) {
		tap(hub(user), R.id.rl_QcMyClient);
		QcMyClientActivity my = next(QcMyClientActivity.class);
		// The row count is settled here so that later position-based taps hit the intended client.
		list(my, R.id.swlv_qcMyClient, rows);
		return my;
	}

	/** The screen comes to the front again, given the result of the one it started for one, if any. */
	private static void back(Activity screen, Activity done) {
		// The finished screen must already be finishing; otherwise the return path being tested
		// never ran.
		assertTrue(done.isFinishing());
		// A screen that finished without setting a result delivers nothing, and the earlier screen
		// is only resumed.
		if (shadowOf(done).getResultIntent() != null) {
			// The request is matched by the finished screen's starting intent, and the code and
			// data reach the earlier screen's onActivityResult.
			shadowOf(screen).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		}
		// onResume is called directly, so whatever the screen does on coming back runs before the
		// test reads it.
		new Instrumentation().callActivityOnResume(screen);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Takes a photo on the camera screen (the stand-in writes a plain picture). */
	private static CameraActivity shoot() {
		CameraActivity camera = next(CameraActivity.class);
		// The shutter is found by its label anywhere in the camera screen's view tree, not by id.
		tapView(find(camera.getWindow().getDecorView(), "拍照"));
		return camera;
	}

	private static ExpandableListView visits(QcClientInfoActivity info, int count) {
		ExpandableListView l = (ExpandableListView) info.findViewById(R.id.Lv_qc_client_info_VisitRecord);
		// Each group of this expandable list is one visit record. Waiting for an exact count lets
		// callers prove that a visit was added.
		waitFor(() -> l.getExpandableListAdapter().getGroupCount() == count);
		return l;
	}

	/** Fills the required fields of the add-client form, picks rank B and the map point where the user stands. */
	private static void fill(Activity form, String company) {
		type(form, R.id.et_qcAddClientInfo_companyName, company);
		type(form, R.id.et_qcAddClientInfo_companyTel, "0571-5550199");
		type(form, R.id.et_qcAddClientInfo_address, "杭州市西湖区");
		type(form, R.id.et_qcAddClientInfo_name, "林青");
		type(form, R.id.et_qcAddClient_tel, "13900000099");
		type(form, R.id.et_qcAddClient_position, "经理");
		// Rank is picked from a dialog, so choose() must follow the tap.
		tap(form, R.id.rl_qc_addClient_addRank);
		choose("B");
		tap(form, R.id.rl_qcAddClientInfo_mapAddress);
		QcMapAddActivity map = next(QcMapAddActivity.class);
		// Saving waits until the map screen shows a located position, so the point sent back to
		// the form is not empty.
		waitFor(() -> !text(map, R.id.tv_qcMapAdd_position).isEmpty());
		tap(map, R.id.tv_qcClientInfo_save);
		back(form, map);
		// Confirms that the address returned through back() reached the form's map field.
		assertEquals("浙江省杭州市西湖区文三路", text(form, R.id.tv_qcAddClientInfo_mapAddress));
	}

	/** Opens the edit screen of 刘洋's client 钱塘电子, entered just now, from its details. */
	private QcEditClientinfoActivity edit() {
		// This user has exactly one client, so row 0 is the one to edit.
		QcMyClientActivity my = myClients("liuyang@1001", 1);
		tapRow((ListView) my.findViewById(R.id.swlv_qcMyClient), 0);
		info = details("钱塘电子");
		// Whether the edit control is visible depends on the client. The method waits until it
		// shows for this one before tapping.
		waitFor(() -> info.findViewById(R.id.tv_qcClientInfo_edit).getVisibility() == View.VISIBLE);
		tap(info, R.id.tv_qcClientInfo_edit);
		QcEditClientinfoActivity edit = next(QcEditClientinfoActivity.class);
		// The edit form fills its fields after it starts. Waiting on the company name ensures
		// later edits start from loaded data.
		waitFor(() -> "钱塘电子".equals(text(edit, R.id.et_qcEditClientInfo_companyName)));
		return edit;
	}

	/** Plays the phone's camera or crop app: writes a picture where the screen asked and reports success. */
	private static void photoApp(Activity screen) throws Exception {
		// Takes the intent the screen launched, so a photo request must have been made just before
		// this call.
		Intent request = shadowOf(screen).getNextStartedActivity();
		Bitmap picture = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
		// Writes a JPEG at the path the request named in EXTRA_OUTPUT, so the request must carry
		// that extra.
		try (FileOutputStream out = new FileOutputStream(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			picture.compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		// Result data is null, so the screen has to read the file it named itself. Tests call this
		// once per launched step, for example twice for camera then crop.
		shadowOf(screen).receiveResult(request, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String url(Activity a, int id) throws Exception {
		// Reads NetworkImageView's private mUrl field by reflection. String.valueOf turns an unset
		// url into "null", so a prefix check on it simply fails.
		Field f = NetworkImageView.class.getDeclaredField("mUrl");
		f.setAccessible(true);
		return String.valueOf(f.get(a.findViewById(id)));
	}

	private static int toasts(String text) {
		int n = 0;
		// Scans every toast shown since the test began, so a result of 1 shows the message
		// appeared exactly once. Each toast is read through the layout holding
		// tv_dialogToast_message.
		for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			n += text.equals(((TextView) t.getView().findViewById(R.id.tv_dialogToast_message)).getText().toString()) ? 1 : 0;
		}
		return n;
	}

	/** Opens the add-visit screen from the details of 张伟's client 华南贸易公司. */
	private QcAddVisitActivity addVisit() {
		QcMyClientActivity my = myClients(STAFF, 2);
		// Row 1 is the client with two visits. Waiting for 2 before adding lets shownVisit's count
		// of 3 prove exactly one new visit.
		tapRow((ListView) my.findViewById(R.id.swlv_qcMyClient), 1);
		info = details("华南贸易公司");
		visits(info, 2);
		tap(info, R.id.ll_qc_client_info_addVisit);
		return next(QcAddVisitActivity.class);
	}

	/** The visit shows first in the client's details, with this type, contact and remark. */
	private void shownVisit(String type, String contact, String remark) {
		ExpandableListView l = visits(info, 3);
		// The new visit is expected as group 0. The three fields are joined with spaces so a
		// single assertion reports all of them.
		View group = l.getExpandableListAdapter().getGroupView(0, true, null, l);
		assertEquals(type + " " + contact + " " + remark, ((TextView) group.findViewById(R.id.tv_qcVisitRecordGroup_type)).getText() + " "
				+ ((TextView) group.findViewById(R.id.tv_qcVisitRecordGroup_Person)).getText() + " "
				+ ((TextView) group.findViewById(R.id.tv_qcVisitRecordGroup_Remark)).getText());
	}

	@Test
	public void hubOpensMyClientsOpenSeaAndClashCheck() {
		QcClientManagementHomeActivity hub = hub(STAFF);
		// The hub stays on screen after each tap, so all three entries are tapped on the same hub
		// instance.
		tap(hub, R.id.rl_QcMyClient);
		next(QcMyClientActivity.class);
		tap(hub, R.id.rl_opensea);
		assertEquals("公海", text(next(QcOpenSeaActivity.class), R.id.tv_qcClient_titleName));
		tap(hub, R.id.rl_check_clash);
		next(QcCheckClashActivity.class);
	}

	@Test
	public void myClientsSearchOpenAndOpenToTheSea() {
		tap(hub(STAFF), R.id.rl_QcMyClient);
		QcMyClientActivity my = next(QcMyClientActivity.class);
		ListView l = list(my, R.id.swlv_qcMyClient, 2);
		// The right-hand part of row 0 opens the client to the open sea after a confirm dialog.
		tapInRow(l, 0, R.id.rl_qcMyClient_right);
		choose("确定");
		waitForToast("已开放到公海");
		// The list drops from two rows to one once the opened client leaves it.
		list(my, R.id.swlv_qcMyClient, 1);
		type(my, R.id.sv_qc_myclient_search, "华南");
		row(l, 0, R.id.tv_qcMyClientName, "华南贸易公司");
		tapRow(l, 0);
		details("华南贸易公司");
	}

	@Test
	public void myClientsSearchWithoutMatchShowsTheEmptyHint() {
		tap(hub(STAFF), R.id.rl_QcMyClient);
		QcMyClientActivity my = next(QcMyClientActivity.class);
		list(my, R.id.swlv_qcMyClient, 2);
		type(my, R.id.sv_qc_myclient_search, "没有这家");
		// A search with no match shows the attention view instead of rows.
		waitFor(() -> my.findViewById(R.id.rl_qcmyClientMainbody_attention).getVisibility() == View.VISIBLE);
	}

	@Test
	public void openSeaClientIsPickedUp() {
		tap(hub(STAFF), R.id.rl_opensea);
		QcOpenSeaActivity sea = next(QcOpenSeaActivity.class);
		ListView l = list(sea, R.id.Lv_qcOpensea, 2);
		type(sea, R.id.sv_qc_myclient_search, "北方");
		row(l, 0, R.id.tv_qcOpenSea_Name, "北方物流");
		tapRow(l, 0);
		QcClientInfoActivity info = details("北方物流");
		// On an open-sea client, the control used for editing shows the flow-log label instead.
		assertEquals("流动记录", text(info, R.id.tv_qcClientInfo_edit));
		tap(info, R.id.ll_qc_client_info_pickup);
		waitForToast("领取成功");
		// A picked-up client leaves the sea list, so the remaining row is the other client.
		list(sea, R.id.Lv_qcOpensea, 1);
		row(l, 0, R.id.tv_qcOpenSea_Name, "星河软件");
	}

	@Test
	public void colleagueClientsOpenFromTheContactCard() {
		signIn(ADMIN, PASSWORD);
		// The contact screen is built directly with userId 3 as an extra, skipping the navigation
		// that would normally reach it.
		Intent going = new Intent().putExtra("userId", 3);
		tap(Robolectric.buildActivity(BookGoingActivity.class, going).setup().get(), R.id.rl_bookGoing_clientManagment);
		QcOpenSeaActivity sea = next(QcOpenSeaActivity.class);
		assertEquals("客户", text(sea, R.id.tv_qcClient_titleName));
		tapRow(list(sea, R.id.Lv_qcOpensea, 2), 1);
		QcClientInfoActivity info = details("华南贸易公司");
		// The pickup control is hidden when a colleague's client is viewed this way.
		assertEquals(View.GONE, info.findViewById(R.id.ll_qc_client_info_pickup).getVisibility());
	}

	@Test
	public void clashCheckFindsAllClientsAndShowsOpenOnes() {
		tap(hub(STAFF), R.id.rl_check_clash);
		QcCheckClashActivity clash = next(QcCheckClashActivity.class);
		type(clash, R.id.et_qcCheckClash_seach, "司");
		// The one-character query matches two clients. Row 1's owner column shows who holds that
		// client.
		ListView l = list(clash, R.id.lv_qcCheckClash_body, 2);
		assertEquals("张伟", rowText(l, 1, R.id.tv_qc_check_clash_owner));
		type(clash, R.id.et_qcCheckClash_seach, "星河");
		row(l, 1, R.id.tv_qc_check_clash_name, "星河软件");
		// The header counts the matches, here one.
		assertEquals("找到1个客户", text(clash, R.id.tv_qcCheckClash_head));
		tapInRow(l, 1, R.id.btn_qc_check_clash_details);
		details("星河软件");
		type(clash, R.id.et_qcCheckClash_seach, "没有这家");
		// A query with no match shows the attention view.
		waitFor(() -> clash.findViewById(R.id.rl_qcCheckClash_attention).getVisibility() == View.VISIBLE);
	}

	@Test
	public void detailsShowTheClientAndLeadToCallsContactsAndFlowLog() throws Exception {
		QcMyClientActivity my = myClients(STAFF, 2);
		tapRow((ListView) my.findViewById(R.id.swlv_qcMyClient), 1);
		QcClientInfoActivity info = details("华南贸易公司");
		assertEquals("13900000001", text(info, R.id.tv_qc_client_info_person_phone));
		assertEquals(View.GONE, info.findViewById(R.id.tv_qcClientInfo_edit).getVisibility());
		// The client's single extra contact method shows its value in row 0.
		row(list(info, R.id.lv_qcClientInfo_OhterContactWay, 1), 0, R.id.tv_qcShowContactinfoItem_value, "10001");
		visits(info, 2);
		tap(info, R.id.iv_qc_client_info_business_callup);
		Intent dial = shadowOf(info).getNextStartedActivity();
		// Action and data are joined so one assertion checks both that this is a dial intent and
		// the number dialed.
		assertEquals(Intent.ACTION_DIAL + " tel:020-5550101", dial.getAction() + " " + dial.getData());
		tap(info, R.id.iv_qc_client_info_person_msg);
		assertEquals("smsto:13900000001", shadowOf(info).getNextStartedActivity().getDataString());
		tapRow(list(info, R.id.Lv_qcClientInfo_Otherlinkman, 1), 0);
		QcOtherLinkManInfoActivity contact = next(QcOtherLinkManInfoActivity.class);
		assertEquals("吴敏", text(contact, R.id.tv_QcOtherLinkMan_name));
		tap(contact, R.id.iv_QcOtherLinkMan_back);
		back(info, contact);
		// Waits until the details screen has loaded its private flowRecordlist field, read by
		// reflection, before opening the flow log. The log's single row then reads 录入.
		Field logs = QcClientInfoActivity.class.getDeclaredField("flowRecordlist");
		logs.setAccessible(true);
		waitFor(() -> logs.get(info) != null);
		tap(info, R.id.ll_qc_client_info_flow);
		row(list(next(QcFlowRecordActivity.class), R.id.lv_qcFlowRecord_MainBody, 1), 0, R.id.qc_flowRecordItem_Action, "录入");
	}

	@Test
	public void clientAddedByHandShowsInMyClients() {
		QcMyClientActivity my = myClients(STAFF, 2);
		tap(my, R.id.iv_qcmyClient_add);
		choose("手动输入");
		QcAddclientinfoActivity add = next(QcAddclientinfoActivity.class);
		fill(add, "西湖茶业");
		tap(add, R.id.iv_QcAddClient_Photo);
		choose("拍照");
		CameraActivity cancelled = next(CameraActivity.class);
		// The first camera visit is cancelled. back() still returns to the form, and the photo
		// step is then repeated successfully.
		tapView(find(cancelled.getWindow().getDecorView(), "取消"));
		back(add, cancelled);
		tap(add, R.id.iv_QcAddClient_Photo);
		choose("拍照");
		back(add, shoot());
		tap(add, R.id.tv_qcAddClientInfo_save);
		waitForToast("添加成功");
		// The new client makes three rows and is listed first.
		ListView l = list(my, R.id.swlv_qcMyClient, 3);
		row(l, 0, R.id.tv_qcMyClientName, "西湖茶业");
	}

	@Test
	public void addClientKeepsFilledContactMethodsAndOtherContacts() {
		QcMyClientActivity my = myClients(STAFF, 2);
		tap(my, R.id.iv_qcmyClient_add);
		choose("手动输入");
		QcAddclientinfoActivity add = next(QcAddclientinfoActivity.class);
		fill(add, "西湖茶业");
		// QQ is chosen twice to trigger the duplicate-method toast. 自定义 opens the custom-label
		// screen.
		for (String method : new String[] { "QQ", "QQ", "微博", "自定义" }) {
			tap(add, R.id.rl_qc_addclient_addinfo);
			choose(method);
		}
		waitForToast("通讯方式已添加过");
		QcCustomContactActivity custom = next(QcCustomContactActivity.class);
		tap(custom, R.id.tv_qcCostomContact_submit);
		// Submitting the custom screen with no label is refused with a toast.
		waitForToast("请输入标签");
		type(custom, R.id.et_qcCostomContact_input, "传真");
		tap(custom, R.id.tv_qcCostomContact_submit);
		back(add, custom);
		ListView methods = (ListView) add.findViewById(R.id.swlv_qc_addClientInfo_contactWay);
		// Three method rows show: QQ, 微博 and the custom label. Only rows 0 and 2 get values, so 微博
		// is left empty.
		waitFor(() -> methods.getChildCount() == 3);
		((TextView) methods.getChildAt(0).findViewById(R.id.et_qcContactinfoItem_value)).setText("12345");
		((TextView) methods.getChildAt(2).findViewById(R.id.et_qcContactinfoItem_value)).setText("0571-5550100");
		tap(add, R.id.rl_QcAddclient_addotherlinkman);
		QcAddOtherLinkManInfoActivity other = next(QcAddOtherLinkManInfoActivity.class);
		type(other, R.id.et_qcOtherContactInfo_name, "沈红");
		tap(other, R.id.tv_qcClientInfo_save);
		// Saving another contact requires a position, so the first save is refused.
		waitForToast("请输入职位");
		type(other, R.id.et_qcOtherContactInfo_postion, "会计");
		type(other, R.id.et_qcOtherContactInfo_tel, "13900000098");
		tap(other, R.id.tv_qcClientInfo_save);
		back(add, other);
		tap(add, R.id.iv_QcAddClient_Photo);
		choose("拍照");
		back(add, shoot());
		tap(add, R.id.tv_qcAddClientInfo_save);
		waitForToast("添加成功");
		ListView l = (ListView) my.findViewById(R.id.swlv_qcMyClient);
		row(l, 0, R.id.tv_qcMyClientName, "西湖茶业");
		tapRow(l, 0);
		QcClientInfoActivity info = details("西湖茶业");
		// Only two contact methods reach the details; the empty 微博 row is not kept.
		ListView others = list(info, R.id.lv_qcClientInfo_OhterContactWay, 2);
		assertEquals("QQ 12345", rowText(others, 0, R.id.tv_qcShowContactinfoItem_title) + " " + rowText(others, 0, R.id.tv_qcShowContactinfoItem_value));
		assertEquals("传真", rowText(others, 1, R.id.tv_qcShowContactinfoItem_title));
		row(list(info, R.id.Lv_qcClientInfo_Otherlinkman, 1), 0, R.id.tv_qcOtherLinkmanItem_name, "沈红");
	}

	@Test
	public void editedClientWithANewMapPointShowsInDetails() {
		QcEditClientinfoActivity edit = edit();
		row(list(edit, R.id.swlv_qcEditClientInfo_contactWay, 1), 0, R.id.et_qcContactinfoItem_value, "20002");
		// Clearing the company name makes the save fail with a prompt before the real edit.
		type(edit, R.id.et_qcEditClientInfo_companyName, "");
		tap(edit, R.id.tv_qcEditClientInfo_save);
		waitForToast("请输入公司名称");
		type(edit, R.id.et_qcEditClientInfo_companyName, "钱塘电子科技");
		tap(edit, R.id.tv_qcEditClientInfo_mapAddress);
		QcMapAddActivity map = next(QcMapAddActivity.class);
		waitFor(() -> !text(map, R.id.tv_qcMapAdd_position).isEmpty());
		tap(map, R.id.tv_qcClientInfo_save);
		back(edit, map);
		assertEquals("浙江省杭州市西湖区文三路", text(edit, R.id.tv_qcEditClientInfo_mapAddress));
		tap(edit, R.id.rl_qcEditClientInfo_addinfo);
		choose("微博");
		((TextView) list(edit, R.id.swlv_qcEditClientInfo_contactWay, 2).getChildAt(1).findViewById(R.id.et_qcContactinfoItem_value)).setText("qiantang");
		tap(edit, R.id.tv_qcEditClientInfo_save);
		waitForToast("保存成功");
		// The updated name is read from the details screen kept in info, which refreshes after the
		// edit screen saves.
		waitFor(() -> "钱塘电子科技".equals(text(info, R.id.tv_qc_client_info_companyName)));
		assertEquals("浙江省杭州市西湖区文三路", text(info, R.id.tv_qc_client_info_companylocation));
		// Only QQ and the newly filled method show, with QQ first.
		assertEquals("QQ", rowText(list(info, R.id.lv_qcClientInfo_OhterContactWay, 2), 0, R.id.tv_qcShowContactinfoItem_title));
	}

	@Test
	public void editWithANewCardPhotoSavesOnceWithThePhoto() throws Exception {
		QcEditClientinfoActivity edit = edit();
		tap(edit, R.id.iv_qcEditClientInfo_Photo);
		choose("拍照");
		// The first call answers the camera request and the second answers the crop request that
		// follows it.
		photoApp(edit);
		photoApp(edit);
		tap(edit, R.id.tv_qcEditClientInfo_save);
		// The details photo url must point at the server's file store, showing that the new photo
		// was uploaded.
		waitFor(() -> url(info, R.id.iv_qc_client_info_photo).startsWith("http://api.app.example:8089/app/files/"));
		// One success toast proves the save ran only once.
		assertEquals(1, toasts("保存成功"));
	}

	@Test
	public void comeVisitShowsInTheClientsDetails() {
		QcAddVisitActivity visit = addVisit();
		tap(visit, R.id.Rb_qcComeVisit_RankA);
		tap(visit, R.id.rl_qcComeVisit_Person);
		choose("吴敏");
		waitFor(() -> !text(visit, R.id.tv_qcComeVisit_Address).isEmpty());
		type(visit, R.id.et_qcComeVisit_Remark, "送去样品");
		tap(visit, R.id.tv_addVisit_submit);
		waitForToast("添加成功");
		// A come visit is listed with its type, the chosen contact and the remark.
		shownVisit("来访", "吴敏", "送去样品");
	}

	@Test
	public void callVisitWithTwoVoiceClipsPlaysEachInTheDetails() throws Exception {
		QcAddVisitActivity visit = addVisit();
		tap(visit, R.id.tv_qc_callvisit);
		tap(visit, R.id.tv_addVisit_submit);
		// Submitting a call visit with no rank is refused.
		waitForToast("请选择等级");
		tap(visit, R.id.Rb_qcCallVisit_rankB);
		tap(visit, R.id.rl_qcCallVisit_person);
		choose("周强");
		for (int n = 1; n <= 2; n++) {
			tap(visit, R.id.rl_qcCallVisit_voice);
			View record = visit.findViewById(R.id.btn_QcAddVisit_voiceRecord);
			// The record button is held for more than 2600 ms between down and up, which the
			// details later show as a 2” clip.
			record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			long start = System.currentTimeMillis();
			waitFor(() -> System.currentTimeMillis() - start > 2600);
			record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
			ListView clips = list(visit, R.id.lv_qcCallVisit_voice, n);
			// Writes 32 bytes to the first clip and 64 to the second, so the two files differ.
			try (FileOutputStream mic = new FileOutputStream(((QcVoiceEntity) clips.getAdapter().getItem(n - 1)).getPath())) {
				mic.write(new byte[32 * n]);
			}
		}
		List<DataSource> played = new ArrayList<DataSource>();
		// Every data source the media player opens is recorded, and each is reported as 2000 ms
		// long.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(2000, 0);
		});
		// A second tap on the clip that is playing pauses it instead of opening it again.
		ListView recorded = list(visit, R.id.lv_qcCallVisit_voice, 2);
		tapInRow(recorded, 0, R.id.rl_qcAddVisit_Voice);
		tapInRow(recorded, 0, R.id.rl_qcAddVisit_Voice);
		// Two taps on the same clip open it once.
		assertEquals(1, played.size());
		// Clears the list so only playback from the details screen is counted afterwards.
		played.clear();
		tap(visit, R.id.tv_addVisit_submit);
		waitForToast("保存成功");
		shownVisit("电话", "周强", "");
		ExpandableListView l = visits(info, 3);
		View clip = l.getExpandableListAdapter().getChildView(0, 0, true, null, l);
		View clip2 = l.getExpandableListAdapter().getChildView(0, 1, true, null, l);
		assertEquals("2”", ((TextView) clip.findViewById(R.id.tv_qcVisitRecordChild_Duration)).getText().toString());
		// Each clip plays once its download has come in.
		waitFor(() -> { tapView(clip.findViewById(R.id.rl_qcVisitRecordChild_play)); return played.size() == 1; });
		// The play icon's frame animation runs while the clip plays.
		assertTrue(((AnimationDrawable) clip.findViewById(R.id.iv_qcVisitRecordChild_play).getBackground()).isRunning());
		waitFor(() -> { tapView(clip2.findViewById(R.id.rl_qcVisitRecordChild_play)); return played.size() == 2; });
		// The second clip opens a different source from the first.
		assertNotEquals(played.get(0), played.get(1));
	}

	@Test
	public void otherVisitShowsItsOwnType() {
		QcAddVisitActivity visit = addVisit();
		tap(visit, R.id.tv_qc_othervisit);
		// For an other visit, the typed type replaces a fixed label in the details.
		type(visit, R.id.Et_qcOtherVisit_Type, "展会");
		tap(visit, R.id.rb_qcOtherVisit_RankC);
		tap(visit, R.id.rL_qcOtherVisit_person);
		choose("周强");
		type(visit, R.id.Et_qcOtherVisit_Remark, "展位洽谈");
		tap(visit, R.id.tv_addVisit_submit);
		waitForToast("保存成功");
		shownVisit("展会", "周强", "展位洽谈");
	}

	@Test
	public void comeVisitOffersTheContactsOfAClientWithoutOtherContactMethods() {
		signIn(STAFF, PASSWORD);
		// The client is parsed from JSON with no contact methods, only customerContacts, and
		// passed as the "QcCustomerResult" extra.
		QcCustomerResult client = new Gson().fromJson("{\"id\":1,\"name\":\"周强\",\"customerContacts\":[{\"name\":\"吴敏\"}]}", QcCustomerResult.class);
		QcAddVisitActivity visit = Robolectric.buildActivity(QcAddVisitActivity.class, new Intent().putExtra("QcCustomerResult", client)).setup().get();
		tap(visit, R.id.rl_qcComeVisit_Person);
		choose("吴敏");
		// The contact picker draws its options from customerContacts alone.
		assertEquals("吴敏", text(visit, R.id.tv_qcComeVisit_Person));
	}

	@Test
	public void clientMapShowsNearbyClientsWhoseMarkerOpensTheDetails() {
		tap(signIn(STAFF, PASSWORD), R.id.tv_main_map);
		QcMapActivity map = next(QcMapActivity.class);
		AMap amap = ((MapView) map.findViewById(R.id.mv_qcMap_main)).getMap();
		// Two markers appear: the user's own position first, then the nearby client.
		waitFor(() -> amap.getMapScreenMarkers().size() == 2);
		Marker own = amap.getMapScreenMarkers().get(0), client = amap.getMapScreenMarkers().get(1);
		assertEquals("杭州市西湖区 钱塘电子", own.getTitle() + " " + client.getTitle());
		// Tapping the own marker's info window offers a chooser of nearby clients. Choosing one
		// shows that client's info window.
		map.onInfoWindowClick(own);
		choose("钱塘电子");
		assertTrue(client.isInfoWindowShown());
		map.onInfoWindowClick(client);
		// The client's info window opens its details, where the control shows the flow-log label.
		assertEquals("流动记录", text(details("钱塘电子"), R.id.tv_qcClientInfo_edit));
	}

	@Test
	public void cardScanThatReadsNothingLetsTheUserTypeTheCard() {
		QcMyClientActivity my = myClients(STAFF, 2);
		tap(my, R.id.iv_qcmyClient_add);
		choose("名片扫描");
		// The card scan reads no text from the photo, so the next dialog offers manual entry.
		shoot();
		choose("手动输入");
		QcAddclientinfoActivity add = next(QcAddclientinfoActivity.class);
		fill(add, "良渚文具");
		tap(add, R.id.tv_qcAddClientInfo_save);
		waitForToast("添加成功");
		row(list(my, R.id.swlv_qcMyClient, 3), 0, R.id.tv_qcMyClientName, "良渚文具");
	}

	@Test
	public void cardCameraPhotoIsCroppedReadAndKeptForTheNewClient() throws Exception {
		tap(signIn(STAFF, PASSWORD), R.id.tv_main_card);
		QcCardCameraActivity camera = next(QcCardCameraActivity.class);
		SurfaceView preview = (SurfaceView) camera.findViewById(R.id.cc_qcCardCamera_camera);
		// The camera preview is started by calling surfaceCreated on each registered callback,
		// since Robolectric's surface holder never creates a surface.
		for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(preview.getHolder());
		}
		tap(camera, R.id.btn_qcCardCamera_take);
		// The photo is answered as a single crop request before the manual-entry dialog appears.
		photoApp(camera);
		choose("手动输入");
		QcAddclientinfoActivity add = next(QcAddclientinfoActivity.class);
		fill(add, "良渚文具");
		tap(add, R.id.tv_qcAddClientInfo_save);
		waitForToast("添加成功");
	}

	@Test
	public void addClientChecksItsFieldsThePhotoAndDuplicates() {
		QcMyClientActivity my = myClients(STAFF, 2);
		tap(my, R.id.iv_qcmyClient_add);
		choose("手动输入");
		QcAddclientinfoActivity add = next(QcAddclientinfoActivity.class);
		// Checks run in order: company name, card photo, then duplicate. Each failing save stops
		// at the first missing item.
		fill(add, "");
		tap(add, R.id.tv_qcAddClientInfo_save);
		waitForToast("请输入公司名称");
		type(add, R.id.et_qcAddClientInfo_companyName, "华南贸易公司");
		tap(add, R.id.tv_qcAddClientInfo_save);
		waitForToast("请选择名片");
		tap(add, R.id.iv_QcAddClient_Photo);
		choose("拍照");
		back(add, shoot());
		tap(add, R.id.tv_qcAddClientInfo_save);
		waitForToast("该客户已存在");
		// After the duplicate toast, the company name field is cleared.
		assertEquals("", text(add, R.id.et_qcAddClientInfo_companyName));
	}
}
