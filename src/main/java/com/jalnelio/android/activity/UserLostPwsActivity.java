/*
 * Runs the forgotten-password flow on one screen. The typed phone number is first checked through
 * lostPwsTest, and a result with what 0 triggers sendAuthCode. A later submit compares the typed
 * code with the one stored from the SMS reply, then opens UserResetPasswordActivity with the
 * number. The same edit box holds first the phone and then the code. The visibility of the
 * auth-code button, set only after a successful send, tells submit which stage it is in, and
 * mHandler runs the resend countdown through mAuthCodeTime.
 */
package com.jalnelio.android.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnelio.android.R;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.biz.CommonBizImpl;
import com.jalnelio.android.manager.ActivityManager;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.HttpForStringUtil;
import com.jalnelio.android.util.StringUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 忘记密码
 */
public class UserLostPwsActivity extends BaseActivity implements
		View.OnClickListener,BaseBizInteface
{

	
//************************************** 常量部分 **************************************
	/**
	 * 日志输出标签
	 */
	public static final String TAG = UserLostPwsActivity.class.getName();


//************************************** 控件部分 **************************************
	/** 返回 */
	private ImageView vIvBack;
	/** 提示信息 */
	private TextView vTvHint;
	/** 收不到验证码 */
	private TextView vTvAuthCode;
	/** 手机号 */
	private EditText vEtPhone;
	/** 获取验证码 */
	private Button vBtnAuthCode;
	/** 提交 */
	private Button vBtnSubmit;
	
	
//************************************** init参数部分 **************************************
	/** 验证码 */
	private Map<String,String> mAuthCodeMap;
	/** 手机号 */
	private String mPhone;
	/** 倒数重新获取验证码的时间 */
	private int mAuthCodeTime;

	
//************************************** 网络交互部分 **************************************
	/** 业务类 */
	private CommonBizImpl mBiz;
	/** 验证码倒数Handler */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			// Trace from 60: each tick decrements and shows the new count, then schedules itself
			// one second later. When the count reaches 0, the next tick re-enables the button.
			if(mAuthCodeTime >= 1){
				mAuthCodeTime--;
				vBtnAuthCode.setText("重新获取("+mAuthCodeTime+")");
				mHandler.sendEmptyMessageDelayed(mAuthCodeTime, 1000);
			}else{
				// Both a finished countdown and a failed send end here, because the error path
				// sets the count to 0 before sending a message.
				mAuthCodeTime = 60;
				vBtnAuthCode.setEnabled(true);
				vBtnAuthCode.setText("重新获取验证码");
			}
		}
	};
//************************************** 实现方法部分 **************************************	
	@Override
	protected int putContentView()
	{
		return R.layout.user_lost_passwd;
	}

	@Override
	protected void onDestroy()
	{
		// Removes pending delayed ticks so the handler does not update views after the activity is
		// destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void initView()
	{
		vIvBack = (ImageView) findViewById(R.id.iv_userLostPassword_back);
		vTvHint = (TextView) findViewById(R.id.tv_userLostPassword_hint);
		vTvAuthCode = (TextView) findViewById(R.id.tv_userLostPassword_authCode);
		vEtPhone = (EditText) findViewById(R.id.et_userLostPassword_phone);
		vBtnAuthCode = (Button) findViewById(R.id.btn_userLostPassword_authCode);
		vBtnSubmit = (Button) findViewById(R.id.btn_userLostPassword_submit);
	}

	@Override
	protected void setViewDisplay(boolean isLoadData)
	{
		
	}

	@Override
	protected void initData()
	{
		mBiz = new CommonBizImpl(this,TAG);
		mAuthCodeMap = new HashMap<String,String>();
		// The countdown start value is set here, and the handler sets it back to 60 after every
		// finished or failed countdown.
		mAuthCodeTime = 60;
	}

	@Override
	protected void addViewListener()
	{
		vIvBack.setOnClickListener(this);
		vTvAuthCode.setOnClickListener(this);
		vBtnAuthCode.setOnClickListener(this);
		vBtnSubmit.setOnClickListener(this);
	}

	@Override
	public Object putTag()
	{
		return TAG;
	}

	@Override
	public void onBizFinish(Message msg)
	{
		 // Only what 0 leads to an SMS send. Any other result of the phone check leaves the screen
		 // in the phone stage, with nothing shown by this method.
		 if(msg.what == 0){
				sendAuthCode();
		 }
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) 
		{
		case R.id.iv_userLostPassword_back:// 返回
			finish();
			break;
		
		case R.id.btn_userLostPassword_authCode:// 获取验证码	
			authCode();
			break;
			
		case R.id.btn_userLostPassword_submit:// 提交
			submit();
			break;

		case R.id.tv_userLostPassword_authCode:// 收不到验证码
			ActivityManager.getInstance().start(UserUnreceivedAuthcodeActivity.class, null);
			break;
		default:break;
		}
	}

	
	
//************************************** 自定义方法部分 **************************************

	/**
	 * 重新获取验证码
	 */
	private void authCode()
	{
		sendAuthCode();
	}

	/**
	 * 提交
	 */
	private void submit()
	{
		// The button becomes visible only after a successful send, so while it is hidden submit
		// runs the phone check instead of the code check.
		if(vBtnAuthCode.getVisibility() != View.VISIBLE){// 验证用户
			vTvHint.setText("请输入登录时的个人账号。");
			if(StringUtil.getInstance().nonEmptyJudge(vEtPhone)){
				mPhone = vEtPhone.getText().toString();
				mBiz.lostPwsTest(mPhone);
			}else{
				DialogUtil.getInstance().showTextToast("请输入手机号");
			}
		}else{
			// mPhone still holds the number from the phone stage, so the typed code is matched
			// against what was stored for that number. A null lookup means no send has succeeded
			// yet.
			String code = mAuthCodeMap.get(mPhone);
			if(code != null && code.equals(vEtPhone.getText().toString())){// 验证码核对正确
				Map<String,Serializable> data = new HashMap<String,Serializable>();
				// The number goes to the reset screen under the key mobile. Finishing this screen
				// afterwards keeps back navigation from returning to it.
				data.put("mobile", mPhone);
				ActivityManager.getInstance().start(UserResetPasswordActivity.class, data);
				finish();
			}else{
				DialogUtil.getInstance().showTextToast("请输入正确的验证码");
			}
		}
	}
	
	/**
	 * 获取验证码
	 */
	private void sendAuthCode()
	{
		// mPhone is set only in submit, so a resend tap reuses the number from the last check.
		HttpForStringUtil.getInstance().sendAuthCode(mPhone, 
				new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				vTvHint.setText("短信验证码已发送到"+mPhone+"，请查收。");
				// Clearing the box and swapping the hint turn the phone field into the code field
				// that submit reads in its second stage.
				vEtPhone.setText("");
				vEtPhone.setHint("请输入验证码");
				vBtnAuthCode.setEnabled(false);
				vBtnSubmit.setText("提交");
				
				// Skipped once a countdown has ended and left the resend label, so the reveal
				// animation runs only while that label is absent.
				if(!vBtnAuthCode.getText().toString().equals("重新获取验证码")){
					Animation anim = AnimationUtils.loadAnimation(getActivityInstance(), R.anim.unzoom_in);
					anim.setDuration(200);
					vBtnAuthCode.setAnimation(anim);
					vBtnAuthCode.setVisibility(View.VISIBLE);
				}
				// Starts the countdown at once from the current count. The first tick shows 59
				// when the count was 60.
				mHandler.sendEmptyMessage(mAuthCodeTime);
				// 发送验证码成功
				List<String> list = StringUtil.getInstance().splitString(response, "#");
				// key=手机号，value=验证码
				mAuthCodeMap.put(mPhone, list.get(1));
			}
		}, 
				new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				if(error != null && error.networkResponse != null){
					DialogUtil.getInstance().showTextToast("发生错误("+error.networkResponse.statusCode+")");
				}else{
					DialogUtil.getInstance().showTextToast("发送验证码失败,请重试");
				}
				
				// A count of 0 sends the next tick straight into the reset branch, so the button
				// is enabled again right after the failure toast.
				mAuthCodeTime = 0;
				mHandler.sendEmptyMessage(mAuthCodeTime);
			}
		});
	}

}
