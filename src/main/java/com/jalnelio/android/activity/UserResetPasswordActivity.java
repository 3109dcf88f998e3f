/*
 * Lets the user set a new password for the phone number passed in the "mobile" intent extra.
 * Submitting checks that a new password was entered and that the confirmation matches it, then
 * asks for confirmation in a dialog and only then calls mBiz.forgetPwd. When the business layer
 * reports completion, any open login screen is finished and a new one is started with the phone
 * number.
 */
package com.jalnelio.android.activity;

import android.app.Dialog;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalnelio.android.R;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.baseinteface.DialogAlertListener;
import com.jalnelio.android.biz.CommonBizImpl;
import com.jalnelio.android.manager.ActivityManager;
import com.jalnelio.android.util.DialogUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class UserResetPasswordActivity extends BaseActivity implements BaseBizInteface,View.OnClickListener{
	public static final String TAG="com.jalnelio.android.activity.UserResetPasswordActivity";
	
	@Override
	public Object putTag() {
		return TAG;
	}
	private ImageView vIvBack;
	private EditText vEtNewPassword;
	private EditText vEtConfirm;
	private Button vBtnSubmit;
	
	private CommonBizImpl mBiz;
	/**
	 * Phone number read from the launching intent; null if the extra is absent, and it is passed
	 * unchanged to forgetPwd and to the login screen.
	 */
	private String mMobile;
	
	
	

	@Override
	protected void initView() {
		vIvBack=(ImageView) findViewById(R.id.iv_userResetPassword_back);
		vEtNewPassword=(EditText) findViewById(R.id.et_userResetPassword_newPassword);
		vEtConfirm=(EditText) findViewById(R.id.et_userResetPassword_confirm);
		vBtnSubmit=(Button) findViewById(R.id.btn_userResetPassword_submit);
	}

	@Override
	protected void initData() {
		mMobile = getIntent().getStringExtra("mobile");
		mBiz=new CommonBizImpl(this, TAG);
		
		
	}

	@Override
	protected void addViewListener() {
		vIvBack.setOnClickListener(this);
		vBtnSubmit.setOnClickListener(this);
		
	}

	@Override
	protected void setViewDisplay(boolean isLoad) {
		
		
	}

	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.iv_userResetPassword_back:
			finish();
			break;
		case R.id.btn_userResetPassword_submit:
			// Only emptiness is checked here; no length or content rule is applied to the new
			// password.
			if (vEtNewPassword.getText().toString().length() == 0) {
				DialogUtil.getInstance().showTextToast("请输入新密码");
			} else if (vEtConfirm.getText().toString().equals(vEtNewPassword.getText().toString())) {
				DialogUtil.getInstance().showCenterAlertDialog("提示信息", "您确定重置密码吗？",
						new String[] { "取消", "确定" }, new DialogUtil.TextColor[] { DialogUtil.TextColor.RED, DialogUtil.TextColor.SKXX },
						new DialogAlertListener() {
							
							@Override
							public void onClick(Dialog dialog, String clickText, int index) {
								dialog.dismiss();
								// Index 1 is the second button ("确定"); the first button only
								// closes the dialog.
								if (index == 1) {
									mBiz.forgetPwd(mMobile, vEtConfirm.getText().toString());
								}
							}
						});	
			}else {
				DialogUtil.getInstance().showTextToast("密码不一致");
			}
		default:
			break;
		}
	}

	@Override
	protected int putContentView() {
		return R.layout.user_reset_passwd;
	}

	@Override
	public void onBizFinish(Message msg) {
		//修改完密码之后,跳转登录页面
		ActivityManager.getInstance().finishForClz(UserLoginActivity.class);
		// The mobile number is passed under the login activity's class name, the same key the
		// registration screen uses.
		Map<String, Serializable> extras=new HashMap<String, Serializable>();
		extras.put("com.jalnelio.android.activity.UserLoginActivity", mMobile);
		ActivityManager.getInstance().start(UserLoginActivity.class, extras);
		finish();
	}

	

}
