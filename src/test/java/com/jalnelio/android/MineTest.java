package com.jalnelio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnelio.android.activity.BookAlertAccountActivity;
import com.jalnelio.android.activity.BookAlertDepartmentActvity;
import com.jalnelio.android.activity.BookAlertPositionActivity;
import com.jalnelio.android.activity.CommonAlertCityActivity;
import com.jalnelio.android.activity.CommonAlertStaffActivity;
import com.jalnelio.android.activity.CommonOptionsEditTextActvity;
import com.jalnelio.android.activity.CommonOptionsListViewActivity;
import com.jalnelio.android.activity.CommonSeeBigImageActivity;
import com.jalnelio.android.activity.MainActivity;
import com.jalnelio.android.activity.MineAboutSkxxActivity;
import com.jalnelio.android.activity.MineAccountCentreActivity;
import com.jalnelio.android.activity.MineCollectActivity;
import com.jalnelio.android.activity.MineCollectDetailsActivity;
import com.jalnelio.android.activity.MineEnterpriseSettingsActivity;
import com.jalnelio.android.activity.MineFeedbackActivity;
import com.jalnelio.android.activity.MinePersonalInfoActivity;
import com.jalnelio.android.activity.MineSettingsActivity;
import com.jalnelio.android.activity.UserAlertPasswordActivity;
import com.jalnelio.android.activity.UserLoginActivity;
import com.jalnelio.android.activity.WcUserTrendActivity;
import com.jalnelio.android.bean.db.CommonLoginDb;
import com.jalnelio.android.constant.UserConstant;
import com.jalnelio.android.manager.ApplicationManager;
import com.jalnelio.android.util.DbUtil;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The "mine" tab and its screens. */
public class MineTest extends AppTestBase {

	private static MainActivity mine(String user) {
		final MainActivity main = signIn(user, PASSWORD);
		tap(main, R.id.tv_main_tabMine);
		waitFor(() -> text(main, R.id.tv_mainMine_position).length() > 0);
		return main;
	}

	private static <T extends Activity> T row(String user, int id, Class<T> screen) {
		tap(mine(user), id);
		return next(screen);
	}

	private static MinePersonalInfoActivity info(String user) {
		final MinePersonalInfoActivity info = row(user, R.id.rl_mainMine_detail, MinePersonalInfoActivity.class);
		waitFor(() -> findVisible(info.findViewById(R.id.gif_minePersonalInfo_titleLoad)) == null);
		return info;
	}

	private static View findVisible(View v) {
		return v.getVisibility() == View.VISIBLE ? v : null;
	}

	/** Taps the row of the latest dialog that shows this text. */
	static void tapDialog(String text) {
		View v = inDialog(text);
		assertNotNull(text, v);
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The shown view with this text in the newest open dialog that has one. */
	static View inDialog(String text) {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			View v = dialogs.get(i).isShowing() ? find(dialogs.get(i).getWindow().getDecorView(), text) : null;
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	static void tapItem(Activity a, int listId, int position) {
		ListView lv = (ListView) a.findViewById(listId);
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, lv.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Plays the system camera or crop app: writes a picture where the intent asks and answers OK. */
	static void answerPicture(Activity a) throws Exception {
		Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
		Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File f = new File(out.getPath());
		f.getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(f)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void mineTabShowsTheUserAndOpensAlbumAndShare() {
		MainActivity main = mine(STAFF);
		assertEquals("张伟", text(main, R.id.tv_mainMine_name));
		assertEquals("华南区 : ", text(main, R.id.tv_mainMine_department));
		assertEquals("销售代表", text(main, R.id.tv_mainMine_position));
		assertEquals(View.GONE, main.findViewById(R.id.ll_mainMine_enterpriseSettings).getVisibility());
		tap(main, R.id.rl_mainMine_album);
		assertEquals("3", next(WcUserTrendActivity.class).getIntent().getStringExtra("userId"));
		tap(main, R.id.rl_mainMine_shareToFriend);
		assertNotNull(inDialog("取消"));
	}

	@Test
	public void personalInfoTextEditsAreSavedAndShownAfterSigningInAgain() {
		MinePersonalInfoActivity info = info(ADMIN);
		tap(info, R.id.rl_minePersonalInfo_email);
		CommonOptionsEditTextActvity edit = next(CommonOptionsEditTextActvity.class);
		type(edit, R.id.et_qcCostomContact_input, "boss-at-company");
		tap(edit, R.id.tv_qcCostomContact_submit);
		assertEquals("请输入正确的邮箱地址", latestToast());
		assertFalse(edit.isFinishing());
		type(edit, R.id.et_qcCostomContact_input, "boss@company.example");
		tap(edit, R.id.tv_qcCostomContact_submit);
		waitForToast("修改成功");
		tap(info, R.id.rl_minePersonalInfo_mobile);
		edit = next(CommonOptionsEditTextActvity.class);
		type(edit, R.id.et_qcCostomContact_input, "12345");
		tap(edit, R.id.tv_qcCostomContact_submit);
		assertEquals("请输入正确的手机号码", latestToast());
		type(edit, R.id.et_qcCostomContact_input, "13900001111");
		tap(edit, R.id.tv_qcCostomContact_submit);
		tap(info, R.id.rl_minePersonalInfo_name);
		edit = next(CommonOptionsEditTextActvity.class);
		type(edit, R.id.et_qcCostomContact_input, "王总经理");
		tap(edit, R.id.tv_qcCostomContact_submit);
		tap(info, R.id.rl_minePersonalInfo_signature);
		edit = next(CommonOptionsEditTextActvity.class);
		type(edit, R.id.et_qcCostomContact_input, "今天也加油");
		tap(edit, R.id.tv_qcCostomContact_submit);
		tap(info, R.id.rl_minePersonalInfo_gender);
		CommonOptionsListViewActivity gender = next(CommonOptionsListViewActivity.class);
		tapItem(gender, R.id.lv_commonOptionsListview, 0);
		final MinePersonalInfoActivity first = info;
		waitFor(() -> "女".equals(text(first, R.id.tv_minePersonalInfo_gender)));

		info = info(ADMIN);
		assertEquals("boss@company.example", text(info, R.id.tv_minePersonalInfo_email));
		assertEquals("13900001111", text(info, R.id.tv_minePersonalInfo_mobile));
		assertEquals("王总经理", text(info, R.id.tv_minePersonalInfo_name));
		assertEquals("今天也加油", text(info, R.id.tv_minePersonalInfo_signature));
		assertEquals("女", text(info, R.id.tv_minePersonalInfo_gender));
	}

	@Test
	public void personalInfoPickersSetDepartmentAndSuperior() {
		final MinePersonalInfoActivity info = info(ADMIN);
		tap(info, R.id.rl_minePersonalInfo_department);
		final BookAlertDepartmentActvity deps = next(BookAlertDepartmentActvity.class);
		final ListView lv = (ListView) deps.findViewById(R.id.lv_bookAlertDepartment);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		int sales = -1, guangzhou = -1;
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			String name = ((com.jalnelio.android.bean.result.BookDepartmentsResult) lv.getAdapter().getItem(i)).getName();
			sales = name.equals("销售部") ? i : sales;
			guangzhou = name.equals("广州组") ? i : guangzhou;
		}
		tapItem(deps, R.id.lv_bookAlertDepartment, sales);
		assertFalse(deps.isFinishing());
		tapItem(deps, R.id.lv_bookAlertDepartment, guangzhou);
		waitForToast("修改成功");
		tap(info, R.id.rl_minePersonalInfo_superior);
		CommonAlertStaffActivity staff = next(CommonAlertStaffActivity.class);
		tap(staff, R.id.rl_bookAddGroupChat_search);
		Dialog search = ShadowDialog.getLatestDialog();
		((TextView) search.findViewById(R.id.et_dialogSearch)).setText("周");
		assertEquals(View.VISIBLE, search.findViewById(R.id.rl_dialogSearch_noData).getVisibility());
		((TextView) search.findViewById(R.id.et_dialogSearch)).setText("李");
		ListView found = (ListView) search.findViewById(R.id.lv_dialogSearch);
		assertEquals(1, found.getAdapter().getCount());
		found.performItemClick(null, 0, 0);
		assertEquals("人数(1)", text(staff, R.id.tv_bookAddGroupChat_num));
		tap(staff, R.id.tv_bookAddGroupChat_submit);
		waitFor(() -> "李丽".equals(text(info, R.id.tv_minePersonalInfo_superior)));

		MinePersonalInfoActivity again = info(ADMIN);
		assertEquals("广州组", text(again, R.id.tv_minePersonalInfo_department));
		assertEquals("李丽", text(again, R.id.tv_minePersonalInfo_superior));
	}

	@Test
	public void personalInfoPositionAndAccountForAnAdministratorWhoIsNotTheCreator() {
		signIn(ADMIN, PASSWORD);
		final com.jalnelio.android.bean.result.BookDetailsResult[] lili = new com.jalnelio.android.bean.result.BookDetailsResult[1];
		com.jalnelio.android.biz.MainBookBizImpl biz = new com.jalnelio.android.biz.MainBookBizImpl(m -> {
			if (m.what == 1080) lili[0] = (com.jalnelio.android.bean.result.BookDetailsResult) m.obj;
		}, "test");
		biz.getUserDetails(2);
		waitFor(() -> lili[0] != null);
		lili[0].setPosition(1);
		biz.editStaff(new com.jalnelio.android.bean.param.BookEditStaffParam(lili[0]));
		waitForToast("修改成功");

		final MinePersonalInfoActivity info = info("lili@1001");
		tap(info, R.id.rl_minePersonalInfo_position);
		final BookAlertPositionActivity positions = next(BookAlertPositionActivity.class);
		waitFor(() -> ((ListView) positions.findViewById(R.id.lv_bookAlertDepartment)).getAdapter() != null);
		tapItem(positions, R.id.lv_bookAlertDepartment, 2);
		waitFor(() -> "销售代表".equals(text(info, R.id.tv_minePersonalInfo_position)));
		tap(info, R.id.rl_minePersonalInfo_account);
		BookAlertAccountActivity account = next(BookAlertAccountActivity.class);
		assertEquals("@1001", text(account, R.id.tv_bookAlertAccount));
		type(account, R.id.et_bookAlertAccount, "lily");
		tap(account, R.id.tv_bookAlertAccount_submit);
		tapDialog("确定");
		waitForToast("修改成功");

		MinePersonalInfoActivity again = info("lily@1001");
		assertEquals("lily@1001", text(again, R.id.tv_minePersonalInfo_account));
		assertEquals("销售代表", text(again, R.id.tv_minePersonalInfo_position));
	}

	@Test
	public void personalInfoFaceIsTakenCroppedAndUploaded() throws Exception {
		MinePersonalInfoActivity info = info(STAFF);
		tap(info, R.id.rl_minePersonalInfo_face);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialogPicture_camera).performClick();
		answerPicture(info);
		answerPicture(info);
		waitForToast("头像修改成功");
		signIn(STAFF, PASSWORD);
		assertTrue(UserConstant.userInfo.getFace().startsWith("http://api.app.example:8089/app/files/f"));
	}

	@Test
	public void personalInfoRowsAreLockedByRightsAndRole() {
		MinePersonalInfoActivity info = info(STAFF);
		assertFalse(info.findViewById(R.id.rl_minePersonalInfo_name).isEnabled());
		assertTrue(info.findViewById(R.id.rl_minePersonalInfo_signature).isEnabled());
		info = info(ADMIN);
		assertTrue(info.findViewById(R.id.rl_minePersonalInfo_name).isEnabled());
		assertFalse(info.findViewById(R.id.rl_minePersonalInfo_position).isEnabled());
		assertFalse(info.findViewById(R.id.rl_minePersonalInfo_account).isEnabled());
	}

	@Test
	public void settingsSwitchesAreKeptAndAboutOpens() {
		MineSettingsActivity settings = row(STAFF, R.id.rl_mainMine_settings, MineSettingsActivity.class);
		tap(settings, R.id.sb_userSettings_voice);
		tap(settings, R.id.sb_userSettings_wcUpdate);
		assertFalse(ApplicationManager.getInstance().isOpenVoice());
		assertTrue(ApplicationManager.getInstance().isOpenVibration());
		assertFalse(ApplicationManager.getInstance().isOpenWcUpdate());
		tap(settings, R.id.sb_userSettings_voice);
		assertTrue(ApplicationManager.getInstance().isOpenVoice());
		tap(settings, R.id.rl_userSettings_aboutSkxx);
		assertTrue(text(next(MineAboutSkxxActivity.class), R.id.tv_mineAbout_version).contains("1.0"));
		tap(settings, R.id.rl_userSettings_clearCache);
		assertEquals("清理成功", latestToast());
	}

	@Test
	public void changePasswordChecksTheFieldsAndTheOldPassword() {
		MineSettingsActivity settings = row(STAFF, R.id.rl_mainMine_settings, MineSettingsActivity.class);
		tap(settings, R.id.rl_userSettings_alertPasssword);
		UserAlertPasswordActivity pwd = next(UserAlertPasswordActivity.class);
		type(pwd, R.id.et_userAlertPassword_oldPassword, "000000");
		type(pwd, R.id.et_userAlertPassword_newPassword, "654321");
		tap(pwd, R.id.btn_userAlertPassword_submit);
		assertEquals("输入不能为空", latestToast());
		type(pwd, R.id.et_userAlertPassword_confirm, "654320");
		tap(pwd, R.id.btn_userAlertPassword_submit);
		assertEquals("两次输入密码不一致", latestToast());
		type(pwd, R.id.et_userAlertPassword_confirm, "654321");
		tap(pwd, R.id.btn_userAlertPassword_submit);
		tapDialog("确定");
		waitForToast("原密码错误");
		type(pwd, R.id.et_userAlertPassword_oldPassword, PASSWORD);
		tap(pwd, R.id.btn_userAlertPassword_submit);
		tapDialog("确定");
		waitForToast("密码修改成功");
		assertTrue(pwd.isFinishing());
		signIn(STAFF, "654321");
	}

	@Test
	public void versionCheckOffersTheNewerVersionAndHandsItToTheInstaller() {
		MineSettingsActivity settings = row(STAFF, R.id.rl_mainMine_settings, MineSettingsActivity.class);
		tap(settings, R.id.rl_userSettings_examineVersion);
		waitForToast("已经是最新版本了");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(settings.getPackageName()).versionName = "0.9";
		tap(settings, R.id.rl_userSettings_examineVersion);
		waitFor(() -> inDialog("检查到新版本") != null);
		tapDialog("更新");
		final Intent[] install = new Intent[1];
		waitFor(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertTrue(new File(install[0].getData().getPath()).length() > 0);
	}

	@Test
	public void signOutReturnsToSignInWithoutTheSavedSignIn() throws Exception {
		MineSettingsActivity settings = row(STAFF, R.id.rl_mainMine_settings, MineSettingsActivity.class);
		tap(settings, R.id.btn_userSettings_logOut);
		tapDialog("确定");
		UserLoginActivity login = next(UserLoginActivity.class);
		assertEquals("13800000003", text(login, R.id.et_userLogin_username));
		assertEquals(null, DbUtil.getInstance().findFirst(Selector.from(CommonLoginDb.class)));
	}
}
