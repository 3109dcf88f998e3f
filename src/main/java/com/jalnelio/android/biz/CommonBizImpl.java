/*
 * Wraps the account, company, region, feedback and version-check calls to the app's server. Each
 * method posts one request and reports back through the single BaseBizInteface given to the
 * constructor. Every call goes through HttpForStringUtil. Its callbacks turn the reply into an
 * android.os.Message whose what field encodes success, server rejection or network failure (mostly
 * 30x0, 30x1 and 30x2 per call) and whose obj carries parsed data. Login-type calls also set the
 * shared UserConstant.userInfo and sign in to MsgBizImpl, and login and login4LoadActivity save
 * credentials with DbUtil. Loading dialogs and toasts come from DialogUtil: shown in onStart,
 * hidden in the other callbacks.
 */
package com.jalnelio.android.biz;

import android.app.Dialog;
import android.os.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.baseinteface.HttpRequestListener;
import com.jalnelio.android.bean.db.CommonLoginDb;
import com.jalnelio.android.bean.param.CommonAlertPasswordParam;
import com.jalnelio.android.bean.param.CommonFeedBackParam;
import com.jalnelio.android.bean.param.CommonLoginParam;
import com.jalnelio.android.bean.param.CommonRegisterParam;
import com.jalnelio.android.bean.param.Request;
import com.jalnelio.android.bean.param.RequestForObject;
import com.jalnelio.android.bean.result.BaseResult;
import com.jalnelio.android.bean.result.CommonCityResult;
import com.jalnelio.android.bean.result.CommonGetCompanyInfoResult;
import com.jalnelio.android.bean.result.CommonLoginResult;
import com.jalnelio.android.bean.result.CommonVersionResult;
import com.jalnelio.android.bean.result.MineCompanyPayResult;
import com.jalnelio.android.constant.HttpConstant;
import com.jalnelio.android.constant.UserConstant;
import com.jalnelio.android.util.CalculateUtil;
import com.jalnelio.android.util.DbUtil;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.HttpForStringUtil;
import com.jalnelio.android.util.JSONUtil;
import com.jalnelio.android.util.OptionsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @function 用户业务逻辑
 * 
 */
public class CommonBizImpl {
	/**
	 * Receives every outcome of this class through onBizFinish. One instance serves all requests
	 * made here, so the what code is how a receiver tells the calls apart.
	 */
	private BaseBizInteface mInteface;
	/**
	 * Passed as the tag of each request built here, except getUserInfo, which uses its own
	 * argument, and examineVersion, which sends none.
	 */
	private Object TAG;

	public CommonBizImpl(BaseBizInteface inteface, Object TAG) {
		this.mInteface = inteface;
		this.TAG = TAG;
	}

	/**
	 * Single exit to the interface. The message can be null: register and forgetPwd report success
	 * with null, and getUserInfo reports a network failure with null. Implementations must check
	 * before reading what or obj.
	 */
	private void onFinish(Message msg) {
		mInteface.onBizFinish(msg);
	}

	/**
	 * 登录
	 */
	public void login(final String username, final String pws) {

		final CommonLoginParam param = new CommonLoginParam(username, pws);
		// Cleared before the request is sent, so the cookie held in the shared constant is dropped
		// even if the login then fails.
		HttpConstant.cookie = null;// 清空session
		RequestForObject request = new RequestForObject(
				"http://api.service.example:8089/app/api/common/login",
				param, new HttpRequestListener() {
					// Created in onStart and dismissed in each of the other three callbacks.
					// register, lostPwsTest and forgetPwd follow the same pattern.
					private Dialog dialog;

					@Override
					public void onSuccess(BaseResult t) {
						dialog.dismiss();
						// Code 0 means the server accepted the login. Any other code only shows
						// the server's message as a toast, and the interface is not notified.
						if (t.getCode() == 0) {
							// Set before the MsgBizImpl call below, which reads the user id from
							// it.
							UserConstant.userInfo = t
									.getData(CommonLoginResult.class);
							// Saves the username and password as given. A database failure is only
							// printed, and the login still completes.
							try {
								DbUtil.getInstance().save(
										new CommonLoginDb(username, pws));
							} catch (DbException e) {
								e.printStackTrace();
							}
							Message msg = new Message();
							// Always 0 here, since this branch is reached only when the code is 0.
							msg.what = t.getCode();
							msg.obj = t.getData(CommonLoginResult.class);
							onFinish(msg);
							// 登录消息
							MsgBizImpl.getInstance().login(
									UserConstant.userInfo.getId() + "",
									param.getPassword());
						} else {
							DialogUtil.getInstance()
									.showTextToast(t.getMessage());
						}
					}

					@Override
					public void onStart() {
						dialog = DialogUtil.getInstance().showLoadGifDialog();
					}

					@Override
					public void onFailure(VolleyError error) {
						dialog.dismiss();
					}

					@Override
					public void onCancel(Object tag) {
						dialog.dismiss();
					}
				}, TAG);
		HttpForStringUtil.getInstance().sendJsonPost(request);
	}

	/**
	 * 加载界面--登录
	 */
	public void login4LoadActivity(final String username, final String pws) {

		// Same request as login but with no dialog, toast or cookie reset. Every server reply is
		// reported, so the caller must read the code from the BaseResult in obj.
		final CommonLoginParam param = new CommonLoginParam(username, pws);
		RequestForObject request = new RequestForObject(
				"http://api.service.example:8089/app/api/common/login",
				param, new HttpRequestListener() {
					@Override
					public void onSuccess(BaseResult t) {
						// Both branches send what 0 with the whole BaseResult. Only the success
						// branch stores the user, saves credentials and signs in to MsgBizImpl.
						if (t.getCode() == 0) {
							UserConstant.userInfo = t
									.getData(CommonLoginResult.class);
							try {
								DbUtil.getInstance().save(
										new CommonLoginDb(username, pws));
							} catch (DbException e) {
								e.printStackTrace();
							}
							Message msg = new Message();
							msg.what = 0;
							msg.obj = t;
							onFinish(msg);
							// 登录消息
							MsgBizImpl.getInstance().login(
									UserConstant.userInfo.getId() + "",
									param.getPassword());
						} else {
							Message msg = new Message();
							msg.what = 0;
							msg.obj = t;
							onFinish(msg);
						}
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFailure(VolleyError error) {
						// A network failure is the only case reported as what 1, with the
						// VolleyError as obj. A cancellation reports nothing.
						Message msg = new Message();
						msg.what = 1;
						msg.obj = error;
						onFinish(msg);
					}

					@Override
					public void onCancel(Object tag) {
					}
				}, TAG);
		HttpForStringUtil.getInstance().sendJsonPost(request);
	}

	/**
	 * 注册
	 */
	public void register(String mobile, String password, String truename,
			int gender, String companyName, String code) {
		// The password is hashed with str2md5 before it goes into the request; the other fields
		// are sent as given.
		CommonRegisterParam param = new CommonRegisterParam(mobile,
				CalculateUtil.getInstance().str2md5(password), truename,
				gender, companyName, code);
		String url = "http://api.service.example:8089/app/api/common/register";
		HttpForStringUtil.getInstance().sendJsonPost(
				new RequestForObject(url, param, new HttpRequestListener() {
					private Dialog mLoadDialog;

					@Override
					public void onSuccess(BaseResult t) {
						mLoadDialog.dismiss();
						// Success notifies with a null message. The server message is toasted in
						// both cases, so a rejected registration only shows the toast.
						if (t.getCode() == 0) {
							onFinish(null);
						}
						DialogUtil.getInstance().showTextToast(t.getMessage());
					}

					@Override
					public void onStart() {
						mLoadDialog = DialogUtil.getInstance()
								.showLoadGifDialog();
					}

					@Override
					public void onFailure(VolleyError error) {
						mLoadDialog.dismiss();
					}

					@Override
					public void onCancel(Object tag) {
						mLoadDialog.dismiss();
					}
				}, TAG));
	}

	/**
	 * 获取个人信息
	 */
	public void getUserInfo(String TAG) {
		// The argument named TAG hides the field, so this request is tagged with the caller's
		// value.
		String url = "http://api.service.example:8089/app/api/common/getUserInfo";
		// The body comes from getTimeJson; no user fields are sent.
		String json = JSONUtil.getInstance().getTimeJson();
		HttpForStringUtil.getInstance().sendJsonPost(
				new Request(url, new HttpRequestListener() {
					@Override
					public void onSuccess(BaseResult t) {
						// what stays 0 and obj carries the raw BaseResult whatever its code, so
						// the receiver checks the code itself.
						Message msg = new Message();
						msg.obj = t;
						onFinish(msg);
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFailure(VolleyError error) {
						// A failure is reported as a null message.
						onFinish(null);
					}

					@Override
					public void onCancel(Object tag) {
					}
				}, TAG, json));
	}

	/**
	 * 体验帐号
	 */
	public void experience(final String mobile) {
		String loginDevice = OptionsUtil.getInstance().getIMEI();
		// JSONObject.quote escapes each value and wraps it in double quotes. A mobile of 123 gives
		// {"mobile":"123","loginStyle":"android","loginDevice":...}, and a value containing a
		// quote still yields valid JSON.
		String json = "{\"mobile\":" + JSONObject.quote(mobile)
				+ ",\"loginStyle\":\"android\",\"loginDevice\":"
				+ JSONObject.quote(loginDevice) + "}";
		String url = "http://api.service.example:8089/app/api/common/quickRegister";
		HttpForStringUtil.getInstance().sendJsonPost(
				new Request(url, new HttpRequestListener() {
					@Override
					public void onSuccess(BaseResult t) {
						Message msg = new Message();
						// Success stores the user like login but saves nothing to the database.
						// The MsgBizImpl login uses the md5 of the mobile as its password.
						if (t.getCode() == 0) {
							UserConstant.userInfo = t
									.getData(CommonLoginResult.class);
							// 3080, 3081 and 3082 are also the codes examineVersion sends, so a
							// receiver handling both must know which call it made.
							msg.what = 3080;
							msg.obj = t.getData(CommonLoginResult.class);
							onFinish(msg);
							MsgBizImpl.getInstance().login(
									UserConstant.userInfo.getId()
											+ "",
									CalculateUtil.getInstance()
											.str2md5(mobile));
						} else {
							msg.what = 3081;
							onFinish(msg);
							DialogUtil.getInstance()
									.showTextToast(t.getMessage());
						}
						// The dialog is shown and hidden through DialogUtil itself rather than a
						// held reference, as in alertPassword, editCompany, logOut and feedback.
						DialogUtil.getInstance().hideDialog();
					}

					@Override
					public void onStart() {
						DialogUtil.getInstance().showLoadGifDialog();
					}

					@Override
					public void onFailure(VolleyError error) {
						DialogUtil.getInstance().hideDialog();
						Message msg = new Message();
						msg.what = 3082;
						onFinish(msg);
					}

					@Override
					public void onCancel(Object tag) {
					}
				}, TAG, json));
	}

	/**
	 * 检查手机号是否有效
	 */
	public void lostPwsTest(String phone) {
		// quote escapes the phone number and adds its surrounding quotes.
		String json = "{\"mobile\":" + JSONObject.quote(phone) + "}";
		String url = "http://api.service.example:8089/app/api/common/checkForgetMobile";
		HttpForStringUtil.getInstance().sendJsonPost(
				new Request(url, new HttpRequestListener() {
					private Dialog dialog;

					@Override
					public void onSuccess(BaseResult t) {
						dialog.dismiss();
						// Only success reaches the interface, as what 0 with no obj; a rejected
						// number just shows the server's message.
						if (t.getCode() == 0) {
							Message msg = new Message();
							msg.what = 0;
							onFinish(msg);
						} else {
							DialogUtil.getInstance()
									.showTextToast(t.getMessage());
						}
					}

					@Override
					public void onStart() {
						dialog = DialogUtil.getInstance().showLoadGifDialog();
					}

					@Override
					public void onFailure(VolleyError error) {
						dialog.dismiss();
					}

					@Override
					public void onCancel(Object tag) {
						dialog.dismiss();
					}
				}, TAG, json));
	}

	/**
	 * 忘记密码-重置密码
	 */
	public void forgetPwd(String mobile, String pwd) {
		String url = "http://api.service.example:8089/app/api/common/forgetPwd";
		// The new password is sent only as its str2md5 digest; the mobile is escaped by quote.
		String md5Pwd = CalculateUtil.getInstance().str2md5(pwd);
		String json = "{\"mobile\":" + JSONObject.quote(mobile)
				+ ",\"newPwd\":\"" + md5Pwd + "\"}";
		HttpForStringUtil.getInstance().sendJsonPost(
				new Request(url, new HttpRequestListener() {
					private Dialog dialog;

					@Override
					public void onSuccess(BaseResult t) {
						dialog.dismiss();
						if (t.getCode() == 0) {
							// Success is signalled with a null message.
							onFinish(null);
						} else {
							DialogUtil.getInstance()
									.showTextToast(t.getMessage());
						}
					}

					@Override
					public void onStart() {
						dialog = DialogUtil.getInstance().showLoadGifDialog();
					}

					@Override
					public void onFailure(VolleyError error) {
						dialog.dismiss();
					}

					@Override
					public void onCancel(Object tag) {
						dialog.dismiss();
					}
				}, TAG, json));
	}

	/**
	 * 修改密码
	 */
	public void alertPassword(String oldPwd, String newPwd) {
		// Reads the username from UserConstant.userInfo, so this must only be called after a login
		// has set it. Both passwords go into the param unchanged.
		CommonAlertPasswordParam param = new CommonAlertPasswordParam(
				UserConstant.userInfo.getUsername(), oldPwd, newPwd);
		String url = "http://api.service.example:8089/app/api/common/changePwd";
		HttpForStringUtil.getInstance().sendJsonPost(
				new RequestForObject(url, param, new HttpRequestListener() {
					@Override
					public void onSuccess(BaseResult t) {
						DialogUtil.getInstance().hideDialog();
						Message msg = new Message();
						if (t.getCode() == 0) {
							// 3010 is success, 3011 a server rejection, 3012 a network failure.
							msg.what = 3010;
							// 删除数据库登录记录
							try {
								// Removes every saved login row for this username, so no stored
								// row keeps the old password.
								DbUtil.getInstance().delete(
										CommonLoginDb.class,
										WhereBuilder.b("username", "=",
												UserConstant.userInfo
														.getUsername()));
							} catch (DbException e) {
								e.printStackTrace();
							}
						} else {
							msg.what = 3011;
						}
						// The toast is shown for both outcomes, before the interface is notified.
						DialogUtil.getInstance().showTextToast(t.getMessage());
						onFinish(msg);
					}

					@Override
					public void onStart() {
						DialogUtil.getInstance().showLoadGifDialog();
					}

					@Override
					public void onFailure(VolleyError error) {
						DialogUtil.getInstance().hideDialog();
						Message msg = new Message();
						msg.what = 3012;
						onFinish(msg);
					}

					@Override
					public void onCancel(Object tag) {
					}
				}, TAG));
	}

	/**
	 * 获取单位信息
	 */
	public void getCompanyInfo(int companyId) {
		// The body holds the single key id with companyId.
		String json = JSONUtil.getInstance().getIntJson("id", companyId);
		String url = "http://api.service.example:8089/app/api/common/getCompany";
		HttpForStringUtil.getInstance().sendJsonPost(
				new Request(url, new HttpRequestListener() {
					@Override
					public void onSuccess(BaseResult t) {
						Message msg = new Message();
						// 3020 carries the parsed CommonGetCompanyInfoResult, 3021 is a server
						// rejection and 3022 a network failure. No dialog or toast is shown.
						if (t.getCode() == 0) {
							msg.what = 3020;
							msg.obj = t
									.getData(CommonGetCompanyInfoResult.class);
						} else {
							msg.what = 3021;
						}
						onFinish(msg);
					}

					@Override
					public void onStart() {

					}

					@Override
					public void onFailure(VolleyError error) {
						Message msg = new Message();
						msg.what = 3022;
						onFinish(msg);
					}

					@Override
					public void onCancel(Object tag) {
					}
				}, TAG, json));
	}

	/**
	 * 选择地区
	 * 
	 * @param parentId
	 */
	public void getCity(final int parentId) {
		// The body holds the key parentId.
		String json = JSONUtil.getInstance().getIntJson("parentId", parentId);
		String url = "http://api.service.example:8089/app/api/common/getCity";
		HttpForStringUtil.getInstance().sendJsonPost(
				new Request(url, new HttpRequestListener() {
					@Override
					public void onSuccess(BaseResult t) {
						Message msg = new Message();
						if (t.getCode() == 0) {
							msg.what = 3030;
							// arg1 echoes the requested parentId, so the receiver knows which
							// level the list in obj belongs to. That list holds CommonCityResult
							// items parsed from data.
							msg.arg1 = parentId;
							msg.obj = JSONUtil
									.getInstance()
									.fromJsonForList(t.getData(),
											CommonCityResult.class);
						} else {
							// 3031 is a server rejection; 3032 below is a network failure.
							msg.what = 3031;
						}
						onFinish(msg);
					}

					@Override
					public void onStart() {

					}

					@Override
					public void onFailure(VolleyError error) {
						Message msg = new Message();
						msg.what = 3032;
						onFinish(msg);
					}

					@Override
					public void onCancel(Object tag) {
					}
				}, TAG, json));
	}

	/**
	 * 选择地区
	 * 
	 * @param parentId
	 */
	public void getCity(String parentId) {
		// Integer.parseInt throws NumberFormatException for null or non-numeric text. "12" becomes
		// 12 and goes through the int overload.
		getCity(Integer.parseInt(parentId));
	}

	/**
	 * 编辑单位信息
	 */
	public void editCompany(CommonGetCompanyInfoResult param) {
		// The whole CommonGetCompanyInfoResult is sent as the body, so the caller fills it with
		// the edited values.
		String url = "http://api.service.example:8089/app/api/common/editCompany";
		HttpForStringUtil
				.getInstance()
				.sendJsonPost(
						new RequestForObject(url, param,
								new HttpRequestListener() {
									@Override
									public void onSuccess(BaseResult t) {
										DialogUtil.getInstance().hideDialog();
										Message msg = new Message();
										if (t.getCode() == 0) {
											// 3040 means accepted and 3041 rejected, with the
											// server message toasted either way. 3042 below is a
											// network failure.
											msg.what = 3040;
										} else {
											msg.what = 3041;
										}
										DialogUtil.getInstance().showTextToast(
												t.getMessage());
										onFinish(msg);
									}

									@Override
									public void onStart() {
										DialogUtil.getInstance()
												.showLoadGifDialog();
									}

									@Override
									public void onFailure(VolleyError error) {
										DialogUtil.getInstance().hideDialog();
										Message msg = new Message();
										msg.what = 3042;
										onFinish(msg);
									}

									@Override
									public void onCancel(Object tag) {
									}
								}, TAG));
	}

	/**
	 * 退出
	 */
	public void logOut() {
		// Only the time JSON is sent as the body.
		String json = JSONUtil.getInstance().getTimeJson();
		String url = "http://api.service.example:8089/app/api/common/logout";
		HttpForStringUtil.getInstance().sendJsonPost(
				new Request(url, new HttpRequestListener() {
					@Override
					public void onSuccess(BaseResult t) {
						DialogUtil.getInstance().hideDialog();
						Message msg = new Message();
						if (t.getCode() == 0) {
							// On success MsgBizImpl is logged out too. A rejection toasts the
							// message and sends 3051; a network failure sends 3052.
							msg.what = 3050;
							MsgBizImpl.getInstance().logout();
						} else {
							msg.what = 3051;
							DialogUtil.getInstance().showTextToast(
									t.getMessage());
						}
						onFinish(msg);
					}

					@Override
					public void onStart() {
						DialogUtil.getInstance().showLoadGifDialog();
					}

					@Override
					public void onFailure(VolleyError error) {
						DialogUtil.getInstance().hideDialog();
						Message msg = new Message();
						msg.what = 3052;
						onFinish(msg);
					}

					@Override
					public void onCancel(Object tag) {
					}
				}, TAG, json));
	}

	/**
	 * 单位缴费信息
	 */
	public void getCompanyPay(int id) {
		// The body holds the key id.
		String json = JSONUtil.getInstance().getIntJson("id", id);

		String url = "http://api.service.example:8089/app/api/common/getCompanyPay";
		HttpForStringUtil.getInstance().sendJsonPost(
				new Request(url, new HttpRequestListener() {
					@Override
					public void onSuccess(BaseResult t) {
						Message msg = new Message();
						if (t.getCode() == 0) {
							// 3060 carries MineCompanyPayResult, 3061 also toasts the server
							// message, and 3062 is a network failure.
							msg.what = 3060;
							msg.obj = t.getData(MineCompanyPayResult.class);
						} else {
							msg.what = 3061;
							DialogUtil.getInstance().showTextToast(
									t.getMessage());
						}
						onFinish(msg);
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFailure(VolleyError error) {
						Message msg = new Message();
						msg.what = 3062;
						onFinish(msg);
					}

					@Override
					public void onCancel(Object tag) {
					}
				}, TAG, json));

	}

	/**
	 * 意见反馈
	 */
	public void feedback(CommonFeedBackParam param) {
		// The param object is sent as the body.
		String url = "http://api.service.example:8089/app/api/common/userback";
		HttpForStringUtil
				.getInstance()
				.sendJsonPost(
						new RequestForObject(url, param,
								new HttpRequestListener() {
									@Override
									public void onSuccess(BaseResult t) {
										DialogUtil.getInstance().hideDialog();
										Message msg = new Message();
										if (t.getCode() == 0) {
											// 3070 means accepted, 3071 rejected and 3072 a
											// network failure. Both server outcomes toast the
											// message.
											msg.what = 3070;
										} else {
											msg.what = 3071;
										}
										DialogUtil.getInstance().showTextToast(
												t.getMessage());
										onFinish(msg);
									}

									@Override
									public void onStart() {
										DialogUtil.getInstance()
												.showLoadGifDialog();
									}

									@Override
									public void onFailure(VolleyError error) {
										DialogUtil.getInstance().hideDialog();
										Message msg = new Message();
										msg.what = 3072;
										onFinish(msg);
									}

									@Override
									public void onCancel(Object tag) {
										// Among the calls that drive the dialog through
										// DialogUtil, only this one also hides it on cancel.
										DialogUtil.getInstance().hideDialog();
									}
								}, TAG));
	}

	/**
	 * 查询版本
	 */
	public void examineVersion() {
		// A plain GET of a JSON document, handled with Volley listeners instead of
		// HttpRequestListener and sent with no tag.
		String url = "http://api.service.example:8089/app/down/version.js";
		HttpForStringUtil.getInstance().sendGet(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Message msg = new Message();
						try {
							// Expects an android object holding version, message and apk strings.
							// A missing key or malformed JSON raises JSONException and is sent as
							// 3081.
							JSONObject jsonObject = new JSONObject(response);
							JSONObject objectAndroid = jsonObject
									.getJSONObject("android");
							// The version string is read as a double, so "1.2" becomes 1.2.
							double version = Double.parseDouble(objectAndroid
									.getString("version"));
							String message = objectAndroid.getString("message");
							String apkPath = objectAndroid.getString("apk");
							CommonVersionResult result = new CommonVersionResult();
							result.apkPath = apkPath;
							result.message = message;
							result.version = version;
							msg.obj = result;
							// 3080 carries the CommonVersionResult; 3082 below is a network error.
							msg.what = 3080;
						} catch (JSONException e) {
							msg.what = 3081;
							e.printStackTrace();
						}
						onFinish(msg);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message msg = new Message();
						msg.what = 3082;
						onFinish(msg);
					}
				});
	}
}
