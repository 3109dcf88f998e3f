/*
 * Drives the sign-up screen: the user enters a phone number, asks the server for a verification
 * code, then submits the remaining fields. The server's code reply is stored in mAuthCodeMap, and
 * a Handler-driven countdown relabels the code button once a second. register() checks the typed
 * code against that map and the required fields before calling mBiz.register. When the business
 * layer reports completion through onBizFinish, the screen starts the login screen with the phone
 * number as an extra and closes itself.
 */
package com.jalnelio.android.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnelio.android.R;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.baseinteface.DialogAlertListener;
import com.jalnelio.android.biz.CommonBizImpl;
import com.jalnelio.android.manager.ActivityManager;
import com.jalnelio.android.util.CalculateUtil;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.HttpForStringUtil;
import com.jalnelio.android.util.StringUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserRegirstActivity extends BaseActivity implements BaseBizInteface, View.OnClickListener, RadioGroup.OnCheckedChangeListener{

	/**
	 * Returned by putTag and also handed to CommonBizImpl, so the business calls made here are
	 * associated with this screen's tag.
	 */
	public static final String TAG = "com.jalnelio.android.activity.UserRegirstActivity";

	@Override
	public Object putTag() {
		return TAG;
	}
	private ImageView vIvBack;
	private EditText vEtUserName;
	private EditText vEtAuthCode;
	private EditText vEtPassword;
	private EditText vEtTrueName;
	private EditText vEtCompanyName;
	private EditText vEtInviteCode;
	private TextView vTvInviteCode;
	private RelativeLayout vRlInviteCode;
	private Button vBtnAuthCode;
	private Button vBtnSubmit;
	private RadioGroup vRgGender;

	private CommonBizImpl mBiz;
	private int mGender;  //性别  0：女 1：男
	/**
	 * Maps a phone number to the code the server sent for it; filled by the sendAuthCode success
	 * callback, and a repeat request for the same number overwrites the entry.
	 */
	private Map<String , String> mAuthCodeMap;

	@Override
	protected void initView() {
		vIvBack = (ImageView) findViewById(R.id.iv_register_back);
		vEtUserName = (EditText) findViewById(R.id.et_userRegister_username);
		vEtAuthCode = (EditText) findViewById(R.id.et_userRegister_authCode);
		vEtPassword = (EditText) findViewById(R.id.et_userRegister_password);
		vEtTrueName = (EditText) findViewById(R.id.et_userRegister_truename);
		vEtCompanyName = (EditText) findViewById(R.id.et_userRegister_companyName);
		vEtInviteCode = (EditText) findViewById(R.id.et_userRegister_inviteCode);
		vTvInviteCode = (TextView) findViewById(R.id.tv_userRegister_inviteCode);
		vRlInviteCode = (RelativeLayout) findViewById(R.id.rl_userRegister_inviteCode);
		vBtnAuthCode = (Button) findViewById(R.id.btn_userRegister_authCode);
		vBtnSubmit = (Button) findViewById(R.id.btn_userRegister_submit);
		vRgGender = (RadioGroup) findViewById(R.id.rg_userRegister_gender);
	}

	@Override
	protected void initData() {
		mBiz = new CommonBizImpl(this, TAG);
		// Defaults to 1 (male) until the gender radio group reports a change.
		mGender = 1;
		mAuthCodeMap = new HashMap<String, String>();
	}

	@Override
	protected void addViewListener() {
		vBtnAuthCode.setOnClickListener(this);
		vBtnSubmit.setOnClickListener(this);
		vIvBack.setOnClickListener(this);
		vRgGender.setOnCheckedChangeListener(this);
		vTvInviteCode.setOnClickListener(this);
	}

	@Override
	protected void setViewDisplay(boolean isLoad) {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_register_back:
			finish();
			break;
		case R.id.btn_userRegister_authCode://发送验证码
			sendAuthCode();
			break;
		case R.id.tv_userRegister_inviteCode://是否拥有邀请码
			onClickInviteCode();
			break;
		case R.id.btn_userRegister_submit://注册信息提交
			register();
			break;
		}
	}

	/**
	 * 是否拥有邀请码
	 */
	private void onClickInviteCode(){
		DialogUtil.getInstance().showBottomAlertDialog("是否拥有邀请码？", new String[]{ "是", "否" }, new DialogUtil.TextColor[]{ DialogUtil.TextColor.SKXX, DialogUtil.TextColor.RED }, new DialogAlertListener() {
			@Override
			public void onClick(Dialog dialog, String clickText, int index) {
				dialog.dismiss();
				// Index 0 is the first button ("是"); it reveals the invite code row and hides the
				// prompt, while the other button only closes the dialog.
				if(index == 0){
					vRlInviteCode.setVisibility(View.VISIBLE);
					vTvInviteCode.setVisibility(View.GONE);
				}
			}

		});
	}

	private void register(){
		if(StringUtil.getInstance().nonEmptyJudge(vEtUserName)){
			// The code is looked up by the number currently typed, so changing the number after
			// requesting a code makes the lookup miss and reports a wrong code.
			String authCode = mAuthCodeMap.get(vEtUserName.getText().toString());
			// A null entry means no code reply has arrived for this number.
			if(authCode == null || !authCode.equals(vEtAuthCode.getText().toString())){
				DialogUtil.getInstance().showTextToast("验证码错误");
			}else if(!StringUtil.getInstance().nonEmptyJudge(vEtPassword)){
				DialogUtil.getInstance().showTextToast("请输入密码");
			}else if(!StringUtil.getInstance().nonEmptyJudge(vEtCompanyName)){
				DialogUtil.getInstance().showTextToast("请输入企业名称");
			}else if(!StringUtil.getInstance().nonEmptyJudge(vEtTrueName)){
				DialogUtil.getInstance().showTextToast("请输入姓名");
			}else{
				// The invite code is sent as typed, which is empty text if the user never opened
				// the invite row.
				mBiz.register(vEtUserName.getText().toString(), vEtPassword.getText().toString(), 
						vEtTrueName.getText().toString(), mGender, vEtCompanyName.getText().toString(), vEtInviteCode.getText().toString());
			}
		}else{
			DialogUtil.getInstance().showTextToast("请输入手机号");
		}
	}

	/**
	 * Seconds left in the resend countdown; it rests at 60 between countdowns and is lowered by
	 * mHandler.
	 */
	private int mAuthCodeTime = 60;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Each message while the count is at least 1 lowers it and schedules the next tick a
			// second later: from 60 the button shows 59, 58 and so on down to 0, and the message
			// after that takes the else branch, restoring 60 and re-enabling the button. The
			// message's what value is never read.
			if (mAuthCodeTime >= 1) {
				mAuthCodeTime--;
				vBtnAuthCode.setText("重新获取(" + mAuthCodeTime + ")");
				mHandler.sendEmptyMessageDelayed(mAuthCodeTime, 1000);
			} else {
				mAuthCodeTime = 60;
				vBtnAuthCode.setEnabled(true);
				vBtnAuthCode.setText("重新获取验证码");
			}
		}
	};

	/**
	 * 发送验证码
	 */
	private void sendAuthCode(){
		boolean non = StringUtil.getInstance().nonEmptyJudge(vEtUserName);
		if(non){
			vBtnAuthCode.setText("发送验证码");
			vBtnAuthCode.setEnabled(!CalculateUtil.getInstance().isMobileNO(vEtUserName.getText().toString()));
			HttpForStringUtil.getInstance().sendAuthCode(vEtUserName.getText().toString(), new Response.Listener<String>() {  //注册时得到的验证码
				@Override
				public void onResponse(String authCode) {
					// The reply is split on "#": the first piece becomes the key and the second
					// the expected code, so the reply must contain at least two pieces.
					List<String> list = StringUtil.getInstance().splitString(authCode, "#");
					mAuthCodeMap.put(list.get(0), list.get(1));
					// Starts the countdown only after a code has been stored.
					mHandler.sendEmptyMessage(mAuthCodeTime);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if(error != null && error.networkResponse != null){
						DialogUtil.getInstance().showTextToast("发生错误(" + error.networkResponse.statusCode + ")");
					}else{
						DialogUtil.getInstance().showTextToast("发送验证码失败,请重试");
					}
					// Forcing the count to 0 makes the next message take the reset branch at once,
					// so the button is usable again without waiting.
					mAuthCodeTime = 0;
					mHandler.sendEmptyMessage(mAuthCodeTime);
				}
			
			});
		}else{
			DialogUtil.getInstance().showTextToast("请输入手机号码");
		}
	}


	@Override
	protected int putContentView() {
		return R.layout.user_register;
	}

	@Override
	protected void onDestroy() {
		// Drops pending countdown ticks so the handler stops updating the button after the screen
		// is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onBizFinish(Message msg) {  //注册完成,直接跳转登录页面并将用户名回显
		Map<String, Serializable> extras = new HashMap<String, Serializable>();
		// The extras key is the login activity's class name, and the value is the phone number
		// entered on this screen.
		extras.put("com.jalnelio.android.activity.UserLoginActivity", vEtUserName.getText().toString());
		ActivityManager.getInstance().start(UserLoginActivity.class, extras);
		finish();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkId) {
		if(checkId == R.id.rb_userRegister_man){
			mGender = 1;
		}else if(checkId == R.id.rb_userRegister_woman){
			mGender = 0;
		}
	}



}
