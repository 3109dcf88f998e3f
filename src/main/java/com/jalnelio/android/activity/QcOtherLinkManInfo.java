/*
 * Shows a contact passed in the intent: initData reads the serialized QcCustomerContactResult, and
 * setViewDisplay fills the text fields and the list of extra entries from it.
 */
package com.jalnelio.android.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.adapter.QcShowContactinfoAdapter;
import com.jalnelio.android.bean.result.QcCustomerContactResult;
import com.jalnelio.android.bean.result.QcCustomerOtherResult;
import com.jalnelio.android.view.ListViewForScrollView;

import java.util.ArrayList;

public class QcOtherLinkManInfo extends BaseActivity {

	private ImageView vIvback;
	private TextView vTvName;
	private TextView vTvDepartment;
	private TextView vTvPostion;
	private TextView vTvtel;
	private TextView vTvemails;
	private TextView vTvweixin;
	private TextView vTvbirthday;
	private ListViewForScrollView vLvOther;

	/**
	 * Replaced in setViewDisplay by the contact's own list of extra entries, which may be null.
	 */
	private ArrayList<QcCustomerOtherResult> marray = new ArrayList<QcCustomerOtherResult>();
	private QcCustomerContactResult item;
	private QcShowContactinfoAdapter mAdapter;

	/**
	 * Intent extra key for the contact; it is the same string as QcOtherLinkManInfoActivity.TAG,
	 * so one intent can feed either screen.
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
		vLvOther = (ListViewForScrollView) findViewById(R.id.tv_QcOtherLinkMan_other);
	}

	@Override
	protected void initData() {
		// item stays null if the extra is missing, and setViewDisplay dereferences it, so
		// setViewDisplay must run after this with the extra present.
		item = (QcCustomerContactResult) getIntent().getSerializableExtra(TAG);
	}

	@Override
	protected void addViewListener() {
		vIvback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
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
	protected void setViewDisplay(boolean isLoad) { // 显示内容显示界面的UI
		vTvName.setText(item.getName()); // 姓名
		vTvDepartment.setText(item.getDepartment());
		vTvPostion.setText(item.getPosition());
		vTvtel.setText(item.getTel());
		vTvemails.setText(item.getEmail());
		vTvweixin.setText(item.getWeixin());
		vTvbirthday.setText(item.getBirthday());
		marray.clear();
		// When the contact has no extra entries this is null, and the list view is left without an
		// adapter.
		marray = item.getCustomerOthers();
		if (marray != null) {
			mAdapter = new QcShowContactinfoAdapter(marray);
			vLvOther.setAdapter(mAdapter);
		}
	}
}
