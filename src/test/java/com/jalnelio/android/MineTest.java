/*
 * Robolectric tests for the "mine" tab and the screens it opens: personal info, settings,
 * password, version check, sign-out, feedback, collections, enterprise settings and the account
 * centre. Each test signs in through AppTestBase helpers, taps views by id, and polls with waitFor
 * or waitForToast until the asynchronous work has landed on screen. Screens started for a result
 * are not launched by Robolectric, so asked, answerPicture and answerAlbum take the pending intent
 * and feed back a written JPEG and RESULT_OK. Edits are checked by signing in again and reopening
 * the screen.
 */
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
import android.widget.GridView;
import android.widget.ImageView;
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
import com.jalnelio.android.bean.param.BookEditStaffParam;
import com.jalnelio.android.bean.result.BookDepartmentsResult;
import com.jalnelio.android.bean.result.BookDetailsResult;
import com.jalnelio.android.bean.result.CommonCityResult;
import com.jalnelio.android.bean.result.CommonGetCompanyInfoResult;
import com.jalnelio.android.biz.CommonBizImpl;
import com.jalnelio.android.biz.MainBookBizImpl;
import com.jalnelio.android.constant.UserConstant;
import com.jalnelio.android.manager.ApplicationManager;
import com.jalnelio.android.util.DbUtil;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The "mine" tab and its screens. */
public class MineTest extends AppTestBase {

	/**
	 * Signs in, switches to the mine tab, then blocks until the position text is non-empty, which
	 * is taken as the sign that the user's profile has loaded.
	 */
	private static MainActivity mine(String user) {
		final MainActivity main = signIn(user, PASSWORD);
		tap(main, R.id.tv_main_tabMine);
		waitFor(() -> text(main, R.id.tv_mainMine_position).length() > 0);
		return main;
	}

	/**
	 * Opens the mine tab for the user, taps the row with the given id and returns the screen that
	 * tap started, typed as the caller expects.
	 */
	static <T extends Activity> T row(String user, int id, Class<T> screen) {
		tap(mine(user), id);
		return next(screen);
	}

	/**
	 * Opening personal info starts a loading gif in the title; the caller gets the screen only
	 * after it is GONE, so the rows hold loaded values.
	 */
	private static MinePersonalInfoActivity info(String user) {
		final MinePersonalInfoActivity info = row(user, R.id.rl_mainMine_detail, MinePersonalInfoActivity.class);
		waitFor(() -> info.findViewById(R.id.gif_minePersonalInfo_titleLoad).getVisibility() == View.GONE);
		return info;
	}

	/** Taps the row of the newest open dialog that shows this text. */
	static void tapItem(Activity a, int listId, int position) {
		// Builds the row's view from the adapter and passes it with its position and id to
		// performItemClick, so the list's item-click listener runs as for a real tap. Idling the
		// main looper then runs whatever the listener posted.
		ListView lv = (ListView) a.findViewById(listId);
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, lv.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The intent the screen started last for a result, taken off the started list too. */
	static Intent asked(Activity a) {
		// The application-wide list is popped first and its value dropped, then the activity's own
		// for-result record supplies the intent. The same intent can then be handed back to
		// receiveResult so the request matches.
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return shadowOf(a).getNextStartedActivityForResult().intent;
	}

	/** Plays the system camera or crop app: writes a picture where the intent asks and answers OK. */
	static void answerPicture(Activity a) throws Exception {
		Intent asked = asked(a);
		// The intent must carry EXTRA_OUTPUT with a file-path Uri; the picture is written to that
		// path.
		Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File f = new File(out.getPath());
		// The output folder may not exist yet, and FileOutputStream does not create parent
		// folders.
		f.getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(f)) {
			// An 8 by 8 bitmap stored as JPEG at quality 90 gives a small but real image file that
			// the screen can decode.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		// The data intent is empty because the picture goes to the output file, not back in the
		// result.
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent());
		// Idling lets onActivityResult and anything it posts run before the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A staff member sees name, department, position and the default face drawable but not the
	 * enterprise settings section. The album row passes the user id "3" on, and the share row
	 * opens a dialog with the chat share item.
	 */
	@Test
	public void mineTabShowsTheUserAndOpensAlbumAndShare() {
		MainActivity main = mine(STAFF);
		assertEquals("张伟", text(main, R.id.tv_mainMine_name));
		assertEquals("广州组 : ", text(main, R.id.tv_mainMine_department));
		assertEquals("销售代表", text(main, R.id.tv_mainMine_position));
		assertEquals(R.drawable.default_face, shadowOf(((ImageView) main.findViewById(R.id.iv_mainMine_face)).getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, main.findViewById(R.id.ll_mainMine_enterpriseSettings).getVisibility());
		tap(main, R.id.rl_mainMine_album);
		assertEquals("3", next(WcUserTrendActivity.class).getIntent().getStringExtra("userId"));
		tap(main, R.id.rl_mainMine_shareToFriend);
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialogShare_wxChat));
	}

	/**
	 * After the controller recreates MainActivity, the mine container must still hold exactly one
	 * child rather than a second copy of the tab.
	 */
	@Test
	public void theMainScreenRebuiltByAndroidKeepsOneMineTab() {
		signIn(STAFF, PASSWORD);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.recreate();
		assertEquals(1, ((ViewGroup) main.get().findViewById(R.id.fl_main_mine)).getChildCount());
	}

	@Test
	public void personalInfoTextEditsAreSavedAndShownAfterSigningInAgain() {
		final MinePersonalInfoActivity info = info(ADMIN);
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
		waitFor(() -> "13900001111".equals(text(info, R.id.tv_minePersonalInfo_mobile)));
		tap(info, R.id.rl_minePersonalInfo_name);
		edit = next(CommonOptionsEditTextActvity.class);
		type(edit, R.id.et_qcCostomContact_input, "王总经理");
		tap(edit, R.id.tv_qcCostomContact_submit);
		waitFor(() -> "王总经理".equals(text(info, R.id.tv_minePersonalInfo_name)));
		tap(info, R.id.rl_minePersonalInfo_signature);
		edit = next(CommonOptionsEditTextActvity.class);
		type(edit, R.id.et_qcCostomContact_input, "今天也加油");
		tap(edit, R.id.tv_qcCostomContact_submit);
		waitFor(() -> "今天也加油".equals(text(info, R.id.tv_minePersonalInfo_signature)));
		tap(info, R.id.rl_minePersonalInfo_gender);
		CommonOptionsListViewActivity gender = next(CommonOptionsListViewActivity.class);
		// Row 0 of the gender options is the one shown as "女".
		tapItem(gender, R.id.lv_commonOptionsListview, 0);
		waitFor(() -> "女".equals(text(info, R.id.tv_minePersonalInfo_gender)));

		// Calling info again signs in afresh and reloads, so these checks prove the values came
		// back from the server and not from the old screen.
		MinePersonalInfoActivity again = info(ADMIN);
		assertEquals("boss@company.example", text(again, R.id.tv_minePersonalInfo_email));
		assertEquals("13900001111", text(again, R.id.tv_minePersonalInfo_mobile));
		assertEquals("王总经理", text(again, R.id.tv_minePersonalInfo_name));
		assertEquals("今天也加油", text(again, R.id.tv_minePersonalInfo_signature));
		assertEquals("女", text(again, R.id.tv_minePersonalInfo_gender));
	}

	@Test
	public void personalInfoPickersSetDepartmentAndSuperior() {
		final MinePersonalInfoActivity info = info(ADMIN);
		tap(info, R.id.rl_minePersonalInfo_department);
		final BookAlertDepartmentActvity deps = next(BookAlertDepartmentActvity.class);
		final ListView lv = (ListView) deps.findViewById(R.id.lv_bookAlertDepartment);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		// Both indexes start at -1 and keep the last matching row. If a name is missing, -1
		// reaches tapItem and the adapter lookup fails.
		int sales = -1, guangzhou = -1;
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			String name = ((BookDepartmentsResult) lv.getAdapter().getItem(i)).getName();
			sales = name.equals("销售部") ? i : sales;
			guangzhou = name.equals("广州组") ? i : guangzhou;
		}
		// Tapping the parent department "销售部" must leave the picker open. Only the tap on the
		// "广州组" group finishes it and saves.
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
		// A null view is enough here because the search list's click handling only uses the
		// position.
		found.performItemClick(null, 0, 0);
		// Picking the match raises the selected count to one before submit.
		assertEquals("人数(1)", text(staff, R.id.tv_bookAddGroupChat_num));
		tap(staff, R.id.tv_bookAddGroupChat_submit);
		waitFor(() -> "李丽".equals(text(info, R.id.tv_minePersonalInfo_superior)));

		MinePersonalInfoActivity again = info(ADMIN);
		assertEquals("广州组", text(again, R.id.tv_minePersonalInfo_department));
		assertEquals("李丽", text(again, R.id.tv_minePersonalInfo_superior));
	}

	@Test
	public void personalInfoPositionAndAccountForAnAdministratorWhoIsNotTheCreator() {
		// Before the test proper, ADMIN loads user 2 through the biz class and saves it back with
		// position set to 1, which gives that user the rights used below.
		signIn(ADMIN, PASSWORD);
		final BookDetailsResult[] lili = new BookDetailsResult[1];
		// The one-element array lets the handler lambda hand back the result. Only the message
		// with what 1080 carries the BookDetailsResult.
		MainBookBizImpl biz = new MainBookBizImpl(m -> {
			if (m.what == 1080) lili[0] = (BookDetailsResult) m.obj;
		}, "test");
		biz.getUserDetails(2);
		waitFor(() -> lili[0] != null);
		lili[0].setPosition(1);
		biz.editStaff(new BookEditStaffParam(lili[0]));
		waitForToast("修改成功");

		final MinePersonalInfoActivity info = info("lili@1001");
		tap(info, R.id.rl_minePersonalInfo_position);
		final BookAlertPositionActivity positions = next(BookAlertPositionActivity.class);
		waitFor(() -> ((ListView) positions.findViewById(R.id.lv_bookAlertDepartment)).getAdapter() != null);
		// Row 2 of the position list is the one shown as "销售代表".
		tapItem(positions, R.id.lv_bookAlertDepartment, 2);
		waitFor(() -> "销售代表".equals(text(info, R.id.tv_minePersonalInfo_position)));
		tap(info, R.id.rl_minePersonalInfo_account);
		BookAlertAccountActivity account = next(BookAlertAccountActivity.class);
		// The account screen shows only the fixed "@1001" suffix; the user types the part before
		// it.
		assertEquals("@1001", text(account, R.id.tv_bookAlertAccount));
		type(account, R.id.et_bookAlertAccount, "");
		tap(account, R.id.tv_bookAlertAccount_submit);
		assertEquals("账号不能为空", latestToast());
		type(account, R.id.et_bookAlertAccount, "lily");
		tap(account, R.id.tv_bookAlertAccount_submit);
		tapDialog("确定");
		// The account change has to reach the server before signing in under the new name.
		waitForRequests();

		// Signing in as lily@1001 only works if the rename was saved; the position picked earlier
		// must survive it.
		MinePersonalInfoActivity again = info("lily@1001");
		assertEquals("lily@1001", text(again, R.id.tv_minePersonalInfo_account));
		assertEquals("销售代表", text(again, R.id.tv_minePersonalInfo_position));
	}

	@Test
	public void personalInfoFaceIsTakenCroppedAndUploaded() throws Exception {
		MinePersonalInfoActivity info = info(STAFF);
		tap(info, R.id.rl_minePersonalInfo_face);
		// Choosing the camera queues the capture intent. The first answerPicture plays the camera
		// and the second plays the crop step that follows it. Only then is the face uploaded.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialogPicture_camera).performClick();
		answerPicture(info);
		answerPicture(info);
		waitForToast("头像修改成功");
		// Signing in again reloads UserConstant.userInfo, so the face read here is the URL the
		// server kept.
		signIn(STAFF, PASSWORD);
		assertTrue(UserConstant.userInfo.getFace().startsWith("http://api.app.example:8089/app/files/f"));
	}

	@Test
	public void personalInfoRowsAreLockedByRightsAndRole() {
		// Rows are enabled by role: staff can edit the signature but not the name, and ADMIN can
		// edit the name but not position or account.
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
		// One tap on a switch turns it off, so voice and update notices start on. Vibration is
		// left alone and stays on. A second tap on voice turns it back on.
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
		// The confirm field is still empty, so the empty-input toast comes first. Then a
		// mismatched confirmation is rejected. The wrong old password "000000" passes these checks
		// and is only refused after the confirm dialog.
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
		// Signing in with "654321" proves the new password took effect.
		signIn(STAFF, "654321");
	}

	@Test
	public void versionCheckOffersTheNewerVersionAndHandsItToTheInstaller() {
		MineSettingsActivity settings = row(STAFF, R.id.rl_mainMine_settings, MineSettingsActivity.class);
		tap(settings, R.id.rl_userSettings_examineVersion);
		// With the installed version the server reports nothing newer.
		waitForToast("已经是最新版本了");
		// Lowering the installed versionName to "0.9" through the package manager shadow makes the
		// server's version newer on the next check.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(settings.getPackageName()).versionName = "0.9";
		tap(settings, R.id.rl_userSettings_examineVersion);
		waitFor(() -> inDialog("检查到新版本") != null);
		tapDialog("更新");
		final Intent[] install = new Intent[1];
		// The lambda assigns into the array on each poll, so the loop ends holding the first
		// started activity, the installer intent.
		waitFor(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// A non-empty file at the intent's data path shows the package was downloaded before it
		// was handed over.
		assertTrue(new File(install[0].getData().getPath()).length() > 0);
	}

	@Test
	public void signOutReturnsToSignInWithoutTheSavedSignIn() throws Exception {
		MineSettingsActivity settings = row(STAFF, R.id.rl_mainMine_settings, MineSettingsActivity.class);
		// After confirming, the sign-in screen opens with the last username filled in, while no
		// CommonLoginDb row is left to sign in with.
		tap(settings, R.id.btn_userSettings_logOut);
		tapDialog("确定");
		UserLoginActivity login = next(UserLoginActivity.class);
		assertEquals("13800000003", text(login, R.id.et_userLogin_username));
		assertEquals(null, DbUtil.getInstance().findFirst(Selector.from(CommonLoginDb.class)));
	}

	/** Plays the gallery: answers the pick with a picture file. */
	static void answerAlbum(Activity a) throws Exception {
		// The file is written before the pending intent is taken. The pick must be ACTION_PICK,
		// and the answer returns the file Uri as data.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
		try (FileOutputStream o = new FileOutputStream(f)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		Intent asked = asked(a);
		assertEquals(Intent.ACTION_PICK, asked.getAction());
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void feedbackSendsTextAndPicturesWhoseBigImageShowsTheTappedOne() throws Exception {
		// Sending with empty text is refused before any pictures are added.
		final MineFeedbackActivity feedback = row(STAFF, R.id.rl_mainMine_feedback, MineFeedbackActivity.class);
		tap(feedback, R.id.tv_mineFeedBack_send);
		assertEquals("反馈内容不能为空", latestToast());
		final GridView grid = (GridView) feedback.findViewById(R.id.gv_mineFeedBack);
		// The grid starts with only the add cell at position 0. After one pick it holds a picture
		// and the add cell, so the add cell is at position 1.
		grid.performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialogPicture_album).performClick();
		answerAlbum(feedback);
		waitFor(() -> grid.getAdapter().getCount() == 2);
		grid.performItemClick(null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialogPicture_album).performClick();
		answerAlbum(feedback);
		waitFor(() -> grid.getAdapter().getCount() == 3);
		// With three cells, position 1 is now the second picture, so this tap opens the big image
		// with that file's path as "value".
		grid.performItemClick(null, 1, 1);
		final CommonSeeBigImageActivity big = next(CommonSeeBigImageActivity.class);
		assertEquals(((File) grid.getAdapter().getItem(1)).getAbsolutePath(), big.getIntent().getStringExtra("value"));
		// The progress bar hides once loading ends, after which the image view must hold a
		// drawable.
		waitFor(() -> big.findViewById(R.id.pb_commonSeeBigImage).getVisibility() == View.GONE);
		assertNotNull(((ImageView) big.findViewById(R.id.iv_commonSeeBigImage)).getDrawable());
		type(feedback, R.id.et_mineFeedBack, "希望能导出客户");
		tap(feedback, R.id.tv_mineFeedBack_send);
		waitForToast("感谢您的反馈");
		assertTrue(feedback.isFinishing());
	}

	static MineCollectActivity collections() {
		// Polls until the first page has filled the list with five rows.
		final MineCollectActivity list = row(ADMIN, R.id.rl_mainMine_collect, MineCollectActivity.class);
		waitFor(() -> count(list) == 5);
		return list;
	}

	private static int count(Activity a) {
		return count(a, R.id.lv_mineCollect_container);
	}

	static int count(Activity a, int listId) {
		ListView lv = (ListView) a.findViewById(listId);
		// Returns 0 while the list has no adapter, so waitFor can poll before the first load.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
	}

	private static void longPress(Activity a, int position) {
		ListView lv = (ListView) a.findViewById(R.id.lv_mineCollect_container);
		// Calls the long-click listener directly with a null view and the position as id, which is
		// enough for the delete dialog.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, position, position);
	}

	static MineCollectDetailsActivity details(MineCollectActivity list, int position) {
		ListView lv = (ListView) list.findViewById(R.id.lv_mineCollect_container);
		// Clicks the content area of a row view built from the adapter. The started details screen
		// is not launched by Robolectric, so it is built here from the pending intent.
		lv.getAdapter().getView(position, null, lv).findViewById(R.id.ll_mineCollectItem_showContent).performClick();
		Intent asked = asked(list);
		return Robolectric.buildActivity(MineCollectDetailsActivity.class, asked).setup().get();
	}

	@Test
	public void collectionsPageRefreshAndDeleteOnLongPress() {
		final MineCollectActivity list = collections();
		// onLoad returns true when it asks for another page, which adds a sixth row. The second
		// call returns false because nothing more is loaded. onRefresh goes back to the first page
		// of five.
		assertTrue(list.onLoad());
		waitFor(() -> count(list) == 6);
		assertFalse(list.onLoad());
		list.onRefresh();
		waitFor(() -> count(list) == 5);
		longPress(list, 0);
		// Cancel leaves the row in place. Only the second long press with confirm deletes it,
		// dropping the list to four. A refresh then shows five again and no empty-data view.
		tapDialog("取消");
		longPress(list, 0);
		tapDialog("确定");
		waitForToast("成功删除！");
		assertEquals(4, count(list));
		list.onRefresh();
		waitFor(() -> count(list) == 5);
		assertEquals(View.GONE, list.findViewById(R.id.in_mineCollect_isData).getVisibility());
	}

	@Test
	public void collectionDetailsDeletesAndReportsOneAlreadyDeleted() {
		final MineCollectActivity list = collections();
		MineCollectDetailsActivity details = details(list, 0);
		assertEquals("季度目标已下达", text(details, R.id.tv_mineCollectDetails_content));
		assertEquals("李丽", text(details, R.id.tv_mineCollectDetails_name));
		tap(details, R.id.iv_mineCollectDetials_more);
		tapDialog("删除");
		tapDialog("确定");
		waitForToast("删除成功");
		// The details result is fed back to the list by hand, since Robolectric does not deliver
		// it. The list drops the deleted row.
		shadowOf(list).receiveResult(details.getIntent(), Activity.RESULT_OK, shadowOf(details).getResultIntent());
		assertEquals(4, count(list));

		details = details(list, 0);
		// The row shown in details is deleted from the list first. Deleting it again from details
		// gets the already-gone toast, and the screen stays open.
		longPress(list, 0);
		tapDialog("确定");
		waitForToast("成功删除！");
		tap(details, R.id.iv_mineCollectDetials_more);
		tapDialog("删除");
		tapDialog("确定");
		waitForToast("该收藏已不存在");
		assertFalse(details.isFinishing());
	}

	@Test
	public void enterpriseSettingsAreEditedWithCityAndLogo() throws Exception {
		MainActivity main = mine(ADMIN);
		// Unlike the staff check in the first test, ADMIN sees the enterprise settings section.
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_mainMine_enterpriseSettings).getVisibility());
		tap(main, R.id.rl_mainMine_enterpriseSettings);
		final MineEnterpriseSettingsActivity company = next(MineEnterpriseSettingsActivity.class);
		waitFor(() -> text(company, R.id.et_userEnterpriseSettings_forShort).equals("示例科技"));
		assertEquals("020-5550110", text(company, R.id.et_userEnterpriseSettings_mobile));
		assertEquals("广东省广州市", text(company, R.id.tv_userEnterpriseSettings_city));
		type(company, R.id.et_userEnterpriseSettings_forShort, "");
		tap(company, R.id.tv_userEnterpriseSettings_submit);
		assertEquals("请输入公司简称", latestToast());
		type(company, R.id.et_userEnterpriseSettings_forShort, "示例");
		type(company, R.id.et_userEnterpriseSettings_mobile, "13800000000");
		// The fax is cleared here, and the reload below shows it as "0".
		type(company, R.id.et_userEnterpriseSettings_fax, "");
		tap(company, R.id.rl_userEnterpriseSettings_city);
		final CommonAlertCityActivity city = next(CommonAlertCityActivity.class);
		// The city picker starts with two entries. Tapping row 0 drills into a province whose
		// first child has id "4401". Tapping row 1 then picks a city and closes the picker.
		waitFor(() -> count(city, R.id.lv_commonAlertCity) == 2);
		tapItem(city, R.id.lv_commonAlertCity, 0);
		waitFor(() -> "4401".equals(((CommonCityResult) ((ListView) city.findViewById(R.id.lv_commonAlertCity)).getAdapter().getItem(0)).getId()));
		tapItem(city, R.id.lv_commonAlertCity, 1);
		assertTrue(city.isFinishing());
		assertEquals("广东省深圳市", text(company, R.id.tv_userEnterpriseSettings_city));
		tap(company, R.id.rl_userEnterpriseSettings_logo);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialogPicture_album).performClick();
		// The logo is picked from the album and then cropped, so answerAlbum is followed by
		// answerPicture for the crop intent.
		answerAlbum(company);
		answerPicture(company);
		final Dialog upload = ShadowDialog.getLatestDialog();
		// Submitting before the upload dialog closes would save without the new logo URL.
		waitFor(() -> !upload.isShowing());
		tap(company, R.id.tv_userEnterpriseSettings_submit);
		waitForToast("保存成功");
		assertTrue(company.isFinishing());

		final MineEnterpriseSettingsActivity again = row(ADMIN, R.id.rl_mainMine_enterpriseSettings, MineEnterpriseSettingsActivity.class);
		waitFor(() -> text(again, R.id.et_userEnterpriseSettings_forShort).equals("示例"));
		assertEquals("13800000000", text(again, R.id.et_userEnterpriseSettings_mobile));
		assertEquals("0", text(again, R.id.et_userEnterpriseSettings_fax));
		assertEquals("广东省深圳市", text(again, R.id.tv_userEnterpriseSettings_city));
		final CommonGetCompanyInfoResult[] read = new CommonGetCompanyInfoResult[1];
		// Reads the company back straight from the biz class for company 1001 to check the stored
		// logo URL.
		new CommonBizImpl(m -> read[0] = (CommonGetCompanyInfoResult) m.obj, "test").getCompanyInfo(1001);
		waitFor(() -> read[0] != null);
		assertTrue(read[0].getLogo().startsWith("http://api.app.example:8089/app/files/f"));
	}

	@Test
	public void accountCentreShowsEndDateDaysLeftAndSeats() throws Exception {
		final MineAccountCentreActivity account = row(ADMIN, R.id.rl_mainMine_account, MineAccountCentreActivity.class);
		waitFor(() -> text(account, R.id.tv_mineAccountCentre_total).length() > 0);
		// Days left is whole days from now to the end date, and integer division drops any part
		// day. For example, 2.9 days left shows as 2. The pattern has no zone, so it is parsed in
		// the default time zone.
		long days = (new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2030-12-31 23:59:59").getTime() - System.currentTimeMillis()) / 86400000L;
		assertEquals("2030-12-31 23:59:59（剩余" + days + "天）", text(account, R.id.tv_mineAccountCentre_expire));
		assertEquals("20人", text(account, R.id.tv_mineAccountCentre_total));
		assertEquals("6人", text(account, R.id.tv_mineAccountCentre_current));
	}
}
