/*
 * Splash screen that animates a slogan and, 3000 ms after each start, decides where to go. A first
 * run or a higher version name opens the guide, and missing or empty saved logins open the login
 * screen. Otherwise the newest saved credentials log in automatically. After a successful login,
 * onBizFinish chains MainBookBizImpl calls, with each listed result code triggering the next one,
 * until code 1070 opens the main screen. The timer is created in onStart and cancelled in onStop,
 * so leaving early stops the redirect.
 */
package com.jalnelio.android.activity;

import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.jalnelio.android.R;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.bean.db.CommonLoginDb;
import com.jalnelio.android.bean.db.VersionInfoForDb;
import com.jalnelio.android.bean.result.BaseResult;
import com.jalnelio.android.biz.CommonBizImpl;
import com.jalnelio.android.biz.MainBookBizImpl;
import com.jalnelio.android.manager.ActivityManager;
import com.jalnelio.android.util.DbUtil;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.OptionsUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * < 说明> 欢迎页面
 */
public class LoadActivity extends BaseActivity implements BaseBizInteface {
	public static final String TAG = "com.jalnelio.android.activity.LoadActivity";// TAG
	private TextView vTvSlogan;// bottom slogan
	/**
	 * In milliseconds; skip runs this long after each onStart.
	 */
	private static final long LOAD_TIME = 3000;// delay time
	/**
	 * Created in initData and used only after a successful login, to request further data.
	 */
	private MainBookBizImpl mBiz;
	private Timer loadFinishTimer;

	@Override
	protected void initView() {
		vTvSlogan = (TextView) findViewById(R.id.tv_userWelcome_slogan);
		Animation anim = AnimationUtils.loadAnimation(LoadActivity.this,// slogan
																		// display
																		// show
				R.anim.unzoom_in);
		// Overrides the duration in the animation resource, so the slogan finishes at 700 ms, well
		// within the 3000 ms delay.
		anim.setDuration(700L);
		vTvSlogan.setAnimation(anim);
	}

	@Override
	protected void initData() {
		mBiz = new MainBookBizImpl(LoadActivity.this, LoadActivity.TAG);
	}

	@Override
	protected int putContentView() {
		return R.layout.user_welcome;
	}

	@Override
	protected void addViewListener() {

	}

	@Override
	protected void setViewDisplay(boolean isLoad) {

	}

	@Override
	protected void onStart() {
		super.onStart();
		// A new timer is needed on each start because a cancelled java.util.Timer cannot schedule
		// again.
		loadFinishTimer = new Timer("loadFinishTimer");// new一个线程
		loadFinishTimer.schedule(new TimerTask() {// 执行线程
					@Override
					public void run() {
						// Runs on the timer's own thread, not the UI thread.
						skip();
					}
				}, LOAD_TIME);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancelling stops skip from running once the screen is stopped; returning later schedules
		// a full 3000 ms again.
		if (loadFinishTimer != null) {
			loadFinishTimer.cancel();
			loadFinishTimer = null;
		}
	}

	private void skip() {
		try {
			// Versions compare numerically, e.g. a stored 1.1 and a current 1.2 give 1.1 < 1.2, so
			// the guide shows once after the upgrade.
			double newVersionName = OptionsUtil.getInstance().getVersionName();// 获取此app的版本号
			int newVersionCode = OptionsUtil.getInstance().getVersionCode();// 获取此app的versionCode
			// Sorted by id descending, so this is the most recently saved version row.
			VersionInfoForDb oldVersionInfo = DbUtil.getInstance().findFirst(
					Selector.from(VersionInfoForDb.class).orderBy("id", true));// 获取旧版本的版本号
			// An equal or lower stored version skips the guide; a new row is saved each time the
			// guide is triggered.
			if (oldVersionInfo == null
					|| oldVersionInfo.getVersionName() < newVersionName) {// 每次安装此app时都是第一次安装 安装成功后覆盖版本号
				VersionInfoForDb version = new VersionInfoForDb(newVersionCode,
						newVersionName);
				DbUtil.getInstance().save(version);// 保存版本信息
				ActivityManager.getInstance().start(GuideActivity.class, null);// 跳转到引导页面
				finish();
			} else {
				boolean loginTableIsExist = DbUtil.getInstance().tableIsExist(
						CommonLoginDb.class);
				// Without the login table no credentials exist, so the login screen opens
				// directly.
				if (!loginTableIsExist) {
					ActivityManager.getInstance().start(UserLoginActivity.class,
							null);
					finish();
				} else {
					List<CommonLoginDb> loginParam = DbUtil
							.getInstance()
							.findAll(
									Selector.from(CommonLoginDb.class).orderBy(
											"id", true));
					if (loginParam == null || loginParam.isEmpty()) {
						ActivityManager.getInstance().start(
								UserLoginActivity.class, null);
						finish();
					} else {
						// Automatic login with the newest saved row; this screen stays open until
						// onBizFinish handles the reply.
						new CommonBizImpl(LoadActivity.this, LoadActivity.TAG)
								.login4LoadActivity(loginParam.get(0)
										.getUsername(), loginParam.get(0)
										.getPws());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while reading or writing the database falls back to the login screen.
			ActivityManager.getInstance()
					.start(UserLoginActivity.class, null);
			finish();
		}
	}

	@Override
	public Object putTag() {
		return LoadActivity.TAG;
	}

	@Override
	public void onBizFinish(Message msg) {
		if (msg.what == 0) {// 请求成功
			BaseResult t = (BaseResult) msg.obj;
			if (t.getCode() == 0) {
				// Login accepted: start the chain of data requests instead of opening the main
				// screen directly.
				mBiz.getNoGroup();
			} else {
				DialogUtil.getInstance().showTextToast("您的身份已过期,请重新登录");
				ActivityManager
						.getInstance()
						.start(UserLoginActivity.class, null);
				finish();
			}
		} else if (msg.what == 1000
				|| msg.what == 1001) {
			// Code 1000 or 1001 leads to the department request, and 1010 to the personnel
			// request.
			mBiz.getDepartments();
		} else if (msg.what == 1010) {
			mBiz.getPersonnel();
		} else if(msg.what == 1070){
			// Only code 1070 ends the chain, by opening the main screen.
			ActivityManager.getInstance().start(MainActivity.class, null);
			finish();
		}else {
			// Every other code, including request failures, is handled as an expired login.
			DialogUtil.getInstance().showTextToast("您的身份已过期,请重新登录");
			ActivityManager
					.getInstance()
					.start(UserLoginActivity.class, null);
			finish();
		}
	}
}
