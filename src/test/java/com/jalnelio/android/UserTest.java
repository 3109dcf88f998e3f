/*
 * Drives the account screens through their views: sign-in, registration, the demo sign-in,
 * password recovery and the page for codes that never arrive. It also checks how an uncaught
 * exception is handled. Screens that need a code read it from Backend.lastSms once the screen
 * shows that the code went out. Most tests open the sign-in screen and follow one of its links
 * through fromLogin. Each check either compares the newest toast or waits for a server reply with
 * waitForToast. Each numbered mobile is picked so that it is either free or already registered in
 * the backend data, depending on the case under test.
 */
package com.jalnelio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.jalnelio.android.activity.LoadActivity;
import com.jalnelio.android.activity.MainActivity;
import com.jalnelio.android.activity.UserExperienceActivity;
import com.jalnelio.android.activity.UserLoginActivity;
import com.jalnelio.android.activity.UserLostPwsActivity;
import com.jalnelio.android.activity.UserRegirstActivity;
import com.jalnelio.android.activity.UserResetPasswordActivity;
import com.jalnelio.android.activity.UserUnreceivedAuthcodeActivity;
import com.jalnelio.android.bean.db.CommonLoginDb;
import com.jalnelio.android.constant.UserConstant;
import com.jalnelio.android.util.DbUtil;
import com.jalnelio.backend.Backend;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** Sign-in, register, demo sign-in, lost password, the page for codes that don't arrive, the crash report. */
public class UserTest extends AppTestBase {

	/**
	 * Opens the sign-in screen, taps the given link and returns the screen that this starts. A
	 * mismatched class fails inside next().
	 */
	private static <T extends android.app.Activity> T fromLogin(int link, Class<T> screen) {
		tap(open(UserLoginActivity.class), link);
		return next(screen);
	}

	/** Waits until the screen shows the code went out, then reads it from the SMS the gateway stand-in got. */
	private static String smsCode(String mobile, Callable<Boolean> sent) {
		// Reading the SMS before the sent condition holds could pick up no message or an older
		// one. The lost-password countdown test relies on this to get the second code.
		waitFor(sent);
		// Strips every non-digit, so any wording around the code is dropped and only the digits
		// are typed back in.
		return Backend.lastSms(mobile).replaceAll("\\D", "");
	}

	/** Taps the option with this text in the dialog shown last. */
	@Test
	public void signInRefusesWrongPasswordThenSavesTheRightOne() throws Exception {
		UserLoginActivity login = open(UserLoginActivity.class);
		// Both fields are empty, so the check stops on the client with a toast and makes no
		// request.
		tap(login, R.id.btn_userLogin_submit);
		assertEquals("账号/密码不能为空", latestToast());
		type(login, R.id.et_userLogin_username, STAFF);
		type(login, R.id.et_userLogin_pws, "654321");
		tap(login, R.id.btn_userLogin_submit);
		waitForToast("用户名或密码错误");
		// Nothing was started and no row was written, so a refused password neither navigates nor
		// stores credentials. findAll gives null for the empty table.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertNull(DbUtil.getInstance().findAll(Selector.from(CommonLoginDb.class)));
		type(login, R.id.et_userLogin_pws, PASSWORD);
		tap(login, R.id.btn_userLogin_submit);
		next(MainActivity.class);
		List<CommonLoginDb> saved = DbUtil.getInstance().findAll(Selector.from(CommonLoginDb.class));
		// The stored login belongs to the account that finally got through, not to the refused
		// attempt.
		assertEquals(STAFF, saved.get(0).getUsername());
		assertEquals("张伟", UserConstant.userInfo.getTruename());
	}

	@Test
	public void registerWithSmsCodeThenTheNewUserSignsIn() {
		String mobile = "13900000011";
		UserRegirstActivity reg = fromLogin(R.id.tv_userLogin_regirst, UserRegirstActivity.class);
		type(reg, R.id.et_userRegister_username, mobile);
		tap(reg, R.id.btn_userRegister_authCode);
		// The code button's label switching to the countdown prefix is the sign that the code was
		// sent.
		type(reg, R.id.et_userRegister_authCode, smsCode(mobile, () -> text(reg, R.id.btn_userRegister_authCode).startsWith("重新获取(")));
		type(reg, R.id.et_userRegister_password, "abc123");
		type(reg, R.id.et_userRegister_truename, "周敏");
		type(reg, R.id.et_userRegister_companyName, "新星贸易");
		tap(reg, R.id.rb_userRegister_woman);
		tap(reg, R.id.tv_userRegister_inviteCode);
		// Answering the dialog with yes is what makes the invite-code row visible, as the next
		// assertion checks.
		tapDialog("是");
		assertEquals(View.VISIBLE, reg.findViewById(R.id.rl_userRegister_inviteCode).getVisibility());
		type(reg, R.id.et_userRegister_inviteCode, "A100");
		tap(reg, R.id.btn_userRegister_submit);
		UserLoginActivity login = next(UserLoginActivity.class);
		assertEquals("注册成功", latestToast());
		// After a successful registration, the sign-in screen comes back with the new mobile
		// already filled in.
		assertEquals(mobile, text(login, R.id.et_userLogin_username));
		type(login, R.id.et_userLogin_pws, "abc123");
		tap(login, R.id.btn_userLogin_submit);
		next(MainActivity.class);
		assertEquals("周敏", UserConstant.userInfo.getTruename());
		// Choosing the woman radio button is stored as gender 0.
		assertEquals(0, (int) UserConstant.userInfo.getGender());
		assertEquals("新星贸易", UserConstant.userInfo.getCompanyName());
	}

	@Test
	public void registerChecksEachFieldAndATakenMobile() {
		String mobile = "13800000002";
		UserRegirstActivity reg = fromLogin(R.id.tv_userLogin_regirst, UserRegirstActivity.class);
		// Submitting with one field after another left empty shows the order in which the screen
		// validates: mobile, code, password, company name, then name.
		tap(reg, R.id.btn_userRegister_submit);
		assertEquals("请输入手机号", latestToast());
		type(reg, R.id.et_userRegister_username, "139222");
		tap(reg, R.id.btn_userRegister_authCode);
		assertEquals("请输入正确的手机号码", latestToast());
		// A malformed mobile is refused on the client, and the code button stays enabled because
		// no countdown starts.
		assertTrue(reg.findViewById(R.id.btn_userRegister_authCode).isEnabled());
		type(reg, R.id.et_userRegister_username, mobile);
		tap(reg, R.id.btn_userRegister_submit);
		// The number is now valid, but no code has been requested, so the code check fails next.
		assertEquals("验证码错误", latestToast());
		tap(reg, R.id.btn_userRegister_authCode);
		type(reg, R.id.et_userRegister_authCode, smsCode(mobile, () -> text(reg, R.id.btn_userRegister_authCode).startsWith("重新获取(")));
		tap(reg, R.id.btn_userRegister_submit);
		assertEquals("请输入密码", latestToast());
		type(reg, R.id.et_userRegister_password, "abc123");
		tap(reg, R.id.btn_userRegister_submit);
		assertEquals("请输入企业名称", latestToast());
		type(reg, R.id.et_userRegister_companyName, "新星贸易");
		tap(reg, R.id.btn_userRegister_submit);
		assertEquals("请输入姓名", latestToast());
		type(reg, R.id.et_userRegister_truename, "李丽");
		tap(reg, R.id.btn_userRegister_submit);
		// Every field passes on the client, and only the server refuses, because this mobile is
		// already registered. No screen is opened as a result.
		waitForToast("该手机号已注册");
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void demoSignInWithSmsCodeOpensMain() {
		String mobile = "13900000021";
		UserExperienceActivity demo = fromLogin(R.id.tv_userLogin_experience, UserExperienceActivity.class);
		tap(demo, R.id.btn_userLoginExperience_submit);
		assertEquals("请输入手机号码", latestToast());
		type(demo, R.id.et_experienc_imputphone, "1390000");
		tap(demo, R.id.btn_userLoginExperience_submit);
		assertEquals("请输入正确的手机号码", latestToast());
		type(demo, R.id.et_experienc_imputphone, mobile);
		tap(demo, R.id.btn_userLoginExperience_submit);
		// On this screen, the hint naming the mobile is the sign that the code went out. The same
		// input field then takes the code instead of the phone number.
		String code = smsCode(mobile, () -> text(demo, R.id.tv_userLoginExperience_hint).contains(mobile));
		// Appending a digit gives a code one character too long, which must be refused before the
		// correct one is tried.
		type(demo, R.id.et_experienc_imputphone, code + "0");
		tap(demo, R.id.btn_userLoginExperience_submit);
		assertEquals("请输入正确的验证码", latestToast());
		type(demo, R.id.et_experienc_imputphone, code);
		tap(demo, R.id.btn_userLoginExperience_submit);
		next(MainActivity.class);
		assertEquals(mobile, UserConstant.userInfo.getMobile());
		// The demo screen finishes itself once the main screen is started.
		assertTrue(demo.isFinishing());
	}

	@Test
	public void lostPasswordResetWithSmsCode() {
		String mobile = "13800000004";
		UserLostPwsActivity lost = fromLogin(R.id.tv_userLogin_lostPws, UserLostPwsActivity.class);
		type(lost, R.id.et_userLostPassword_phone, "13900000099");
		tap(lost, R.id.btn_userLostPassword_submit);
		// This number is not registered, so the server refuses it before any code is sent.
		waitForToast("该手机号未注册");
		type(lost, R.id.et_userLostPassword_phone, mobile);
		tap(lost, R.id.btn_userLostPassword_submit);
		// The code goes into the same phone field, as on the demo screen.
		type(lost, R.id.et_userLostPassword_phone, smsCode(mobile, () -> text(lost, R.id.tv_userLostPassword_hint).contains(mobile)));
		tap(lost, R.id.btn_userLostPassword_submit);
		UserResetPasswordActivity reset = next(UserResetPasswordActivity.class);
		tap(reset, R.id.btn_userResetPassword_submit);
		assertEquals("请输入新密码", latestToast());
		type(reset, R.id.et_userResetPassword_newPassword, "654321");
		type(reset, R.id.et_userResetPassword_confirm, "654320");
		tap(reset, R.id.btn_userResetPassword_submit);
		// The new password and its confirmation differ by one digit, and the screen refuses them
		// before sending anything.
		assertEquals("密码不一致", latestToast());
		type(reset, R.id.et_userResetPassword_confirm, "654321");
		tap(reset, R.id.btn_userResetPassword_submit);
		tapDialog("确定");
		UserLoginActivity login = next(UserLoginActivity.class);
		assertEquals(mobile, text(login, R.id.et_userLogin_username));
		type(login, R.id.et_userLogin_pws, PASSWORD);
		tap(login, R.id.btn_userLogin_submit);
		// The old password no longer works after the reset. Only the new one leads to the main
		// screen.
		waitForToast("用户名或密码错误");
		type(login, R.id.et_userLogin_pws, "654321");
		tap(login, R.id.btn_userLogin_submit);
		next(MainActivity.class);
	}

	@Test
	public void lostPasswordSendsANewCodeAfterTheCountdown() {
		String mobile = "13800000005";
		UserLostPwsActivity lost = fromLogin(R.id.tv_userLogin_lostPws, UserLostPwsActivity.class);
		type(lost, R.id.et_userLostPassword_phone, mobile);
		tap(lost, R.id.btn_userLostPassword_submit);
		smsCode(mobile, () -> text(lost, R.id.tv_userLostPassword_hint).contains(mobile));
		// The button is looked up before the clock moves, so the lambda below can watch the same
		// view.
		View again = lost.findViewById(R.id.btn_userLostPassword_authCode);
		// Advancing the main looper by 61 seconds runs out the countdown started by the first
		// code, and the button label switches back to offering a new code.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("重新获取验证码", text(lost, R.id.btn_userLostPassword_authCode));
		tap(lost, R.id.btn_userLostPassword_authCode);
		// The button turning disabled again means a second countdown started, so the SMS read
		// afterwards holds the new code.
		type(lost, R.id.et_userLostPassword_phone, smsCode(mobile, () -> !again.isEnabled()));
		tap(lost, R.id.btn_userLostPassword_submit);
		next(UserResetPasswordActivity.class);
	}

	@Test
	public void unreceivedCodePageOpensFromBothCodeScreens() {
		tap(fromLogin(R.id.tv_userLogin_lostPws, UserLostPwsActivity.class), R.id.tv_userLostPassword_authCode);
		UserUnreceivedAuthcodeActivity page = next(UserUnreceivedAuthcodeActivity.class);
		tap(page, R.id.iv_userUnreceivedAuthcode_back);
		// The back icon finishes the page.
		assertTrue(page.isFinishing());
		tap(fromLogin(R.id.tv_userLogin_experience, UserExperienceActivity.class), R.id.tv_userLoginExperience_authCode);
		next(UserUnreceivedAuthcodeActivity.class);
	}

	@Test
	public void uncaughtExceptionIsReportedAndTheDialogRestarts() throws Exception {
		UserLoginActivity login = open(UserLoginActivity.class);
		// The exception is thrown on a separate thread, so it reaches the uncaught-exception
		// handling without going through the main looper. join() makes sure the throw has happened
		// before the wait begins.
		Thread t = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		t.start();
		t.join();
		// Waits for both the stored report in the backend's exceptions table and a crash dialog
		// that is showing. Either one can appear first.
		waitFor(() -> table("exceptions") != null && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		JsonObject report = table("exceptions").get(0).getAsJsonObject();
		assertEquals("java.lang.IllegalStateException", report.get("exceptionName").getAsString());
		assertTrue(report.get("errorMsg").getAsString().contains("boom"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		View restart = dialog.findViewById(R.id.tv_dialogCrash_restart);
		// Posting the click puts it on the view's message queue, so it runs on the main thread
		// when the looper is driven.
		restart.post(restart::performClick);
		waitFor(() -> !dialog.isShowing());
		AlarmManager alarms = (AlarmManager) login.getSystemService(AlarmManager.class);
		// The restart is carried out through an alarm whose pending intent starts LoadActivity,
		// while the current screen finishes.
		assertEquals(LoadActivity.class.getName(), shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
		assertTrue(login.isFinishing());
	}
}
