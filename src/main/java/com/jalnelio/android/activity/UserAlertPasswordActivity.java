/*
 * Changes the user's password. On submit, all three fields must be non-empty and the confirmation
 * must match the new password. A confirm dialog then calls CommonBizImpl.alertPassword with the
 * old and new passwords. When the biz layer reports code 3010 through onBizFinish, the screen
 * closes; any other code leaves it open.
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
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.StringUtil;
import com.jalnelio.android.util.ViewUtil;

/**
 * 项目名称：QiChecApp <br>
 * 类描述：用户修改密码界面<br>
 */
public class UserAlertPasswordActivity extends BaseActivity implements
		BaseBizInteface, View.OnClickListener {

	public static final String TAG = "com.jalnelio.android.activity.UserAlertPasswordActivity";

	private ImageView vIvBack; // 返回按钮
	private EditText vEtOld; // 旧密码
	private EditText vEtNew; // 新密码
	private EditText vEtConfirm; // 确认密码
	private Button vBtnSubmit; // 提交按钮

	private CommonBizImpl mBiz;

	@Override
	public Object putTag() {
		return TAG;
	}

	@Override
	protected int putContentView() {
		return R.layout.mine_alert_passwd;
	}

	@Override
	protected void initView() {
		vIvBack = (ImageView) findViewById(R.id.iv_userAlertPassword_back);
		vEtOld = (EditText) findViewById(R.id.et_userAlertPassword_oldPassword);
		vEtNew = (EditText) findViewById(R.id.et_userAlertPassword_newPassword);
		vEtConfirm = (EditText) findViewById(R.id.et_userAlertPassword_confirm);
		vBtnSubmit = (Button) findViewById(R.id.btn_userAlertPassword_submit);
	}

	@Override
	protected void addViewListener() {
		// The back button and the submit button share this activity's onClick, which tells them
		// apart by view id.
		ViewUtil.getInstance().setOnClickListener(this, vIvBack, vBtnSubmit);
	}

	@Override
	protected void setViewDisplay(boolean isLoad) {
	}

	@Override
	protected void initData() {
		// TAG is passed to the biz object, which is created only here, so submit depends on
		// initData having run.
		mBiz = new CommonBizImpl(this, TAG);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_userAlertPassword_back:
			finish();
			break;
		case R.id.btn_userAlertPassword_submit:
			submit();
			break;
		}
	}

	private void submit() {
		// The old, new and confirm fields are all checked together. If any one is empty, one toast
		// is shown and nothing is sent.
		if (!StringUtil.getInstance()
				.nonEmptyJudge(vEtConfirm, vEtNew, vEtOld)) {
			DialogUtil.getInstance().showTextToast("输入不能为空");
			return;
		}
		// The comparison is an exact string match, so "abc" and "abc " count as different.
		if (!vEtConfirm.getText().toString()
				.equals(vEtNew.getText().toString())) {
			DialogUtil.getInstance().showTextToast("两次输入密码不一致");
			return;
		}
		DialogUtil.getInstance().showCenterAlertDialog(
				"提示信息",
				"确定修改密码？",
				new String[] { "取消", "确定" },
				new DialogUtil.TextColor[] { DialogUtil.TextColor.RED,
						DialogUtil.TextColor.SKXX }, new DialogAlertListener() {

					@Override
					public void onClick(Dialog dialog, String option, int index) {
						// Only index 1, the confirm button, sends the request. The dialog is
						// dismissed for either choice.
						if (index == 1) {
							mBiz.alertPassword(vEtOld.getText()
									.toString(), vEtNew.getText()
									.toString());
						}
						dialog.dismiss();
					}
				});
	}

	@Override
	public void onBizFinish(Message msg) {
		switch (msg.what) {
		// 修改密码成功
		case 3010:
			finish();
			break;
		}
	}

}
