/*
 * Edits a sales-side work plan, or fills in one being newly created, then saves it through
 * QcWorkPlanBizImp and handles the replies in onBizFinish. initData picks the mode from the
 * intent: a QcAddWorkPlanParam under TAG means a new plan, while a QcWorkPlanDetailsRusult under
 * the details key means an existing one. mCheckedClientList is shared by the client picker result,
 * the thumbnail strip built by addImage and both save paths. Saving a new plan takes two requests:
 * addPlan first, then editPlan with the id its reply carries.
 */
package com.jalnelio.android.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.bean.param.QcAddWorkPlanParam;
import com.jalnelio.android.bean.result.QcClientResult;
import com.jalnelio.android.bean.result.QcWorkPlanDetailsRusult;
import com.jalnelio.android.bean.result.QcWorkPlanIdRusult;
import com.jalnelio.android.biz.QcWorkPlanBizImp;
import com.jalnelio.android.util.CalculateUtil;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.StringUtil;
import com.jalnelio.android.view.UrlImageView;

import java.util.ArrayList;

/**
 * 编辑销户端工作计划
 */
public class QcEditWorkPlanActivity extends BaseActivity implements
		BaseBizInteface {
	public static final String TAG = "com.jalnelio.android.activity.QcEditWorkPlanActivity";
	// 客户选择页面返回标记
	public static final int CLIENT_RESULT = 0x298;
	// 编辑计划那边发送广播 （用于新加计划页面有重新刷新数据）
	public static final String BROADCAST_ACTION = "com.addplan.update";

	private ImageView vIvBack;
	// 保存按纽
	private TextView vTvSave;
	// 计划标题
	private EditText vEtPlanTitle;
	// 计划详情
	private EditText vEtplan;
	// 备注
	private EditText vEtReMark;
	// 添加客户按纽
	private Button vBtnAddClient;
	// 已选择的客户
	private LinearLayout vLlChecked;

	// 计划传过递过来的
	private QcAddWorkPlanParam mPlanParam;
	// 计划传过递过来的(编辑传递过来的)
	private QcWorkPlanDetailsRusult mdata;
	// 已选择的客户集合
	private ArrayList<QcClientResult> mCheckedClientList = new ArrayList<QcClientResult>();
	// 业务层
	private QcWorkPlanBizImp mBiz;

	@Override
	public Object putTag() {
		return TAG;
	}

	@Override
	protected int putContentView() {
		return R.layout.qc_edit_work_plan;
	}

	@Override
	protected void initView() {
		vIvBack = (ImageView) findViewById(R.id.iv_qcEditWorkPlan_back);
		vTvSave = (TextView) findViewById(R.id.tv_qcEditWorkPlan_save);
		vEtPlanTitle = (EditText) findViewById(R.id.tv_qcEditWorkPlan_PlanTitle);
		vEtplan = (EditText) findViewById(R.id.et_qcEditWorkPlan_Plan);
		vEtReMark = (EditText) findViewById(R.id.et_qcEditWorkPlan_remark);
		vBtnAddClient = (Button) findViewById(R.id.btn_qcEditWorkPlan_AddClient);
		vLlChecked = (LinearLayout) findViewById(R.id.ll_bookAddGroupChat_checked);

	}

	@Override
	protected void addViewListener() {
		// 返回按钮
		vIvBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 返回键
				getActivityInstance().finish();
			}
		});
		// 保存按纽
		vTvSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Edit mode needs mdata, so the intent must have carried the details extra; this
				// path sends the form as it stands, with no empty-field check.
				if (mPlanParam == null) { // 是编辑计划过来的(传过来一个id）
					ArrayList<String> customerId = new ArrayList<String>();
					// 将选择人的list 转换为String
					for (int i = 0; i < mCheckedClientList.size(); i++) {
						customerId.add(mCheckedClientList.get(i).getId()
								.toString());
					}
					// Customer ids are joined with commas into a single request field.
					String customerIds = StringUtil.getInstance().list2String(
							customerId, ",");

					mBiz.editPlan(
							mdata.getId(),
							vEtPlanTitle.getText().toString(),
							vEtplan.getText().toString(),
							customerIds,
							vEtReMark.getText().toString().length() > 0 ? vEtReMark
									.getText().toString()
									: "", TAG);

				} else {// 是新加计划过来的
						// 判断是否填写数据
					if (!StringUtil.getInstance().nonEmptyJudge(vEtplan)) {
						DialogUtil.getInstance().showTextToast("请输入计划");
					} else {// 保存数据
						mBiz.addPlan(mPlanParam.getTitle(),
								mPlanParam.getStartDate(),
								mPlanParam.getEndDate(),
								mPlanParam.getPlanType(), TAG);
					}

				}
			}
		});
		// 添加客户
		vBtnAddClient.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BaseActivity.getActivityInstance(),
						QcClientCheckActivity.class);
				// tag holds the thumbnail view set by addImage; clearing it keeps views out of the
				// list passed as an extra. The thumbnails stay usable, since each view's own tag
				// still points to its client.
				for (QcClientResult client : mCheckedClientList) {
					client.tag = null;

				}
				intent.putExtra("ClientCheckList", mCheckedClientList);
				startActivityForResult(intent, CLIENT_RESULT);

			}
		});

	}

	@Override
	protected void setViewDisplay(boolean isLoad) {

	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		if (intent.getSerializableExtra(TAG) != null) {
			// 得到传过来的数据（新加计划）
			mPlanParam = (QcAddWorkPlanParam) intent
					.getSerializableExtra(TAG);
			// The title can be edited, but the plan is created with mPlanParam's title; the edited
			// one is applied by the follow-up editPlan.
			vEtPlanTitle.setText(mPlanParam.getTitle());

		}
		if (intent.getSerializableExtra("com.jalnelio.android.activity.QcWorkPlanDetails") != null) {
			// 得到传过来的数据(编辑计划)
			mdata = (QcWorkPlanDetailsRusult) intent
					.getSerializableExtra("com.jalnelio.android.activity.QcWorkPlanDetails");
			// toString is called on title, content and remark, so each must be non-null in the
			// passed details.
			vEtPlanTitle.setText(mdata.getTitle().toString());
			vEtplan.setText(mdata.getContent().toString());
			vEtReMark.setText(mdata.getRemark().toString());
			mCheckedClientList.clear();
			if (mdata.getCustomer() != null) {
				for (int i = 0; i < mdata.getCustomer().size(); i++) {
					mCheckedClientList.add(mdata.getCustomer().get(i));
				}
				addImage();
			}

		}
		mBiz = new QcWorkPlanBizImp(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case CLIENT_RESULT:
			if (resultCode == RESULT_OK) {
				@SuppressWarnings("unchecked")
				ArrayList<QcClientResult> list = (ArrayList<QcClientResult>) data
						.getSerializableExtra(TAG);
				mCheckedClientList.clear();
				mCheckedClientList.addAll(list);
				vLlChecked.removeAllViews();
				addImage();
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	// 添加图片
	private void addImage() {
		// Inflates one thumbnail per selected client; the image URL is the client's card plus
		// resize parameters for a 55 by 32 dp box converted to pixels.
		for (int i = 0; i < mCheckedClientList.size(); i++) {
			View view = View.inflate(getActivityInstance(),
					R.layout.qc_add_client_bottom_item, null);
			UrlImageView iv = (UrlImageView) view
					.findViewById(R.id.iv_qcAdddClientBbottomItem);
			vLlChecked.addView(view);
			iv.setImageUrl(mCheckedClientList.get(i).getCard()
					+ StringUtil.getInstance().getAliImageParam(
							CalculateUtil.getInstance().dip2px(55.0F),
							CalculateUtil.getInstance().dip2px(32.0F), 1, false));
			// 用于回删处理。
			mCheckedClientList.get(i).tag = view;
			view.setTag(mCheckedClientList.get(i));
			// 点击事件以便删除选中的客户
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// The client is read from the view's tag at tap time rather than from the loop
					// index, which may no longer match after earlier removals.
					final QcClientResult s = (QcClientResult) v.getTag();
					Animation anim = AnimationUtils.loadAnimation(
							getActivityInstance(), R.anim.unzoom_out);
					anim.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// Removal from both the strip and the list waits for the shrink
							// animation to end, so the list still holds the client while it plays.
							vLlChecked.removeView(v);
							mCheckedClientList.remove(s);
						}
					});
					v.startAnimation(anim);
				}
			});
		}

	}

	@Override
	public void onBizFinish(Message msg) {
		switch (msg.what) {
		// 101 carries the id of the plan just created; the form text and chosen customers are then
		// sent to it through editPlan.
		case 101:
			QcWorkPlanIdRusult dData = (QcWorkPlanIdRusult) msg.obj;
			ArrayList<String> customerId = new ArrayList<String>();
			// 将选择人的list 转换为String
			for (int i = 0; i < mCheckedClientList.size(); i++) {
				customerId.add(mCheckedClientList.get(i).getId().toString());
			}
			String customerIds = StringUtil.getInstance().list2String(
					customerId, ",");

			mBiz.editPlan(dData.getId(), vEtPlanTitle.getText().toString(),
					vEtplan.getText().toString(), customerIds,
					vEtReMark.getText().toString().length() > 0 ? vEtReMark
							.getText().toString() : "", TAG);

			break;
		case 102:
			// 102 shows the text of the message object, broadcasts only for a new plan, and closes
			// the screen.
			DialogUtil.getInstance().showTextToast(msg.obj.toString());
			if (mPlanParam != null) {
				Intent intent = new Intent();
				intent.setAction(BROADCAST_ACTION);
				sendBroadcast(intent);
			}
			finish();
			break;

		default:
			break;
		}

	}

}
