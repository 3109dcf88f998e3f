/*
 * Shows one work plan, loaded by id, with its title, content, remark, finished state and a row of
 * customer card images. The plan id and a "userId" extra come from the intent in initData.
 * onResume asks QcWorkPlanBizImp for the plan each time the screen shows, so returning from the
 * edit screen reloads it. onBizFinish handles the biz results by msg.what: 0 fills the views,
 * while 100 and 101 follow a request to mark the plan finished. A user id of 0 enables editing,
 * completing the plan and opening customer details; a non-zero id leaves the plan read-only.
 */
package com.jalnelio.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.baseinteface.DialogAlertListener;
import com.jalnelio.android.bean.result.QcClientResult;
import com.jalnelio.android.bean.result.QcWorkPlanDetailsRusult;
import com.jalnelio.android.biz.QcWorkPlanBizImp;
import com.jalnelio.android.manager.ActivityManager;
import com.jalnelio.android.util.CalculateUtil;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.StringUtil;
import com.jalnelio.android.view.UrlImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 项目名称：QiChecApp<br>
 * 类描述：质检工作计划详情列表<br>
 */
public class QcWorkPlanDetailsActivity extends BaseActivity implements
		BaseBizInteface {
	/**
	 * Used as the intent key for the plan id and as the tag sent with every biz request.
	 */
	public static final String TAG = "com.jalnelio.android.activity.QcWorkPlanDetails";
	// 返回
	private ImageView vIvback;
	// 编辑
	private TextView vTvEdit;
	// 计划标题
	private TextView vTvPlanTitle;
	// 计划
	private TextView vTvPlan;
	// 备注
	private TextView vTvremark;
	// 已选客户
	private LinearLayout vLlChecked;
	// 是否完成计划文本
	private TextView vTvIsFinished;
	// 是否完成计划复选框
	private CheckBox vCbIsFinished;

	// 计划id
	private String mPalnId;
	// 根据id请求返回的计划数据集合
	private QcWorkPlanDetailsRusult mdata;

	// 数据交互层
	private QcWorkPlanBizImp mBiz;
	// 由于
	// 已完成计划界面共用此界面
	//所以加入id用来判断是请求但前用户的计划 or
	//点击标头
	private int mUserId;
	
	// 所选客人图片
	private ArrayList<QcClientResult> mImgArray = new ArrayList<QcClientResult>();


	public Object putTag() {
		return TAG;
	}

	@Override
	protected int putContentView() {
		return R.layout.qc_work_plan_details;
	}

	@Override
	protected void initView() {
		// 返回
		vIvback = (ImageView) findViewById(R.id.iv_qcWorkPlanDetails_back);
		// 编辑
		vTvEdit = (TextView) findViewById(R.id.tv_qcWorkPlanDetails_Edit);
		// 计划标题
		vTvPlanTitle = (TextView) findViewById(R.id.tv_qcWorkPlanDetails_PlanTitle);
		// 计划
		vTvPlan = (TextView) findViewById(R.id.tv_qcWorkPlanDetails_Plan);
		// 备注
		vTvremark = (TextView) findViewById(R.id.et_qcWorkPlanDetails_remark);
		// 已选客户
		vLlChecked = (LinearLayout) findViewById(R.id.ll_qcWorkPlanDetails_checked);
		// 是否完成计划文本
		vTvIsFinished = (TextView) findViewById(R.id.tv_qcWorkPlanDetails_isFinished);
		// 是否完成计划复选框
		vCbIsFinished = (CheckBox) findViewById(R.id.cb_qcWorkPlanDetails_isFinished);

	}

	@Override
	protected void addViewListener() {
		// 返回
		vIvback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the activity returned by getActivityInstance.
				getActivityInstance().finish();
			}
		});
		// 编辑
		vTvEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				
				Map<String, Serializable> data = new HashMap<String, Serializable>();
				// Each customer's tag holds the row view set in onBizFinish. It is cleared so the
				// plan put into the Serializable map no longer refers to those views.
				if (mdata.getCustomer() != null) {
					for (int i = 0; i < mdata.getCustomer().size(); i++) {
						mdata.getCustomer().get(i).tag = null;
					}
					
				}
				data.put(TAG, mdata);
				ActivityManager.getInstance().start(
						QcEditWorkPlanActivity.class, data);
			}
		});
		// 是否完成本计划复选框
		vCbIsFinished.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a click that leaves the box checked asks for confirmation. The label
				// changes to finished at once, before the user confirms.
				if (vCbIsFinished.isChecked()) {
					vTvIsFinished.setText("已完成");
					DialogUtil
							.getInstance()
							.showCenterAlertDialog(
									"提示",
									"确定将本计划标为已完成？",
									new String[] { "取消", "确定" },
									new DialogUtil.TextColor[] { DialogUtil.TextColor.SKXX, DialogUtil.TextColor.BLACK },
									new DialogAlertListener() {

										@Override
										public void onClick(Dialog dialog,
												String option, int index) {
											switch (index) {
											// Cancel unchecks the box and puts the label back, so
											// nothing is sent.
											case 0:
												vCbIsFinished.setChecked(false);
												vTvIsFinished.setText("未完成");
												dialog.dismiss();
												break;
											case 1:
												// State 1 marks the plan finished. mPalnId is stored
												// as a String and is parsed here, so it must hold an
												// integer.
												mBiz.editPlanState(
														Integer.parseInt(mPalnId),
														1, TAG);
												dialog.dismiss();
											}

										}
									});

				}
			}
		});

	}

	@Override
	protected void setViewDisplay(boolean isLoad) {
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		// The plan id arrives as a Serializable extra under TAG and is cast to String.
		mPalnId = (String) intent.getSerializableExtra(TAG);
		// The key here is "userId"; 0 means the current user's own plan.
		mUserId = intent.getIntExtra("userId", 0);
		mBiz = new QcWorkPlanBizImp(this);

	}

	@Override
	protected void onResume() {
		// This runs on every resume, including the first, so mPalnId must already be set by
		// initData.
		mBiz.getPlan(Integer.parseInt(mPalnId), TAG);
		super.onResume();
	}

	@Override
	public void onBizFinish(Message msg) {
		switch (msg.what) {
		case 0:
			mdata = (QcWorkPlanDetailsRusult) msg.obj;

			if (mdata != null) {
				// State 0 is unfinished. For example, with mUserId 5 both the label and the box
				// stop taking clicks and edit stays in its layout state. With mUserId 0, edit
				// becomes visible.
				if (mdata.getState() == 0) {
					vTvIsFinished.setText("未完成");
					vCbIsFinished.setChecked(false);
					if (mUserId != 0) {
						vTvIsFinished.setClickable(false);
						vCbIsFinished.setClickable(false);
					}
					if (mUserId == 0) {
						vTvEdit.setVisibility(View.VISIBLE);
					}
					
				} else {
					vTvIsFinished.setText("已完成");
					vCbIsFinished.setChecked(true);
					// A finished plan can never be unchecked from here.
					vCbIsFinished.setClickable(false);
				}
				vTvPlanTitle.setText(mdata.getTitle().toString());
				vTvPlan.setText(mdata.getContent().toString());
				vTvremark.setText(mdata.getRemark().toString());
				ArrayList<QcClientResult> clientRusult = new ArrayList<QcClientResult>();
				if (mdata.getCustomer() != null) {
					clientRusult = mdata.getCustomer();
					// The list and row views are cleared first because each resume delivers the
					// whole plan again, and without this the customer rows would repeat.
					mImgArray.clear();
					vLlChecked.removeAllViews();
					mImgArray.addAll(clientRusult);
					for (int i = 0; i < mImgArray.size(); i++) {
						View view = View.inflate(getActivityInstance(),
								R.layout.qc_add_client_bottom_item, null);
						UrlImageView iv = (UrlImageView) view
								.findViewById(R.id.iv_qcAdddClientBbottomItem);
						vLlChecked.addView(view);
						// Customer and row view point at each other: the customer's tag is its
						// view and the view's tag is its customer, which the click handler reads
						// back.
						mImgArray.get(i).tag = view;
						view.setTag(mImgArray.get(i));
						view.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								QcClientResult s = (QcClientResult) v
										.getTag();
								Map<String, Serializable> data = new HashMap<String, Serializable>();
								data.put("com.jalnelio.android.activity.QcClientInfoActivity",
										String.valueOf(s.getId()));
								// Customer details open only for the current user's own plan, with
								// the id as a string and type "1".
								if (mUserId == 0) {
									data.put("type", "1");
									ActivityManager.getInstance().start(
											QcClientInfoActivity.class, data);
								}
							}
						});
						// The image URL is the card URL plus parameters built for a 55 by 32 dp
						// size, converted to pixels.
						iv.setImageUrl(mImgArray.get(i).getCard() + StringUtil.getInstance().getAliImageParam(CalculateUtil.getInstance().dip2px(55), CalculateUtil.getInstance().dip2px(32), 1, false));

					}
				}
			}

			break;
		case 100:
			// Shows the returned message, sets the label back to unfinished and shows edit again.
			// The checkbox is not unchecked here.
			DialogUtil.getInstance().showTextToast(msg.obj.toString());
			vTvIsFinished.setText("未完成");
			vTvEdit.setVisibility(View.VISIBLE);
			break;
		case 101:
			Intent intent = new Intent();  
	         // Broadcasts "com.addplan.update" before finishing, so any receiver registered for
	         // that action can refresh.
	         intent.setAction("com.addplan.update")  ;   
	        this.sendBroadcast(intent);  
			DialogUtil.getInstance().showTextToast(msg.obj.toString());
			vTvIsFinished.setText("已完成");
			vTvEdit.setVisibility(View.GONE);
			getActivityInstance().finish();
			break;
		default:
			break;
		}
	}

}
