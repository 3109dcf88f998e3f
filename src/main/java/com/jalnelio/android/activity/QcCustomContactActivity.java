/*
 * Lets the user type a custom label and hands it back to the screen that started this one as an
 * activity result. The back icon finishes without setting a result, so the caller gets the
 * cancelled result; the submit text returns the typed text under the "title" extra with RESULT_OK.
 */
package com.jalnelio.android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.StringUtil;

/**
 * 供其它人添加其它联系人输入自定义标签
 */
public class QcCustomContactActivity extends BaseActivity {
	public static final String TAG = "com.jalnelio.android.activity.QcCustomContactActivity";

	private ImageView vIvback;
	private TextView vTvSubmit;
	private EditText vEtInput;

	@Override
	protected int putContentView() {
		return R.layout.qc_costom_contact;
	}

	@Override
	protected void initView() {
		vIvback = (ImageView) findViewById(R.id.iv_qcCostomContact_back);
		vTvSubmit = (TextView) findViewById(R.id.tv_qcCostomContact_submit);
		vEtInput = (EditText) findViewById(R.id.et_qcCostomContact_input);

	}

	@Override
	public Object putTag() {
		return TAG;
	}

	@Override
	protected void addViewListener() {
		vIvback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		vTvSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty entry shows a toast and keeps the screen open; otherwise the intent
				// only serves as result data for the caller, so its target class is never started
				// from here.
				if (StringUtil.getInstance().nonEmptyJudge(vEtInput)) {
					Intent intent = new Intent(getActivityInstance(),
							QcAddOtherLinkManInfoActivity.class);
					intent.putExtra("title", vEtInput.getText().toString());
					getActivityInstance().setResult(RESULT_OK, intent);
					finish();
				} else {
					DialogUtil.getInstance().showTextToast("请输入标签");

				}
			}
		});

	}

	@Override
	protected void setViewDisplay(boolean isLoad) {

	}

	@Override
	protected void initData() {

	}

}
