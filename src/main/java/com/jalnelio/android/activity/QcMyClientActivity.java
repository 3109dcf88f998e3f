/*
 * Shows a client list with pull-to-refresh, a search mode, a per-row hidden action that calls
 * openCustomer after confirmation, and two ways to add a client. Every load goes through
 * mBiz.getMyClientList with the current key and is answered in onBizFinish: what 0 replaces the
 * list contents, 5 shows the empty state, and 10 shows a toast and reloads. showSeachView and
 * hideSeachView switch between the normal and search title bars, afterTextChanged reloads as the
 * key changes, and a BROADCAST_ACTION broadcast triggers update. Adding by business card goes
 * through the camera and comes back in onFinish.
 */
package com.jalnelio.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.jalnelio.android.R;
import com.jalnelio.android.adapter.QcClientAdapter;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.baseinteface.DialogAlertListener;
import com.jalnelio.android.bean.result.QcClientResult;
import com.jalnelio.android.biz.QcClientManagementBizImp;
import com.jalnelio.android.constant.SettingsConstant;
import com.jalnelio.android.manager.ActivityManager;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.HanWangUtil;
import com.jalnelio.android.util.ViewUtil;
import com.jalnelio.android.view.SwipeListView;
import com.jalnelio.android.view.SwipeLoadLayout;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.yanzi.activity.CameraActivity;
import org.yanzi.camera.CameraInterface;

/**
 * 我的客户界面显示
 */
public class QcMyClientActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener, BaseBizInteface,CameraInterface.OnFinishListener {
	/**
	 * The action MyClientReceiver listens for; any broadcast carrying it reloads the list through
	 * update.
	 */
	public static final String BROADCAST_ACTION = "com.myclient.update";
	/**
	 * 常量TAG
	 */
	private static final String TAG = "com.jalnelio.android.activity.QcMyClientActivity";
	/**
	 * 左滑隐藏按钮
	 */
	private SwipeListView vSwlvMyClient;
	/**
	 * 搜索
	 */
	private EditText vEtSearch;
	/**
	 * 取消搜索
	 */
	private TextView vTvCancel;
	/**
	 * 加号添加
	 */
	private ImageView vIvAdd;
	/**
	 * 返回
	 */
	private ImageView vIvback;
	/**
	 * 搜索
	 */
	private RelativeLayout vRlseach;
	/**
	 * 主体
	 */
	private RelativeLayout vRlbody;
	/**
	 * 主体
	 */
	private RelativeLayout vRlmainbody;
	/**
	 * 标题
	 */
	private RelativeLayout vRlTitle;
	/**
	 * 搜索标题
	 */
	private RelativeLayout vRlSeachTitle;
	/**
	 * 可滑动刷新
	 */
	private SwipeLoadLayout vSllQcMyClient;
	/**
	 * 蒙层
	 */
	private FrameLayout vFrFrame;
	/**
	 * 无数据时的提示
	 */
	private RelativeLayout vRlmainbodyAttention;
	/**
	 * 搜索加载栏
	 */
	private RelativeLayout vRlLoad;
	/**
	 * 组件IM services
	 */
	private InputMethodManager mImm;
	/**
	 * 数据适配器
	 */
	private QcClientAdapter adapter;
	/**
	 * 客户信息集合
	 */
	private ArrayList<QcClientResult> myClientEntities;


	private TranslateAnimation translateAnimation;
	/**
	 * 当前页数
	 */
	private int page = 1;
	/**
	 * 每一页多少条数据
	 */
	private int pageSize = 50;
	/**
	 * 用户Id
	 */
	private int mUserId;
	/**
	 * 搜索关键字
	 */
	private String key = "";
	/**
	 * 我的客户
	 */
	private QcClientManagementBizImp mBiz;
	/**
	 * True once search mode is shown or text has been typed. While it is false, a successful load
	 * also re-shows the search bar.
	 */
	private boolean isSeach;
	/**
	 * 加载栏
	 */
	private Dialog dialog;
	/**
	 * Hidden in initView so that only the swipe list shows.
	 */
	private ListView Lv_qcOpensea;
	/**
	 * 加载Gif控件
	 */
	private GifView vGifload;

	@Override
	protected void initView() {
		vRlseach = (RelativeLayout) findViewById(R.id.rl_qcMyClient_seach);
		vIvAdd = (ImageView) findViewById(R.id.iv_qcmyClient_add);
		vSwlvMyClient = (SwipeListView) findViewById(R.id.swlv_qcMyClient);
		vRlbody = (RelativeLayout) findViewById(R.id.ll_qc_myclient_body);
		vRlTitle = (RelativeLayout) findViewById(R.id.rl_qcMyClient_title);
		vRlSeachTitle = (RelativeLayout) findViewById(R.id.rl_qcMyClient_seach_title);
		vRlmainbody = (RelativeLayout) findViewById(R.id.rl_qc_myClient_mainbody);
		vFrFrame = (FrameLayout) findViewById(R.id.fr_qc_myClient_mainbody_frame);
		vTvCancel = (TextView) findViewById(R.id.tv_qc_myclient_cancel);
		vEtSearch = (EditText) findViewById(R.id.sv_qc_myclient_search);
		vRlmainbodyAttention = (RelativeLayout) findViewById(R.id.rl_qcmyClientMainbody_attention);
		vIvback = (ImageView) findViewById(R.id.iv_QcmyClient_back);
		vSllQcMyClient = (SwipeLoadLayout) findViewById(R.id.sll_qcMyClient);
		Lv_qcOpensea = (ListView) findViewById(R.id.Lv_qcOpensea);
		mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		vRlLoad=(RelativeLayout) findViewById(R.id.rl_qcMyClient_load);
		vGifload=(GifView) findViewById(R.id.gif_qcMyClient_load);
		Lv_qcOpensea.setVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		// Registered before the first request; onDestroy unregisters it.
		registerMyReceiver();
		mBiz = new QcClientManagementBizImp(this);
		// The request is sent before the list, adapter and loading dialog below are created, and
		// onBizFinish uses all three, so its answer must arrive after initData returns. page and
		// pageSize stay 1 and 50 everywhere, so every load asks for the first 50 matches only.
		mBiz.getMyClientList(page, pageSize, key, mUserId, TAG);
		myClientEntities = new ArrayList<QcClientResult>();
		// onBizFinish refills this same list in place and then notifies the adapter.
		adapter = new QcClientAdapter(myClientEntities);
		vSwlvMyClient.setAdapter(adapter);
		// Kept so that onBizFinish and update can dismiss it.
		dialog = DialogUtil.getInstance().showLoadGifDialog();
		isSeach = false;
		vSllQcMyClient.setColorSchemeColors(SettingsConstant.REFRESH_COLOR);
		ViewUtil.getInstance().setGifView(vGifload, 50);
	}

	private void registerMyReceiver() {
		mMyClientReceiver=new MyClientReceiver();
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction(BROADCAST_ACTION);
		registerReceiver(mMyClientReceiver,intentFilter);
	}
	/**
	 * 按钮添加监听
	 */
	@Override
	protected void addViewListener() {
		vIvback.setOnClickListener(this);
		vIvAdd.setOnClickListener(this);
		vSwlvMyClient.setOnItemClickListener(this);
		vRlseach.setOnClickListener(this);
		vTvCancel.setOnClickListener(this);
		vEtSearch.addTextChangedListener(this);
		// Tapping the overlay leaves search mode. Returning true consumes the touch so it does not
		// reach the views beneath.
		vFrFrame.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSeachView();
				return true;
			}
		});
		adapter.setOnRightItemClickListener(new QcClientAdapter.onRightItemClickListener() {
			@Override
			public void onRightItemClick(View v, final int position) {
				// position is final, so the confirm callback reads the swiped row from
				// myClientEntities when the first button is chosen. Every other index, including
				// the cancel button, only closes the row.
				DialogUtil.getInstance().showBottomAlertDialog("是否开放此用户", new String[]{"确定","取消"}, new DialogUtil.TextColor[]{DialogUtil.TextColor.SKXX,DialogUtil.TextColor.RED}, new DialogAlertListener() {

					@Override
					public void onClick(Dialog dialog,String option, int index) {
						switch (index) {
						case 0:
							vSwlvMyClient.hiddenRight();
							mBiz.openCustomer(myClientEntities.get(position).getId(), TAG);
							dialog.dismiss();
							break;
						default:
							vSwlvMyClient.hiddenRight();
							dialog.dismiss();
							break;
						}
					}
				});
			}
		});
		vSllQcMyClient.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull-to-refresh drops any search key and reloads the unfiltered list.
				key="";
				mBiz.getMyClientList(page, pageSize, key, mUserId, TAG);
			}
		});
	}
	@Override
	public Object putTag() {
		return TAG;
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_QcmyClient_back:
			finish();
			break;
		case R.id.iv_qcmyClient_add:
			vSwlvMyClient.hiddenRight();
			// The three options map to positions 0, 1 and 2; the last one only dismisses the
			// dialog.
			DialogUtil.getInstance().showBottomAlertDialog(null, new String[]{"名片扫描","手动输入","取消"}, new DialogUtil.TextColor[]{DialogUtil.TextColor.BLACK,DialogUtil.TextColor.BLACK,DialogUtil.TextColor.RED}, new DialogAlertListener() {
				
				@Override
				public void onClick(Dialog dialog, String option, int position) {
					switch (position) {
					case 0:
						ActivityManager.getInstance().start(CameraActivity.class, null);
						// Cleared again in onDestroy.
						// The finished photo comes back through onFinish, which starts the scan.
						CameraInterface.setOnFinishListener(QcMyClientActivity.this);
						dialog.dismiss();
						break;
					case 1:
						Map<String, Serializable> data=new HashMap<String, Serializable>();
						// type is "0" for manual entry here and "1" when onItemClick opens the
						// detail screen.
						data.put("type", "0");
						ActivityManager.getInstance().start(QcAddclientinfoActivity.class, data);
						dialog.dismiss();
						break;
					case 2:
						dialog.dismiss();
						break;

					default:
						break;
					}
				}
			});
			
			break;

		case R.id.tv_qc_myclient_cancel:
			hideSeachView();
			
			break;
		case R.id.rl_qcMyClient_seach:
			showSeachView();
			
			break;
		}
	}
	/**
	 * 隐藏搜索界面
	 */
	private void hideSeachView() {
		// Lets touches reach the refresh layout again, undoing the block set in showSeachView.
		vSllQcMyClient.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			    return false;
			}
		});
		
		vRlmainbody.setVisibility(View.VISIBLE);
		
		vFrFrame.setVisibility(View.GONE);
		vRlSeachTitle.setVisibility(View.GONE);
		vRlseach.setVisibility(View.VISIBLE);
		vRlTitle.setVisibility(View.VISIBLE);
		
		// 收起键盘
		mImm.hideSoftInputFromWindow(vRlmainbody.getWindowToken(), 0);
		
		// Leaving search always reloads the unfiltered list and clears isSeach.
		key="";
		mBiz.getMyClientList(page, pageSize, key, mUserId, TAG);
		isSeach=false;
	}
	/**
	 * 显示搜索界面
	 */
	private void showSeachView() {
		
		// Consuming every touch on the refresh layout stops pulls and list taps while search mode
		// is active.
		vSllQcMyClient.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		translateAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.uptranslate);

		vRlbody.startAnimation(translateAnimation);

		// The 400 ms delay lets the uptranslate animation play before the title bars swap and the
		// overlay appears. isSeach becomes true only when this runs.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				vRlseach.setVisibility(View.GONE);
				vRlTitle.setVisibility(View.GONE);
				vRlSeachTitle.setVisibility(View.VISIBLE);
				vFrFrame.setVisibility(View.VISIBLE);
				vFrFrame.setFocusable(false);
				vSwlvMyClient.setFocusable(false);
				isSeach=true;
			}
		}, 400);
	}
	/**
	 * 展示没有数据的情况数据
	 */
	private void noData(){
		// Hides the inline loading bar, the list and the overlay, so only the empty-state view
		// remains.
		vRlLoad.setVisibility(View.GONE);
		vRlmainbody.setVisibility(View.GONE);
		vRlmainbodyAttention.setVisibility(View.VISIBLE);
		vFrFrame.setVisibility(View.GONE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void setViewDisplay(boolean isLoad) {
	}
	@Override
	protected int putContentView() {
		return R.layout.qc_my_client;
	}
	/**
	 * 刷新客户数据
	 */
	private void update(){
		// Clearing the key means an update broadcast also ends any search filter. The old loading
		// dialog is dismissed first so that only one stays on screen.
		key="";
		mBiz.getMyClientList(page, pageSize, key, mUserId, TAG);
		if(dialog!=null){
			dialog.dismiss();
		}
		dialog=DialogUtil.getInstance().showLoadGifDialog();
	}
	/**
	 * 广播接收者，收到客户更新广播后刷新数据
	 */
	public class MyClientReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs on the main thread, because registerReceiver without a handler delivers
			// onReceive there, so update can touch views directly.
			update();
		}
		
	}
	private MyClientReceiver mMyClientReceiver;
	
	@Override
	protected void onDestroy() {
		// Pairs with registerMyReceiver in initData; the receiver has to be removed before the
		// activity goes away.
		unregisterReceiver(mMyClientReceiver);
		CameraInterface.setOnFinishListener(null);
		super.onDestroy();
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	/**
	 * 改变文本监听
	 */
	@Override
	public void afterTextChanged(Editable s) {
		// Any change, even to empty text, marks search mode.
		isSeach = true;
		// Non-empty text reloads the list filtered by that text and shows the inline loading bar.
		// Empty text sends no request and shows the empty-state view instead. The else-if
		// condition is the exact complement, so one branch always runs.
		if (s.toString().length() != 0) {

			key = s.toString();
			mBiz.getMyClientList(page, pageSize, key, mUserId, TAG);
			vRlLoad.setVisibility(View.VISIBLE);
		} else if (s.toString().length() == 0) {
			vRlmainbody.setVisibility(View.GONE);
			vRlmainbodyAttention.setVisibility(View.VISIBLE);
			vFrFrame.setVisibility(View.GONE);
		}
	}
	/**
	 * 点击条目进入客户详情界面
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Map<String,Serializable> data=new HashMap<String, Serializable>();
		// The id is passed as a string under a key equal to the detail activity's class name.
		data.put("com.jalnelio.android.activity.QcClientInfoActivity", myClientEntities.get(position).getId().toString());
		data.put("type", "1");
		ActivityManager.getInstance().start(QcClientInfoActivity.class,data);
	}
	
	@Override
	public void onBizFinish(Message msg) {
		switch (msg.what) {
		/** 数据搜索成功或请求成功 */
		case 0:
			vSllQcMyClient.setRefreshing(false);
			// dialog is non-null here, because initData creates it and update always replaces it
			// with a new one.
			dialog.dismiss();
			// The contents are replaced, not appended, so the list only ever shows the latest
			// response.
			ArrayList<QcClientResult> list=(ArrayList<QcClientResult>) msg.obj;
			myClientEntities.clear();
			myClientEntities.addAll(list);
			vRlmainbody.setVisibility(View.VISIBLE);
			vRlLoad.setVisibility(View.GONE);
			vRlmainbodyAttention.setVisibility(View.GONE);
			vRlmainbodyAttention.setVisibility(View.GONE);
			vFrFrame.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			// In search mode the search bar stays hidden, so the search title remains in place.
			if(!isSeach){
				vRlseach.setVisibility(View.VISIBLE);
			}
			break;
		/** 没有数据此页面显示没有数据界面 */
		case 5:
			// An empty result also ends the refresh spinner and closes the loading dialog.
			vSllQcMyClient.setRefreshing(false);
			noData();
			dialog.dismiss();
			break;
		/** 开放客户请求成功 */
		case 10:
			DialogUtil.getInstance().showTextToast(msg.obj.toString());
			// Reloads with the current key, so an action taken during a search keeps the filter.
			mBiz.getMyClientList(page, pageSize, key, mUserId, TAG);
			break;
		}
	}

	@Override
	public void onFinish(File file,Activity activity) {
		if(file!=null){
			// A null file skips the scan, but the camera activity passed in is finished either
			// way.
			HanWangUtil.getInstance(QcMyClientActivity.this).baginScan(file, true);
		}
		activity.finish();
	}
}
