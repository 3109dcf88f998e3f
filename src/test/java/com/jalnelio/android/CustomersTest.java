package com.jalnelio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnelio.android.activity.BookGoingActivity;
import com.jalnelio.android.activity.MainActivity;
import com.jalnelio.android.activity.QcCheckClashActivity;
import com.jalnelio.android.activity.QcClientInfoActivity;
import com.jalnelio.android.activity.QcClientManagementHomeActivity;
import com.jalnelio.android.activity.QcMyClientActivity;
import com.jalnelio.android.activity.QcOpenSeaActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Customers: the client hub, lists, details, add and edit, visits, the client map and the card camera. */
public class CustomersTest extends AppTestBase {

	private QcClientManagementHomeActivity hub(String user) {
		MainActivity main = signIn(user, PASSWORD);
		tap(main, R.id.tv_main_client);
		return next(QcClientManagementHomeActivity.class);
	}

	private static ListView list(Activity a, int id, int rows) {
		ListView l = (ListView) a.findViewById(id);
		waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() == rows);
		return l;
	}

	private static void tapRow(ListView l, int position) {
		l.performItemClick(l.getAdapter().getView(position, null, l), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the view in a row of the list (as bound by its adapter). */
	private static void tapInRow(ListView l, int position, int id) {
		tapView(l.getAdapter().getView(position, null, l).findViewById(id));
	}

	private static void tapView(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	private static View inDialog(String text) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			View v = shown.get(i).isShowing() ? find(shown.get(i).getWindow().getDecorView(), text) : null;
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	/** Taps the option with this text in a dialog on screen. */
	private static void choose(String text) {
		waitFor(() -> inDialog(text) != null);
		View v = inDialog(text);
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		tapView(v);
	}

	private static String rowText(ListView l, int position, int id) {
		return ((TextView) l.getAdapter().getView(position, null, l).findViewById(id)).getText().toString();
	}

	/** Waits until the list shows this text in the view of that row. */
	private static void row(ListView l, int position, int id, String text) {
		waitFor(() -> l.getAdapter().getCount() > position && text.equals(rowText(l, position, id)));
	}

	private static QcClientInfoActivity details(String company) {
		QcClientInfoActivity info = next(QcClientInfoActivity.class);
		waitFor(() -> company.equals(text(info, R.id.tv_qc_client_info_companyName)));
		return info;
	}

	@Test
	public void hubOpensMyClientsOpenSeaAndClashCheck() {
		QcClientManagementHomeActivity hub = hub(STAFF);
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
		tapInRow(l, 0, R.id.rl_qcMyClient_right);
		choose("确定");
		waitForToast("已开放到公海");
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
		assertEquals("流动记录", text(info, R.id.tv_qcClientInfo_edit));
		tap(info, R.id.ll_qc_client_info_pickup);
		waitForToast("领取成功");
		list(sea, R.id.Lv_qcOpensea, 1);
		row(l, 0, R.id.tv_qcOpenSea_Name, "星河软件");
	}

	@Test
	public void colleagueClientsOpenFromTheContactCard() {
		signIn(ADMIN, PASSWORD);
		Intent going = new Intent().putExtra("userId", 3);
		tap(Robolectric.buildActivity(BookGoingActivity.class, going).setup().get(), R.id.rl_bookGoing_clientManagment);
		QcOpenSeaActivity sea = next(QcOpenSeaActivity.class);
		assertEquals("客户", text(sea, R.id.tv_qcClient_titleName));
		tapRow(list(sea, R.id.Lv_qcOpensea, 2), 1);
		QcClientInfoActivity info = details("华南贸易公司");
		assertEquals(View.GONE, info.findViewById(R.id.ll_qc_client_info_pickup).getVisibility());
	}

	@Test
	public void clashCheckFindsAllClientsAndShowsOpenOnes() {
		tap(hub(STAFF), R.id.rl_check_clash);
		QcCheckClashActivity clash = next(QcCheckClashActivity.class);
		type(clash, R.id.et_qcCheckClash_seach, "司");
		ListView l = list(clash, R.id.lv_qcCheckClash_body, 2);
		assertEquals("张伟", rowText(l, 1, R.id.tv_qc_check_clash_owner));
		type(clash, R.id.et_qcCheckClash_seach, "星河");
		row(l, 1, R.id.tv_qc_check_clash_name, "星河软件");
		assertEquals("找到1个客户", text(clash, R.id.tv_qcCheckClash_head));
		tapInRow(l, 1, R.id.btn_qc_check_clash_details);
		details("星河软件");
		type(clash, R.id.et_qcCheckClash_seach, "没有这家");
		waitFor(() -> clash.findViewById(R.id.rl_qcCheckClash_attention).getVisibility() == View.VISIBLE);
	}
}
