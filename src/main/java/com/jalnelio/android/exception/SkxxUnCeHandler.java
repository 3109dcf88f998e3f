/*
 * Reports any uncaught throwable and then shows a crash dialog that lets the user exit or restart
 * the app. `uncaughtException` logs the error and builds a `FeedbackException` from the app
 * version, phone model, OS version, exception class name and full stack trace. It posts that as
 * JSON through `HttpForStringUtil`. It then starts a new thread that prepares its own `Looper`,
 * waits one second and shows the dialog over the activity that
 * `BaseActivity.getActivityInstance()` returns. Exit calls `ActivityManager.exit()`. Restart first
 * schedules `LoadActivity` through `AlarmManager` and then exits.
 */
package com.jalnelio.android.exception;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.activity.BaseActivity;
import com.jalnelio.android.activity.LoadActivity;
import com.jalnelio.android.application.SApplication;
import com.jalnelio.android.bean.param.FeedbackException;
import com.jalnelio.android.bean.param.RequestForObject;
import com.jalnelio.android.manager.ActivityManager;
import com.jalnelio.android.util.HttpForStringUtil;
import com.jalnelio.android.util.OptionsUtil;

/**
 * 全局未捕获异常处理:上报异常信息,并弹出退出/重启对话框
 */
public class SkxxUnCeHandler implements Thread.UncaughtExceptionHandler {

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		System.out.println("This is:" + thread.getName() + ",Message:"
				+ ex.getMessage());
		ex.printStackTrace();
		// The whole stack trace, taken as one string, becomes the error text of the report.
		String errorMsg = Log.getStackTraceString(ex);
		String urls = "http://api.company.example:8089/app/api/common/exception";
		FeedbackException param = new FeedbackException(OptionsUtil
				.getInstance().getPackageInfo().versionName,
				OptionsUtil.getInstance().getPhoneModel(), OptionsUtil
						.getInstance().getOSVersion(), ex.getClass().getName(),
				errorMsg);
		// The request is tagged "exception" and has null in its third argument.
		HttpForStringUtil.getInstance().sendJsonPost(
				new RequestForObject(urls, param, null, "exception"));
		new Thread() {
			@Override
			public void run() {
				// A `Dialog` can only be built on a thread that has a `Looper`, so one is prepared
				// on this new thread first.
				Looper.prepare();
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// The dialog is tied to whatever activity `BaseActivity` currently holds, not to
				// the application context.
				final Dialog dialog = new Dialog(
						BaseActivity.getActivityInstance(), R.style.MyDialog);
				Window win = dialog.getWindow();
				win.setContentView(R.layout.dialog_crash);
				TextView vSubmit = (TextView) win
						.findViewById(R.id.tv_dialogCrash_submit);
				TextView vRestart = (TextView) win
						.findViewById(R.id.tv_dialogCrash_restart);

				vSubmit.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						ActivityManager.getInstance().exit();
					}
				});

				vRestart.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(
								BaseActivity.getActivityInstance(),
								LoadActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// The `PendingIntent` is made from the application context, with request
						// code 0 and no flags. `FLAG_ACTIVITY_NEW_TASK` is needed because the
						// launch happens outside any activity.
						PendingIntent restartIntent = PendingIntent
								.getActivity(SApplication.mContext, 0, intent,
										0);

						AlarmManager mgr = (AlarmManager) SApplication.mContext
								.getSystemService(Context.ALARM_SERVICE);
						// `RTC` fires at wall-clock time `now + 1000 ms` and does not wake the
						// device. The alarm is set before exit, so the system still holds it after
						// the app's activities are gone.
						mgr.set(AlarmManager.RTC,
								System.currentTimeMillis() + 1000,
								restartIntent);
						ActivityManager.getInstance().exit();
						dialog.dismiss();
					}
				});

				dialog.show();

				// `loop()` blocks and keeps this thread dispatching events, so the dialog's click
				// listeners can run.
				Looper.loop();
			}

		}.start();
	}
}
