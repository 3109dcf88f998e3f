/*
 * Shows one potential customer's details, visit records and flow records. initData reads the
 * customer id and a type from the launching intent, sends three requests through the biz object,
 * and registers a receiver whose update() sends the same three requests again. Results come back
 * to onBizFinish keyed by msg.what: 0 fills the detail views and contact lists, 5 turns visit
 * records into adapter entities through getData, 109 stores flow records and decides whether the
 * top-right button shows, and 20 confirms a pickup. The visit-record adapter and the click
 * handlers share one entity list and one MediaPlayer, so the list is refilled in place and then
 * the adapter is notified.
 */
package com.jalnelio.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.adapter.QcShowContactinfoAdapter;
import com.jalnelio.android.adapter.QcVisitRecordsAdapter;
import com.jalnelio.android.adapter.QcshowOtherLinkmanAdapter;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.bean.common.QcVisitRecordEntity;
import com.jalnelio.android.bean.common.QcVisitRecordVoiceEntity;
import com.jalnelio.android.bean.result.QcCustomerContactResult;
import com.jalnelio.android.bean.result.QcCustomerFollowsResult;
import com.jalnelio.android.bean.result.QcCustomerOtherResult;
import com.jalnelio.android.bean.result.QcCustomerResult;
import com.jalnelio.android.bean.result.QcFlowRecordResult;
import com.jalnelio.android.biz.QcClientManagementBizImp;
import com.jalnelio.android.manager.ActivityManager;
import com.jalnelio.android.util.CalculateUtil;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.StringUtil;
import com.jalnelio.android.view.CustomExpandableListView;
import com.jalnelio.android.view.ListViewForScrollView;
import com.jalnelio.android.view.UrlImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 潜在客户详细信息展示
 */
public class QcClientInfoActivity extends BaseActivity implements View.OnClickListener, BaseBizInteface,
		AdapterView.OnItemClickListener {
	/**
	 * Used in three ways: as the intent extra key for the customer id, as the tag passed with
	 * every biz request, and as the value returned by putTag.
	 */
	public static final String TAG = "com.jalnelio.android.activity.QcClientInfoActivity";

	/**
	 * Action the inner receiver listens for. Any broadcast with it reloads everything through
	 * update().
	 */
	public static final String BROADCAST_ACTION = "com.update.corn";
	private MediaPlayer mPlayer;// 播放音乐
	private UrlImageView vIvPhoto;// 头像
	private TextView vTvLinkman;// 联系人
	private TextView vTvCompanyName; // 公司名称
	private TextView vTvcompanyPhone; // 公司电话
	private TextView vTvcompanyAdd; // 公司地址
	private TextView vTvcompanyWeb; // 公司网址
	private TextView vTvcompanylocation; // 公司定位地址
	private TextView vTvRank;// 等级
	private TextView vTvremark;// 备注
	private QcVisitRecordsAdapter mRecordsAdapter;// 拜访记录适配器
	/**
	 * Built from mfollowsResultAll by getData. This same instance is handed to the visit-record
	 * adapter, so it is cleared and refilled rather than reassigned.
	 */
	private ArrayList<QcVisitRecordEntity> mfollowsEntity = new ArrayList<QcVisitRecordEntity>();// 特化类
	private ImageView vIvBusinessCallup;// 公司拨打
	private ImageView vIvPersonCallup;// 联系人拨打
	private TextView vTvtvPersonPhone;// 联系人电话
	private ImageView vIvPersonMsg;// 联系人短信
	private LinearLayout vLiEdit;// 编辑区域
	private LinearLayout vLiPickUp;// 领取区域
	private LinearLayout vLlAddVisit;// 添加客户拜访
	private LinearLayout vLlflow;// 流动区域
	private ListViewForScrollView lvOtherlinkman;// 其它联系人
	private LinearLayout vLvOtherlinkman;// 其它联系人区域
	private ListViewForScrollView vLvOhterContactWay;// 其它联系方式
	private TextView vTvOtherlinkman;// 其它联系人和其它联系方式
	private CustomExpandableListView vLvVisitRecord; // 拜访记录
	private LinearLayout vLlVisitRecord;// 拜访记录
	private ImageView vivBack;// 返回
	private TextView vTvtitleVisitRecord;// 拜访标题
	private RelativeLayout vRlDepartment;// 部门
	private RelativeLayout vRlEmalil; // email
	private RelativeLayout vRlWechart;// 微信
	private RelativeLayout vRlbirthday;// 生日
	private RelativeLayout vRlRmark;// 联系人备注
	private RelativeLayout vRlCompanyWeb;// 公司网址
	private View vDepartment; // 部门
	private View vEmalil;// email
	private View vWechart; // 微信
	private View vbirthday; // 生日
	private View vRmark; // 联系人备注
	private TextView vTvbootomSpace;// 底部间隔
	private ScrollView vSvMain;// 主界面
	private TextView vTvEdit; // 流动记录
	private TextView vTvMore;// 拜访显示条目
	private TextView vTvEmalil;// email
	private TextView vTvwechart;// 微信
	private TextView vTvBirthday;// 生日
	private TextView vTvDepartment;// 部门
	private TextView vTvPosition;// 职位

	/**
	 * Parsed from the "type" extra. 1 makes the header button open the edit screen. 2 and 3 make
	 * it open flow records and hide the edit area. Only 2 also shows the pickup area.
	 */
	private int type;
	/**
	 * Detail result from message 0. It stays null until that result arrives and is what the
	 * add-visit screen receives.
	 */
	private QcCustomerResult result;
	private int id;
	private MyClientInfoReceiver mMyClientInfoReceiver;
	private QcshowOtherLinkmanAdapter madapter;
	private QcShowContactinfoAdapter mOtheradapter;
	/**
	 * Set true after the first visit-record result. Until then, both the detail result and the
	 * visit result scroll the page back to the top.
	 */
	private boolean isLoad = false; // 拜访记录是否已加载过
	/**
	 * Toggled by the more-button: true means the next click shows all records, false means it
	 * shrinks back to three.
	 */
	private boolean Expand = true; // 下次点击是否为展开
	/**
	 * Read with a default of 0 when the extra is absent. A nonzero value hides the pickup area in
	 * initData.
	 */
	private int mUserId;// 跳转的id

	private QcClientManagementBizImp mBiz;
	/**
	 * Backs the other-linkman list, so onItemClick can index it directly by row position.
	 */
	private ArrayList<QcCustomerContactResult> marray = new ArrayList<QcCustomerContactResult>();
	private ArrayList<QcCustomerOtherResult> mOtherArray = new ArrayList<QcCustomerOtherResult>();
	/**
	 * Full visit list from message 5. It is null until that message arrives; getData and the
	 * more-button read from it.
	 */
	private ArrayList<QcCustomerFollowsResult> mfollowsResultAll;
	/**
	 * Flow records from message 109, handed unchanged to the flow-record screen.
	 */
	private ArrayList<QcFlowRecordResult> flowRecordlist;

	/**
	 * Log date of the last "录入" entry seen. It stays 0 when there is none, so the 30-minute check
	 * in message 109 then fails.
	 */
	private long ctreatertime;// 生成时间

	@SuppressWarnings("static-access")
	@Override
	protected void initView() {
		// initData and addViewListener dereference these fields, so they depend on this lookup
		// having already run against the layout from putContentView.
		vIvPersonCallup = (ImageView) findViewById(R.id.iv_qc_client_info_person_callup);
		vIvPersonMsg = (ImageView) findViewById(R.id.iv_qc_client_info_person_msg);
		vLvVisitRecord = (CustomExpandableListView) findViewById(R.id.Lv_qc_client_info_VisitRecord);
		vLlAddVisit = (LinearLayout) findViewById(R.id.ll_qc_client_info_addVisit);
		vLlflow = (LinearLayout) findViewById(R.id.ll_qc_client_info_flow);
		vivBack = (ImageView) findViewById(R.id.iv_qcClientInfo_back);
		vIvPhoto = (UrlImageView) findViewById(R.id.iv_qc_client_info_photo);
		vTvEdit = (TextView) findViewById(R.id.tv_qcClientInfo_edit);
		vTvCompanyName = (TextView) findViewById(R.id.tv_qc_client_info_companyName);
		vTvcompanyPhone = (TextView) findViewById(R.id.tv_qc_client_info_companyPhone);
		vTvcompanyAdd = (TextView) findViewById(R.id.tv_qc_client_info_companyAdd);
		vTvcompanyWeb = (TextView) findViewById(R.id.tv_qc_client_info_companyWeb);
		vTvcompanylocation = (TextView) findViewById(R.id.tv_qc_client_info_companylocation);
		lvOtherlinkman = (ListViewForScrollView) findViewById(R.id.Lv_qcClientInfo_Otherlinkman);
		vTvRank = (TextView) findViewById(R.id.tv_qcClientInfo_rank);
		vTvremark = (TextView) findViewById(R.id.tv_qc_client_info_remark);
		vIvBusinessCallup = (ImageView) findViewById(R.id.iv_qc_client_info_business_callup);
		vTvtvPersonPhone = (TextView) findViewById(R.id.tv_qc_client_info_person_phone);
		vLiEdit = (LinearLayout) findViewById(R.id.ll_qc_client_info_edit);
		vLiPickUp = (LinearLayout) findViewById(R.id.ll_qc_client_info_pickup);
		vTvEmalil = (TextView) findViewById(R.id.tv_qcClientInfo_Emalil);
		vTvwechart = (TextView) findViewById(R.id.tv_qcClientInfo_wechart);
		vTvBirthday = (TextView) findViewById(R.id.tv_qcClientInfo_birthday);
		vTvDepartment = (TextView) findViewById(R.id.tv_qc_client_info_department);
		vTvPosition = (TextView) findViewById(R.id.tv_qc_client_info_position);
		vLvOhterContactWay = (ListViewForScrollView) findViewById(R.id.lv_qcClientInfo_OhterContactWay);
		vTvLinkman = (TextView) findViewById(R.id.tv_qcClientInfo_linkman);
		vSvMain = (ScrollView) findViewById(R.id.sv_qcClientInfo_main);
		vTvOtherlinkman = (TextView) findViewById(R.id.tv_qcClientInfo_Otherlinkman);
		vLvOtherlinkman = (LinearLayout) findViewById(R.id.Ll_qcClientInfo_Otherlinkman);
		vLlVisitRecord = (LinearLayout) findViewById(R.id.ll_qc_client_info_VisitRecord);
		vRlDepartment = (RelativeLayout) findViewById(R.id.rl_qcClientInfo_department);
		vRlEmalil = (RelativeLayout) findViewById(R.id.rl_qcClientInfo_Emalil);
		vRlWechart = (RelativeLayout) findViewById(R.id.rl_qcClientInfo_wechart);
		vRlbirthday = (RelativeLayout) findViewById(R.id.rl_qcClientInfo_birthday);
		vRlRmark = (RelativeLayout) findViewById(R.id.rl_qcClientInfo_remark);
		vDepartment = findViewById(R.id.v_qcClientInfo_department);
		vEmalil = findViewById(R.id.v_qcClientInfo_Emalil);
		vWechart = findViewById(R.id.v_qcClientInfo_wechart);
		vbirthday = findViewById(R.id.v_qcClientInfo_birthday);
		vRmark = findViewById(R.id.v_qcClientInfo_remark);
		vTvbootomSpace = (TextView) findViewById(R.id.tv_qcClienInfo_bootomSpace);
		vTvtitleVisitRecord = (TextView) findViewById(R.id.tv_qcClientInfo_titleVisitRecord);
		vTvMore = (TextView) findViewById(R.id.tv_qc_client_info_more);// 一键展开
		vRlCompanyWeb = (RelativeLayout) findViewById(R.id.rl_qc_client_info_companyWeb);// 公司网址
	}

	@Override
	protected void onResume() {

		// Only delegates. Refreshing happens through the broadcast receiver, not on resume.
		super.onResume();
	}

	@Override
	protected void initData() {
		// 接收传过来的数据
		Intent intent = getIntent();
		// Both extras arrive as strings and go through Integer.valueOf, so a missing or
		// non-numeric extra throws NumberFormatException here.
		id = Integer.valueOf(intent.getStringExtra(TAG));
		type = Integer.valueOf(intent.getStringExtra("type"));
		mUserId = intent.getIntExtra("UserId", 0);
		if (mUserId != 0) {
			// This can be undone below: type 2 sets the pickup area visible again after this line.
			vLiPickUp.setVisibility(View.GONE);
		}
		// The biz object is given this activity as its callback, and its results land in
		// onBizFinish.
		mBiz = new QcClientManagementBizImp(this);
		// One player per activity, shared with the adapter, so this class can stop whatever a row
		// started playing.
		mPlayer = new MediaPlayer();
		// 获取客户信息
		mBiz.getClientInfo(id, TAG);
		// 网络获取拜访记录数据
		mBiz.getCustomerFollows(id, TAG);
		// 获得流动记录
		mBiz.getCustomerLogs(id, TAG);

		// 注册广播
		mMyClientInfoReceiver = new MyClientInfoReceiver();

		// The receiver is registered only after the first requests are sent and is unregistered in
		// onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BROADCAST_ACTION);
		registerReceiver(mMyClientInfoReceiver, intentFilter);
		// 拜访记录适配器
		vLvVisitRecord.setAdapter(mRecordsAdapter = new QcVisitRecordsAdapter(mfollowsEntity, mPlayer));

		// 按类型设置右上角按钮和底部区域
		if (type == 2) {
			// Types 2 and 3 differ only in the pickup area. Both relabel the header button as flow
			// records, hide the edit area and shrink the bottom spacer to 15dp.
			vTvEdit.setVisibility(View.VISIBLE);
			vTvEdit.setText("流动记录");
			vLiEdit.setVisibility(View.GONE);
			android.widget.LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) vTvbootomSpace
					.getLayoutParams();
			// The 15dp spacer height is converted to pixels before it is written into the layout
			// params, because LayoutParams heights are in pixels.
			int hight = CalculateUtil.getInstance().dip2px(15);
			linearParams.height = hight;
			vTvbootomSpace.setLayoutParams(linearParams);
			// Runs after the UserId check, so for type 2 the pickup area is always shown.
			vLiPickUp.setVisibility(View.VISIBLE);
		} else if (type == 3) {
			vTvEdit.setVisibility(View.VISIBLE);
			vTvEdit.setText("流动记录");
			vLiEdit.setVisibility(View.GONE);
			android.widget.LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) vTvbootomSpace
					.getLayoutParams();
			int hight = CalculateUtil.getInstance().dip2px(15);
			linearParams.height = hight;
			vTvbootomSpace.setLayoutParams(linearParams);
		}

	}

	/** 设置图片高度 */
	private void setImageHeight() {
		// 获取屏幕宽度
		int screenWidth = CalculateUtil.getInstance().getDisplayWidth();
		// 图片布局参数
		ViewGroup.LayoutParams lp = vIvPhoto.getLayoutParams();
		// 设置图片宽度
		lp.width = screenWidth;
		// 设置图片高度
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// 设置加载的最大高度和宽度
		vIvPhoto.setMaxWidth(screenWidth);
		// Width is forced to the screen width and height wraps content, capped at 55% of the
		// width. For example, a 1080 px wide screen caps the photo at 594 px tall.
		vIvPhoto.setMaxHeight((int) (screenWidth * 0.55));

	}

	@Override
	public Object putTag() {
		return TAG;
	}

	@Override
	public void onClick(View v) {
		Map<String, Serializable> data;
		// Dispatches on the clicked view's id. The views registered in addViewListener are the
		// only ones that reach this method.
		switch (v.getId()) {
		case R.id.iv_qcClientInfo_back:
			// 返回按键
			finish();
			break;
		case R.id.tv_qcClientInfo_edit:
			// 编辑按钮，跳转编辑界面
			switch (type) {
			case 1:
				data = new HashMap<String, Serializable>();
				data.put("com.jalnelio.android.activity.QcEditClientinfoActivity", id + "");
				ActivityManager.getInstance().start(QcEditClientinfoActivity.class, data);
				break;
			case 2:
				// 跳转到流动记录
				data = new HashMap<String, Serializable>();
				// flowRecordlist is passed as it stands, which is whatever message 109 last
				// delivered.
				data.put("com.jalnelio.android.activity.QcFlowRecordActivity", flowRecordlist);
				ActivityManager.getInstance().start(QcFlowRecordActivity.class, data);
				break;
			case 3:
				data = new HashMap<String, Serializable>();
				data.put("com.jalnelio.android.activity.QcFlowRecordActivity", flowRecordlist);
				ActivityManager.getInstance().start(QcFlowRecordActivity.class, data);
				break;
			}
			break;
		case R.id.iv_qc_client_info_business_callup:
			// 公司电话
			Intent mintent1 = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + vTvcompanyPhone.getText()));
			// NEW_TASK is set on both dial intents; the SMS intent below does not set it.
			mintent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(mintent1);
			break;
		case R.id.iv_qc_client_info_person_callup:
			// 联系人电话
			Intent mintent2 = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + vTvtvPersonPhone.getText()));
			mintent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(mintent2);
			break;
		case R.id.iv_qc_client_info_person_msg:
			// 联系人信息
			Uri smsToUri = Uri.parse("smsto:" + vTvtvPersonPhone.getText());
			// ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the contact's
			// phone number.
			Intent mIntent3 = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
			startActivity(mIntent3);
			break;
		case R.id.tv_qc_client_info_more:
			if (Expand) {
				// 展开
				if (mfollowsResultAll.size() <= 3) {
					vTvMore.setText("没有更多记录了");
					return;
				}
				// 先把之前的数据清了
				mfollowsEntity.clear();
				// 把所有的数据放到数组里面
				getData(mfollowsResultAll.size());
				vTvMore.setText("收起");
				// The adapter is notified before expandGroup so that the new group positions exist
				// when they are expanded.
				mRecordsAdapter.notifyDataSetChanged();

				// 全部展开
				for (int i = 0; i < mfollowsEntity.size(); i++) {
					vLvVisitRecord.expandGroup(i);
				}
				Expand = false;
			} else {
				// 收起
				if (mfollowsResultAll.size() >= 3) {
					// 收起,把数据还原
					getData(3);
				}
				mRecordsAdapter.notifyDataSetChanged();
				vTvMore.setText("显示更多记录");

				// 停止播放
				if (mPlayer.isPlaying()) {
					mPlayer.stop();
					mPlayer.reset();
				}
				Expand = true;
			}

			break;
		case R.id.ll_qc_client_info_pickup:
			// 领取
			if (!CalculateUtil.getInstance().isFastDoubleClick()) {
				mBiz.pickCustomer(id, TAG);
			}
			break;
		case R.id.ll_qc_client_info_addVisit:
			// Playback is stopped before leaving for the add-visit screen.
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
				mPlayer.reset();
			}
			// 添加客户拜访
			data = new HashMap<String, Serializable>();
			// The same customer result object is put under both keys.
			data.put("QcCustomerResult", result);
			data.put("mId", result);
			ActivityManager.getInstance().start(QcAddVisitActivity.class, data);
			break;
		case R.id.ll_qc_client_info_flow:
			// 流动
			data = new HashMap<String, Serializable>();
			data.put("com.jalnelio.android.activity.QcFlowRecordActivity", flowRecordlist);
			ActivityManager.getInstance().start(QcFlowRecordActivity.class, data);
			break;
		}
	}

	@Override
	protected void onDestroy() {// 停止播放
		// Stops any playback and releases the player, then drops the receiver registered in
		// initData before the base class tears down.
		if (mPlayer.isPlaying()) {
			mPlayer.stop();
			mPlayer.release();
		}
		mPlayer.release();
		unregisterReceiver(mMyClientInfoReceiver);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map<String, Serializable> data = new HashMap<String, Serializable>();
		// Rows map one-to-one to marray because the linkman adapter was built over that same list.
		data.put("com.jalnelio.android.activity.QcOtherLinkManInfo", marray.get(position));
		ActivityManager.getInstance().start(QcOtherLinkManInfoActivity.class, data);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onBizFinish(Message msg) {
		// msg.what picks the request: 0 customer detail, 5 visit records, 109 flow records, 20
		// pickup done. Any other code is ignored.
		switch (msg.what) {
		// 获取客户信息
		case 0:
			result = (QcCustomerResult) msg.obj;
			if (result != null) {
				// Each optional row and its divider view is shown only when its field is
				// non-empty. Nothing here hides them again, so a row shown once stays shown after
				// a reload.
				if (result.getDepartment().length() != 0) {
					vRlDepartment.setVisibility(View.VISIBLE);
					vDepartment.setVisibility(View.VISIBLE);
				}
				if (result.getEmail().length() != 0) {
					vRlEmalil.setVisibility(View.VISIBLE);
					vEmalil.setVisibility(View.VISIBLE);
				}
				if (result.getWeixin().length() != 0) {
					vRlWechart.setVisibility(View.VISIBLE);
					vWechart.setVisibility(View.VISIBLE);
				}
				if (result.getBirthday().length() != 0) {
					vRlbirthday.setVisibility(View.VISIBLE);
					vbirthday.setVisibility(View.VISIBLE);
				}
				if (result.getRemark().length() != 0) {
					vRlRmark.setVisibility(View.VISIBLE);
					vRmark.setVisibility(View.VISIBLE);
				}
				if (result.getWebsite().length() != 0) {
					vRlCompanyWeb.setVisibility(View.VISIBLE);
				}
				vTvCompanyName.setText(result.getCompanyName().toString()); // 公司名称
				vTvcompanyPhone.setText(result.getCompanyTel().toString()); // 公司电话
				vTvcompanylocation.setText(result.getMapAddress());
				vTvcompanyAdd.setText(result.getAddress().toString()); // 公司地址
				vTvLinkman.setText(result.getName().toString());
				vTvtvPersonPhone.setText(result.getTel().toString());
				vTvEmalil.setText(result.getEmail().toString());
				vTvDepartment.setText(result.getDepartment().toString());
				vTvPosition.setText(result.getPosition().toString());
				vTvwechart.setText(result.getWeixin().toString());
				vTvBirthday.setText(result.getBirthday().toString());
				vTvRank.setText(result.getRank().toString());
				vTvremark.setText(result.getRemark().toString());
				if (result.getWebsite() != null) {
					vTvcompanyWeb.setText(result.getWebsite().toString());
				}// 公司网址
				// 查找联系人信息
				ArrayList<QcCustomerContactResult> List = result.getCustomerContacts();
				// The list is cleared and refilled in place, and a new adapter is set each time,
				// so a reload replaces the old contacts instead of appending to them.
				marray.clear();
				marray.addAll(List);
				madapter = new QcshowOtherLinkmanAdapter(marray);
				lvOtherlinkman.setAdapter(madapter);
				// 其它联系方式
				ArrayList<QcCustomerOtherResult> list2 = result.getCustomerOthers();
				mOtherArray.clear();
				mOtherArray.addAll(list2);
				mOtheradapter = new QcShowContactinfoAdapter(mOtherArray);
				vLvOhterContactWay.setAdapter(mOtheradapter);
				// 判断联系人数量，并设置联系人和其它联系方式的显隐
				if (marray.size() != 0) {
					vLvOtherlinkman.setVisibility(View.VISIBLE);
					vTvOtherlinkman.setVisibility(View.VISIBLE);
				}
				// 设置头像
				vIvPhoto.setImageUrl(result.getCard(), R.drawable.carddefault, R.drawable.carddefault);
				// Before the first visit-record load, each detail result scrolls the page back to
				// the top.
				if (!isLoad) {
					// 获取数据，将ScrollView滚动到起点
					vSvMain.smoothScrollTo(0, 0);
				}

			}
			break;
		// Pickup succeeded. The server's text is shown as a toast, "com.pickup.update" is
		// broadcast to any listening screen, and this screen closes.
		case 20:
			// 显示已领取
			DialogUtil.getInstance().showTextToast(msg.obj.toString());
			// 发送广播
			Intent intent = new Intent();
			intent.setAction("com.pickup.update");
			sendBroadcast(intent);
			finish();
			break;
		case 5:
			// The whole list is kept so the more-button can later show every record.
			ArrayList<QcCustomerFollowsResult> arrlist = (ArrayList<QcCustomerFollowsResult>) msg.obj;
			mfollowsResultAll = arrlist;
			// 判断拜访记录数是否大于3并创建特化类集合
			if (mfollowsResultAll.size() < 4) {
				getData(mfollowsResultAll.size());
			} else {
				// Always true in this branch, since the size here is at least 4.
				if (mfollowsResultAll.size() != 0) {
					// 获取前3条作为默认的显示数据
					getData(3);
				}
			}

			// 拜访记录数据展示
			mRecordsAdapter.notifyDataSetChanged();
			// 全部展开
			for (int i = 0; i < mfollowsEntity.size(); i++) {
				// Groups are opened one by one, and onGroupClick keeps them from closing.
				vLvVisitRecord.expandGroup(i);
			}
			// 判断拜访记录数量，并设置拜访记录信息的显隐
			if (arrlist.size() != 0) {
				// The visit section is revealed only for a non-empty result and is not hidden
				// again when a reload returns none.
				vLlVisitRecord.setVisibility(View.VISIBLE);
				vTvtitleVisitRecord.setVisibility(View.VISIBLE);
			}
			if (!isLoad) {
				// 获取数据，将ScrollView滚动到起点
				vSvMain.smoothScrollTo(0, 0);
			}
			// From now on, later detail and visit results leave the scroll position alone.
			isLoad = true;
			break;
		case 109:
			flowRecordlist = (ArrayList<QcFlowRecordResult>) msg.obj;
			for (int i = 0; i < flowRecordlist.size(); i++) {
				// Every entry is scanned, so when several are "录入", the last one in the list sets
				// the time.
				if (flowRecordlist.get(i).getType().equals("录入")) {
					ctreatertime = flowRecordlist.get(i).getLogDate();
				}
			}
			Date date = new Date();
			// 录入30分钟内显示右上角按钮
			if (date.getTime() - ctreatertime <= (1800) * 1000) {
				vTvEdit.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void addViewListener() {

		// Every click target goes to onClick and linkman rows go to onItemClick; the photo and
		// text rows get no listener.
		vLlAddVisit.setOnClickListener(this);
		vIvBusinessCallup.setOnClickListener(this);
		vIvPersonMsg.setOnClickListener(this);
		vIvPersonCallup.setOnClickListener(this);
		vLiPickUp.setOnClickListener(this);
		vivBack.setOnClickListener(this);
		vLlflow.setOnClickListener(this);
		lvOtherlinkman.setOnItemClickListener(this);
		vTvEdit.setOnClickListener(this);
		vTvMore.setOnClickListener(this);

		// 拦截分组点击，保持分组展开
		vLvVisitRecord.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			// Returning true consumes the group click, so tapping a header never collapses the
			// visit records that were expanded.
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
	}

	@Override
	protected void setViewDisplay(boolean isLoad) {

		// The photo size depends only on screen width, so the isLoad flag is not used.
		setImageHeight();// 设置图片高度

	}

	@Override
	protected int putContentView() {

		// Layout inflated for this screen; every id looked up in initView comes from it.
		return R.layout.qc_client_info;
	}

	/**
	 * 更新数据
	 */
	private void update() {
		// 获取客户信息
		mBiz.getClientInfo(id, TAG);
		// 网络获取拜访记录数据
		mBiz.getCustomerFollows(id, TAG);
		// 获得流动记录
		mBiz.getCustomerLogs(id, TAG);
	}

	/** 创建数据 */
	private void getData(int num) {

		// Cleared first, so num sets the final entity count. num must not exceed
		// mfollowsResultAll.size().
		mfollowsEntity.clear();

		for (int i = 0; i < num; i++) {
			// 所有语音备注和时间的集合
			ArrayList<QcVisitRecordVoiceEntity> entity = new ArrayList<QcVisitRecordVoiceEntity>();
			// 获取每条拜访记录里边的语音备注和备注时间
			String voicemark = mfollowsResultAll.get(i).getVoiceRemark().toString();
			// 判断是否为空
			if (voicemark.length() != 0) {
				// 按“,”截取字符串
				ArrayList<String> strings = (ArrayList<String>) StringUtil.getInstance().splitString(voicemark, ",");
				// Voice remarks and times are both split on commas and paired by index, so the
				// j-th remark takes the j-th time. For example, "a,b" with "5,9" yields (a,5) and
				// (b,9). The time list needs at least as many items as the remark list.
				ArrayList<String> strings2 = (ArrayList<String>) StringUtil.getInstance().splitString(
						mfollowsResultAll.get(i).getVoiceTime().toString(), ",");
				// 存入特化类
				for (int j = 0; j < strings.size(); j++) {
					// A record whose voice remark is empty still gets an entity, with an empty
					// voice list.
					entity.add(new QcVisitRecordVoiceEntity(strings.get(j), strings2.get(j)));
				}
			}
			// 获取单条拜访记录对象
			QcCustomerFollowsResult item = mfollowsResultAll.get(i);
			// 把item和entity集合存进特化类
			mfollowsEntity.add(new QcVisitRecordEntity(item.getId(), item.getUserName(), item.getType(), item.getRank(),
					item.getContactUser(), item.getMapAddress(), item.getMapXY(), item.getRemark(), entity, item
							.getFollowDate(), item.getFollowTime()));
		}
	}

	/**
	 * 内部类广播接收者，实时刷新
	 */
	public class MyClientInfoReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reissues all three requests. Their results pass through onBizFinish again and
			// replace the shown data.
			update();
		}

	}

}
