/*
 * Lets the user type a notice title and content and submit them through MsgBizImpl.issueNotifice.
 * The screen stays open until result code 4040 arrives, which closes it; any other code is
 * ignored.
 */
package com.jalnelio.android.activity;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalnelio.android.R;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.biz.MsgBizImpl;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.StringUtil;
import com.jalnelio.android.util.ViewUtil;

/*******************************************
* 类描述：发布通知页面
********************************************/
public class MsgIssueNotificeActivity extends BaseActivity implements BaseBizInteface, View.OnClickListener {
	public static final String TAG = "com.jalnelio.android.activity.MsgIssueNotificeActivity";
	private ImageView vIvBack;
	private EditText vEtTitle, vEtContent;
	private Button vBtnSubmit;
	private MsgBizImpl mBiz;

	@Override
	public Object putTag() {
		return TAG;
	}

	@Override
	protected int putContentView() {
		return R.layout.msg_issue_notice;
	}

	@Override
	protected void initView() {
		vIvBack = (ImageView) findViewById(R.id.iv_msgIssueNotice_back);
		vEtTitle = (EditText) findViewById(R.id.et_msgIssueNotice_title);
		vEtContent = (EditText) findViewById(R.id.et_msgIssueNotice_content);
		vBtnSubmit = (Button) findViewById(R.id.btn_msgIssueNotifice_submit);
	}

	@Override
	protected void addViewListener() {
		ViewUtil.getInstance().setOnClickListener(this, vIvBack, vBtnSubmit);
	}

	@Override
	protected void setViewDisplay(boolean isLoad) {

	}

	@Override
	protected void initData() {
		mBiz = new MsgBizImpl(this, TAG);
	}

	@Override
	public void onBizFinish(Message msg) {
		switch (msg.what) {
		// 4040 is the only result handled, and it simply closes the screen.
		case 4040:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_msgIssueNotice_back:
			finish();
			break;
		case R.id.btn_msgIssueNotifice_submit:
			// Submits only when both the content and title fields pass nonEmptyJudge. Otherwise a
			// toast is shown, no request is sent and the screen stays open.
			if (StringUtil.getInstance().nonEmptyJudge(vEtContent, vEtTitle)) {
				mBiz.issueNotifice(vEtTitle.getText().toString(), vEtContent.getText().toString());
			} else {
				DialogUtil.getInstance().showTextToast("输入内容不能为空");
			}
			break;
		default:
			break;
		}
	}

}
