/*
 * Form for one extra contact that hands the entered data back to the activity that started it.
 * When the intent carries a QcOtherContactDataEntity under "OtherLinkManData", initData copies its
 * fields into the inputs; the birthday row opens a date dialog and keeps the pick as text. Save
 * checks name, position and phone, builds a new entity from the inputs and returns it with
 * RESULT_OK under this class's TAG; back finishes with no result data.
 */
package com.jalnelio.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.baseinteface.DialogDateListener;
import com.jalnelio.android.bean.common.QcOtherContactDataEntity;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.StringUtil;

import java.util.Date;

public class QcAddOtherLinkManInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText vEtname;
	private EditText vEtdepartment;
	private EditText vEtpostion;
	private EditText vEttel;
	private EditText vEtemail;
	private EditText vEtweixin;
	private TextView vTvbirthday;
	/**
	 * Entity received for prefill only; saving builds a new entity instead of changing this one.
	 */
	private QcOtherContactDataEntity item;
	private RelativeLayout vRlBirthday;
	private TextView vTvSave;
	private ImageView vIvBack;

	/**
	 * Also the bundle key of the returned entity, so the receiving screen has to read it with this
	 * exact string.
	 */
	public static final String TAG = "com.jalnelio.android.activity.QcAddOtherContactinfo";

	@Override
	protected void initView() {
		vRlBirthday = (RelativeLayout) findViewById(R.id.rl_qcOtherContactInfo_birthday);
		vTvSave = (TextView) findViewById(R.id.tv_qcClientInfo_save);
		vEtname = (EditText) findViewById(R.id.et_qcOtherContactInfo_name);
		vEtdepartment = (EditText) findViewById(R.id.et_qcOtherContactInfo_department);
		vEtpostion = (EditText) findViewById(R.id.et_qcOtherContactInfo_postion);
		vEttel = (EditText) findViewById(R.id.et_qcOtherContactInfo_tel);
		vEtemail = (EditText) findViewById(R.id.et_qcOtherContactInfo_email);
		vEtweixin = (EditText) findViewById(R.id.et_qcOtherContactInfo_weixin);
		vTvbirthday = (TextView) findViewById(R.id.tv_qcOtherContactInfo_birthday);
		vIvBack = (ImageView) findViewById(R.id.iv_qcClientInfo_back);

		// Only the email and weixin fields override the layout's input type here; both keep the
		// text class and add their own variation bits.
		vEtemail.setInputType(InputType.TYPE_CLASS_TEXT | 32); // 设置输入
		vEtweixin.setInputType(InputType.TYPE_CLASS_TEXT | 160);
	}

	@Override
	protected void initData() {
		// Without the extra the form stays as the layout defines it. With it, every field of the
		// entity has to be non-null, because each getter's result has toString called on it.
		if (getIntent().getSerializableExtra("OtherLinkManData")!=null) {
			item = (QcOtherContactDataEntity) getIntent()
					.getSerializableExtra("OtherLinkManData");
	
		vEtname.setText(item.getName().toString());
		vEtdepartment.setText(item.getDepartment().toString());
		vEtpostion.setText(item.getPosition().toString());
		vEttel.setText(item.getTel().toString());
		vEtemail.setText(item.getEmail().toString());
		vEtweixin.setText(item.getWeixin().toString());
		vTvbirthday.setText(item.getBirthday().toString());
		}
	}

	@Override
	public Object putTag() {
		return TAG;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_qcClientInfo_back:
			finish();
			break;

		case R.id.tv_qcClientInfo_save:
			saveData();
			break;

		case R.id.rl_qcOtherContactInfo_birthday:
			DialogUtil.getInstance().showDateDialog(false, true, true,
					new DialogDateListener() {
						@Override
						public void onCancel(Dialog dialog) {
							dialog.dismiss();
						}

						@Override
						public void onAlert(Dialog dialog, Date date,
								int year, int month, int day) {
							// Year is dropped; for example month 3 and day 15 from the listener
							// show as 3月15日, and this text is what gets saved.
							vTvbirthday.setText(month + "月" + day + "日");
							dialog.dismiss();
						}
					});

			break;

		default:
			break;

		}
	}

	private void saveData() {

		// The first of name, position and phone that nonEmptyJudge rejects gets a toast and
		// nothing is saved; department, email, weixin and birthday are optional.
		if (!StringUtil.getInstance().nonEmptyJudge(vEtname)) {
			DialogUtil.getInstance().showTextToast("请输入联系人");
		} else if (!StringUtil.getInstance().nonEmptyJudge(vEtpostion)) {
			DialogUtil.getInstance().showTextToast("请输入职位");
		} else if (!StringUtil.getInstance().nonEmptyJudge(vEttel)) {
			DialogUtil.getInstance().showTextToast("请输入工作电话");
		} else {
			// The target class is not launched; setResult only uses this intent to carry extras
			// back. The constructor takes an empty first value, then name, phone, email, weixin,
			// department, position and birthday, which is not the order of the form.
			Intent intent = new Intent(BaseActivity.getActivityInstance(),
					QcAddclientinfoActivity.class);  
			// 给bundle设值
			QcOtherContactDataEntity item = new QcOtherContactDataEntity("",
					vEtname.getText().toString(), vEttel.getText().toString(),
					vEtemail.getText().toString(), vEtweixin.getText()
							.toString(), vEtdepartment.getText().toString(),
					vEtpostion.getText().toString(), vTvbirthday.getText()
							.toString()
				);

			Bundle bundle = new Bundle();
			bundle.putSerializable(QcAddOtherLinkManInfoActivity.TAG, item);
			intent.putExtras(bundle);
			// The result has to be set before finish so the caller receives it.
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void addViewListener() {
		// The save, birthday and back views all share onClick.
		vTvSave.setOnClickListener(this);
		vRlBirthday.setOnClickListener(this);
		vIvBack.setOnClickListener(this);
	}

	@Override
	protected void setViewDisplay(boolean isLoad) {

	}

	@Override
	protected int putContentView() {
		return R.layout.qc_add_other_contact_info;
	}
}
