/*
 * Shows one contact taken from the intent extra keyed by TAG, all in initData. Four optional rows
 * (department, email, WeChat, birthday) and their matching views are made visible only when the
 * field is non-empty; otherwise their visibility is left as the layout sets it. The text fields
 * are then filled, and the back button closes the screen.
 */
package com.jalnelio.android.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.bean.result.QcCustomerContactResult;
import com.jalnelio.android.bean.result.QcCustomerOtherResult;

import java.util.ArrayList;

/**
 * 联系人信息
 */
public class QcOtherLinkManInfoActivity extends BaseActivity {

	private ImageView vIvback;
	private TextView vTvName;
	private TextView vTvDepartment;
	private TextView vTvPostion;
	private TextView vTvtel;
	private TextView vTvemails;
	private TextView vTvweixin;
	private TextView vTvbirthday;

	/**
	 * Row containers whose visibility depends on whether the matching contact field is non-empty.
	 */
	private RelativeLayout vRlDepartment; // 部门item
	private RelativeLayout vRlEmail; // email item
	private RelativeLayout vRlWeixin; // 微信 item
	private RelativeLayout vRlBirthday; // 生日

	/**
	 * Companion views shown together with each optional row.
	 */
	private View vDepartment; // 部门
	private View vEmail; // email
	private View vWeixin; // 微信
	private View vBirthday; // 生日

	private ArrayList<QcCustomerOtherResult> marray = new ArrayList<QcCustomerOtherResult>();
	private QcCustomerContactResult item; // 联系人实体

	/**
	 * Same extra key string as QcOtherLinkManInfo.TAG.
	 */
	public static final String TAG = "com.jalnelio.android.activity.QcOtherLinkManInfo";

	@Override
	protected void initView() {
		vIvback = (ImageView) findViewById(R.id.iv_QcOtherLinkMan_back);
		vTvName = (TextView) findViewById(R.id.tv_QcOtherLinkMan_name);
		vTvDepartment = (TextView) findViewById(R.id.tv_QcOtherLinkMan_department);
		vTvPostion = (TextView) findViewById(R.id.tv_QcOtherLinkMan_postion);
		vTvtel = (TextView) findViewById(R.id.tv_QcOtherLinkMan_tel);
		vTvemails = (TextView) findViewById(R.id.tv_QcOtherLinkMan_email);
		vTvweixin = (TextView) findViewById(R.id.tv_QcOtherLinkMan_weixin);
		vTvbirthday = (TextView) findViewById(R.id.tv_QcOtherLinkMan_birthday);

		vRlDepartment = (RelativeLayout) findViewById(R.id.rl_QcOtherLinkMan_department);
		vRlEmail = (RelativeLayout) findViewById(R.id.rl_QcOtherLinkMan_email);
		vRlWeixin = (RelativeLayout) findViewById(R.id.rl_QcOtherLinkMan_weixin);
		vRlBirthday = (RelativeLayout) findViewById(R.id.rl_QcOtherLinkMan_birthday);

		vDepartment = findViewById(R.id.v_QcOtherLinkMan_department);
		vEmail = findViewById(R.id.v_QcOtherLinkMan_email);
		vWeixin = findViewById(R.id.v_QcOtherLinkMan_weixin);
		vBirthday = findViewById(R.id.v_QcOtherLinkMan_birthday);
	}

	@Override
	protected void initData() {
		// length() is called on department, email, weixin and birthday, so each of these must be
		// non-null; an empty string leaves its row unchanged.
		item = (QcCustomerContactResult) getIntent().getSerializableExtra(TAG);
		if (item.getDepartment().length() != 0) {
			vRlDepartment.setVisibility(View.VISIBLE);
			vDepartment.setVisibility(View.VISIBLE);
		}
		if (item.getEmail().length() != 0) {
			vRlEmail.setVisibility(View.VISIBLE);
			vEmail.setVisibility(View.VISIBLE);
		}
		
		if(item.getWeixin().length()!=0){
			vRlWeixin.setVisibility(View.VISIBLE);
			vWeixin.setVisibility(View.VISIBLE);
		}
		
		if (item.getBirthday().length() != 0) {
			vRlBirthday.setVisibility(View.VISIBLE);
			vBirthday.setVisibility(View.VISIBLE);
		}
		vTvName.setText(item.getName()); // 姓名
		vTvDepartment.setText(item.getDepartment());
		vTvPostion.setText(item.getPosition());
		vTvtel.setText(item.getTel());
		vTvemails.setText(item.getEmail());
		vTvweixin.setText(item.getWeixin());
		vTvbirthday.setText(item.getBirthday());

		marray.clear();
		// Holds the contact's extra entries, or null; this screen does not display them.
		marray = item.getCustomerOthers();
	}

	@Override
	protected void addViewListener() {
		vIvback.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// Finishes the instance returned by getActivityInstance().
				getActivityInstance().finish();
			}
		});
	}

	@Override
	public Object putTag() {
		return TAG;
	}

	@Override
	protected int putContentView() {
		return R.layout.qc_other_contact_info;
	}

	@Override
	protected void setViewDisplay(boolean isLoad) {

	}
}
