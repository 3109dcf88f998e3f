/*
 * Shows the account login form, prefilled with a user name passed in the starting Intent under the
 * key TAG. Taps go to login, the experience screen, registration or password recovery. Login is
 * sent through CommonBizImpl only when both fields pass nonEmptyJudge. onBizFinish then hides the
 * dialog, opens MainActivity and finishes this screen.
 */
package com.jalnelio.android.activity;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.biz.CommonBizImpl;
import com.jalnelio.android.manager.ActivityManager;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.StringUtil;
import com.jalnelio.android.util.ViewUtil;

public class UserLoginActivity extends BaseActivity implements View.OnClickListener,BaseBizInteface
{

//************************************** 常量部分 **************************************
	/**
	 * 日志输出标签
	 */
	public static final String TAG = UserLoginActivity.class.getName();

	
//************************************** 变量部分 **************************************
	/**
	 * 用户名（Intent）
	 */
	private String mUserName;
	
	
//************************************** 控件部分 **************************************
	/** 用户名编辑框 */
	private EditText vEtUsername;
	/** 密码编辑框 */
	private EditText vEtPws;
	/** 登录按钮 */
	private Button vBtSubmit;
	/** 无需登录，体验演示 */
	private TextView vTvExperience;
	/** 忘记密码 */
	private TextView vTvLostPws;
	/** 注册 */
	private TextView vTvRegirst;

	
//************************************** 网络交互部分 **************************************
	/** 业务类 */
	private CommonBizImpl mBiz;

	
//************************************** 实现方法部分 **************************************	
	@Override
	protected int putContentView()
	{
		return R.layout.user_login;
	}

	@Override
	protected void initData()
	{
		mBiz = new CommonBizImpl(this,TAG);
		// The extra is read under this class's TAG. A missing extra becomes an empty string, so
		// setViewDisplay never puts null into the field.
		mUserName = getIntent().getStringExtra(TAG);
		if(mUserName == null){
			mUserName = "";
		}
	}

	@Override
	protected void initView()
	{
		vEtUsername = (EditText) findViewById(R.id.et_userLogin_username);
		vEtPws = (EditText) findViewById(R.id.et_userLogin_pws);
		vBtSubmit = (Button) findViewById(R.id.btn_userLogin_submit);
		vTvExperience = (TextView) findViewById(R.id.tv_userLogin_experience);
		vTvLostPws = (TextView) findViewById(R.id.tv_userLogin_lostPws);
		vTvRegirst = (TextView) findViewById(R.id.tv_userLogin_regirst);
	}

	@Override
	protected void setViewDisplay(boolean isLoadData)
	{
		vEtUsername.setText(mUserName);
		ViewUtil.getInstance().alertCursorIndex(vEtUsername);
	}

	@Override
	protected void addViewListener()
	{
		vBtSubmit.setOnClickListener(this);
		vTvExperience.setOnClickListener(this);
		vTvLostPws.setOnClickListener(this);
		vTvRegirst.setOnClickListener(this);
	}

	@Override
	public Object putTag()
	{
		return TAG;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.btn_userLogin_submit:// 登录
			if(StringUtil.getInstance().nonEmptyJudge(vEtUsername,vEtPws)){
				// The text of both boxes is passed exactly as typed, with no changes made here.
				mBiz.login(vEtUsername.getText().toString(),
						vEtPws.getText().toString());
			}else{
				DialogUtil.getInstance().showTextToast("账号/密码不能为空");
			}
			break;
			
		case R.id.tv_userLogin_experience:// 体验
			// Opening the experience screen does not finish this one, so it stays beneath the new
			// screen.
			ActivityManager.getInstance().start(UserExperienceActivity.class, null);
			break;
			
		case R.id.tv_userLogin_regirst:// 注册
			ActivityManager.getInstance().start(UserRegirstActivity.class, null);
			break;

		case R.id.tv_userLogin_lostPws:// 忘记密码
			ActivityManager.getInstance().start(UserLostPwsActivity.class, null);
			break;
			
		default:break;
		}
		
	}

	@Override
	public void onBizFinish(Message msg)
	{
		// Every call to this callback, whatever msg.what holds, is handled as a finished login.
		// Finishing this screen removes it from the back stack behind MainActivity.
		DialogUtil.getInstance().hideDialog();
		ActivityManager.getInstance().start(MainActivity.class, null);
		finish();
	}
	
}
