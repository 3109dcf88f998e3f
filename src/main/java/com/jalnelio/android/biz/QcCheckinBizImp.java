/*
 * Sends the attendance requests (check-in, check state, today's check-in and check history) as
 * JSON posts and reports results to the BaseBizInteface passed to the constructor. Each request's
 * listener shows a loading dialog in onStart, keeps it in its own field and dismisses it in
 * onSuccess and onFailure, so onStart must run before either of those. Only server code 0 reaches
 * the interface, as a Message whose what names the request; other codes show the server's message
 * as a toast, and network failures send nothing to the interface either.
 */
package com.jalnelio.android.biz;

import android.app.Dialog;
import android.os.Message;

import com.android.volley.VolleyError;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.baseinteface.HttpRequestListener;
import com.jalnelio.android.bean.param.QcCheckInRequstParam;
import com.jalnelio.android.bean.param.Request;
import com.jalnelio.android.bean.param.RequestForObject;
import com.jalnelio.android.bean.result.BaseResult;
import com.jalnelio.android.bean.result.QcCheckInResult;
import com.jalnelio.android.bean.result.QcCheckStateResult;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.HttpForStringUtil;
import com.jalnelio.android.util.JSONUtil;

import java.util.ArrayList;

public class QcCheckinBizImp {
	/**
	 * Receives every result; it is called without a null check, so it must not be null.
	 */
	private BaseBizInteface mInteface;

	public QcCheckinBizImp(BaseBizInteface interFace) {
		mInteface = interFace;
	}

	/**
	 * 签到
	 * 
	 * @param TIME
	 * @param MapCity
	 * @param MapAddress
	 * @param MapXY
	 * @param TAG
	 */
	public void checkIn(int TIME, String MapCity, String MapAddress,
			String MapXY, String TAG) {
		QcCheckInRequstParam param = new QcCheckInRequstParam(TIME, MapCity,
				MapAddress, MapXY);
		// TIME selects only the result code: 0, 1 and 2 post the same URL and parameters and
		// report what 100, 101 or 102 with the server's message in obj; any other value sends no
		// request.
		switch (TIME) {
		case 0:
			RequestForObject requstObj = new RequestForObject(
					"http://api.vendor.example:8089/skxx/api/attendance/checkIn", param, new HttpRequestListener() {
						// onSuccess and onFailure dereference this field, so they rely on onStart
						// having set it first.
						private Dialog dialog;

						@Override
						public void onSuccess(BaseResult t) {
							if (t.getCode() == 0) {
								Message msg = new Message();
								msg.what = 100;
								msg.obj = t.getMessage();
								onFinish(msg);
							} else {
								DialogUtil.getInstance().showTextToast(
										t.getMessage());
							}
							// The dialog is dismissed after the result is handled, on both the
							// success and the server-error path.
							dialog.dismiss();
						}

						@Override
						public void onStart() {
							dialog = DialogUtil.getInstance()
									.showLoadGifDialog();
						}

						@Override
						public void onFailure(VolleyError error) {
							// The network error text is toasted with a suffix; no result is sent
							// to the interface.
							DialogUtil.getInstance().showTextToast(
									error + "错误");
							dialog.dismiss();
						}

						@Override
						public void onCancel(Object tag) {

						}
					}, TAG);
			HttpForStringUtil.getInstance().sendJsonPost(requstObj);
			break;
		case 1:
			// Same request as case 0, differing only in reporting what 101.
			RequestForObject requstObj1 = new RequestForObject(
					"http://api.vendor.example:8089/skxx/api/attendance/checkIn", param, new HttpRequestListener() {
						private Dialog dialog;

						@Override
						public void onSuccess(BaseResult t) {
							if (t.getCode() == 0) {
								Message msg = new Message();
								msg.what = 101;
								msg.obj = t.getMessage();
								onFinish(msg);
							} else {
								DialogUtil.getInstance().showTextToast(
										t.getMessage());
							}
							dialog.dismiss();
						}

						@Override
						public void onStart() {
							dialog = DialogUtil.getInstance()
									.showLoadGifDialog();
						}

						@Override
						public void onFailure(VolleyError error) {
							DialogUtil.getInstance().showTextToast(
									error + "错误");
							dialog.dismiss();
						}

						@Override
						public void onCancel(Object tag) {

						}
					}, TAG);
			HttpForStringUtil.getInstance().sendJsonPost(requstObj1);

			break;
		case 2:
			// Same request as case 0, differing only in reporting what 102.
			RequestForObject requstObj2 = new RequestForObject(
					"http://api.vendor.example:8089/skxx/api/attendance/checkIn", param, new HttpRequestListener() {
						private Dialog dialog;

						@Override
						public void onSuccess(BaseResult t) {
							if (t.getCode() == 0) {
								Message msg = new Message();
								msg.what = 102;
								msg.obj = t.getMessage();
								onFinish(msg);
							} else {
								DialogUtil.getInstance().showTextToast(
										t.getMessage());
							}
							dialog.dismiss();
						}

						@Override
						public void onStart() {
							dialog = DialogUtil.getInstance()
									.showLoadGifDialog();
						}

						@Override
						public void onFailure(VolleyError error) {
							DialogUtil.getInstance().showTextToast(
									error + "错误");
							dialog.dismiss();
						}

						@Override
						public void onCancel(Object tag) {

						}
					}, TAG);
			HttpForStringUtil.getInstance().sendJsonPost(requstObj2);

			break;
		}
	}

	/**
	 * 查询签到状态
	 * 
	 * @param Time
	 * @param TAG
	 */
	public void getCheckState(int Time, String TAG) {
		// Time is an int, so it goes into the JSON unquoted.
		String param = "{\"time\":" + Time + "}";
		HttpForStringUtil.getInstance().sendJsonPost(
				new Request("http://api.vendor.example:8089/skxx/api/attendance/getCheckState",
						new HttpRequestListener() {
							private Dialog dialog;

							@Override
							public void onSuccess(BaseResult t) {
								// Code 0 reports what 110 with the parsed QcCheckStateResult in
								// obj.
								if (t.getCode() == 0) {
									Message msg = new Message();
									msg.what = 110;
									QcCheckStateResult info = t
											.getData(QcCheckStateResult.class);
									msg.obj = info;
									onFinish(msg);
								} else {
									DialogUtil.getInstance().showTextToast(
											t.getMessage());
								}
								dialog.dismiss();
							}

							@Override
							public void onStart() {
								dialog = DialogUtil.getInstance()
										.showLoadGifDialog();
							}

							@Override
							public void onFailure(VolleyError error) {
								// A network failure only closes the dialog: no toast and no
								// result, so the caller gets no callback.
								dialog.dismiss();
							}

							@Override
							public void onCancel(Object tag) {

							}
						}, TAG, param));
	}

	/**
	 * 查询今日签到
	 * 
	 * @param userId
	 * @param TAG
	 */
	public void getCheckToday(int userId, String TAG) {
		String param = "{\"userId\":" + userId + "}";
		HttpForStringUtil.getInstance().sendJsonPost(
				new Request("http://api.vendor.example:8089/skxx/api/attendance/getCheckToday",
						new HttpRequestListener() {
							private Dialog dialog;

							@Override
							public void onSuccess(BaseResult t) {
								if (t.getCode() == 0) {
									Message msg = new Message();
									// Code 0 reports what 120 with the data parsed as
									// QcCheckInResult in obj.
									msg.what = 120;
									QcCheckInResult info = t
											.getData(QcCheckInResult.class);
									msg.obj = info;
									onFinish(msg);
								} else {
									DialogUtil.getInstance().showTextToast(
											t.getMessage());
								}
								dialog.dismiss();
							}

							@Override
							public void onStart() {
								dialog = DialogUtil.getInstance()
										.showLoadGifDialog();
							}

							@Override
							public void onFailure(VolleyError error) {
								// As in getCheckState, a network failure only closes the dialog
								// and reports nothing.
								dialog.dismiss();
							}

							@Override
							public void onCancel(Object tag) {

							}
						}, TAG, param));
	}

	/***
	 * 获取历史签到记录
	 * 
	 * @param UID
	 * @param TAG
	 */
	public void getCheckHistory(int UID, String TAG) {
		String param = "{\"userId\":" + UID + "}";
		HttpForStringUtil.getInstance().sendJsonPost(
				new Request("http://api.vendor.example:8089/skxx/api/attendance/getCheckHistory",
						new HttpRequestListener() {

							private Dialog dialog;

							@Override
							public void onSuccess(BaseResult t) {
								if (t.getCode() == 0) {
									// Code 0 branches on the total count: a non-zero count reports
									// 100 with a list in obj, and zero reports 200 with no obj.
									if (t.getTotalCount() != 0) {
										Message msg = new Message();
										msg.what = 100;

										// fromJsonForList parses the raw data field into an
										// ArrayList of QcCheckInResult.
										ArrayList<QcCheckInResult> list = JSONUtil
												.getInstance()
												.fromJsonForList(
														t.getData(),
														QcCheckInResult.class);
										msg.obj = list;
										onFinish(msg);
									} else {
										Message msg = new Message();
										msg.what = 200;
										onFinish(msg);
									}
								} else {
									DialogUtil.getInstance().showTextToast(
											t.getMessage());
								}
								dialog.dismiss();
							}

							@Override
							public void onStart() {
								dialog = DialogUtil.getInstance()
										.showLoadGifDialog();
							}

							@Override
							public void onFailure(VolleyError error) {
								dialog.dismiss();
							}

							@Override
							public void onCancel(Object tag) {

							}
						}, TAG, param));

	}

	/**
	 * Forwards straight to the interface given at construction, with no null check.
	 */
	private void onFinish(Message msg) {
		mInteface.onBizFinish(msg);
	}

}
