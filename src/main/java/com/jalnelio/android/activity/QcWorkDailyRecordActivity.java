/*
 * Shows one user's daily work log for a chosen day, with a strip of dates to pick another day, a
 * list of comments, a box to send a comment or reply, and long-press deletion. initData reads the
 * day and user from the intent, builds the date strip and asks QcWorkDailyBiz for that day's log.
 * The biz layer answers through onBizFinish by message code: a loaded log (210) is stored in
 * mResult and then triggers a fetch of its comments (100), which refill mReplyarrayList. Sending,
 * deleting and refetching comments all read mResult, so they depend on a log having loaded first.
 */
package com.jalnelio.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.adapter.QcWorkDailyRecordReplyAdapter;
import com.jalnelio.android.adapter.QcWorkDialyRecoderDateAdapter;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.baseinteface.DialogAlertListener;
import com.jalnelio.android.bean.common.CalendarBean;
import com.jalnelio.android.bean.result.QcDailyRecordResult;
import com.jalnelio.android.bean.result.QcWorkDaliyReplysResult;
import com.jalnelio.android.biz.QcWorkDailyBiz;
import com.jalnelio.android.constant.UserConstant;
import com.jalnelio.android.util.DateUtil;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.Calendar;

public class QcWorkDailyRecordActivity extends BaseActivity implements BaseBizInteface {
	
	public static final String TAG = "com.jalnelio.android.activity.QcWorkDailyRecord";

	private ImageView vIvback;
	private GridView vGvDate;
	private ListViewForScrollView vLvComment;
	private RelativeLayout vRlAttention;
	private ScrollView vSvMain;
	
	/**
	 * The date currently shown, as strings; initData fills them from the intent and a date-cell
	 * tap replaces them.
	 */
	private String year ;
	private String month;
	private String day;
	
	private ArrayList<CalendarBean> mArrayList = new ArrayList<CalendarBean>();
	
	private QcWorkDialyRecoderDateAdapter mAdapter;
	
	private QcWorkDailyBiz mBiz;

	private TextView vTvTitle;

	private TextView vTvDate;

	private TextView vTvPersion;

	private TextView vTvContent;
	
	private EditText vEtMsg;
	private Button vBtnSend;

	private QcDailyRecordResult mResult;

	private Dialog mDialog;

	private RelativeLayout vRlSendReply;

	private TextView vTvTime;
	
	/**
	 * Log owner from the intent; 0, or the signed-in user's id, both mean the user is viewing
	 * their own log.
	 */
	private int mUserId;//用户ID


	/**
	 * Set when a tapped comment belongs to someone else, so the next send is addressed to
	 * replyUserid.
	 */
	private boolean mIsReply = false;
	private ArrayList<QcWorkDaliyReplysResult> mReplyarrayList = new ArrayList<QcWorkDaliyReplysResult>();


	private int replyUserid;
	private QcWorkDailyRecordReplyAdapter replyAdapter;
	private TextView vtvReplyWho;
	private LinearLayout vLlContent;

	@Override
	public Object putTag() {
		return TAG;
	}

	@Override
	protected int putContentView() {
		return R.layout.qc_work_daliy_record;
	}

	@Override
	protected void initView() {
		vIvback = (ImageView) findViewById(R.id.iv_qcWorkDaliyRecord_back);
		vGvDate = (GridView) findViewById(R.id.gv_qcWorkDaliyRecord_date);
		vLvComment = (ListViewForScrollView) findViewById(R.id.lv_qcWorkDaliyRecord_comment);
		vRlAttention = (RelativeLayout) findViewById(R.id.rl_qcWorkDaliyRecord_attention);
		vSvMain = (ScrollView) findViewById(R.id.sv_qcWorkDaliyRecord_main);
		
		vTvTitle = (TextView) findViewById(R.id.tv_qcWorkDaliyRecord_title);
		vTvDate = (TextView) findViewById(R.id.tv_qcWorkDaliyRecord_date);
		vTvPersion = (TextView) findViewById(R.id.tv_qcWorkDaliyRecord_persion);
		vTvContent = (TextView) findViewById(R.id.tv_qcWorkDaliyRecord_content);
		vTvTime = (TextView) findViewById(R.id.tv_qcWorkDaliyRecord_time);
		vtvReplyWho = (TextView) findViewById(R.id.tv_qcWorkDaliyRecord_reply);
		vEtMsg = (EditText) findViewById(R.id.et_qcWorkDaliyRecord_msg);
		vBtnSend = (Button) findViewById(R.id.tv_qcWorkDaliyRecord_sendMsg);

		vRlSendReply = (RelativeLayout) findViewById(R.id.rl_qcWorkDaliyRecord_sendReply);
		vLlContent = (LinearLayout) findViewById(R.id.ll_qcWorkDaliyRecord_content);

		// Keeps the keyboard hidden on entry and pans the window rather than resizing it when the
		// message box gets focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	@Override
	protected void addViewListener() {
		vIvback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BaseActivity.getActivityInstance().finish();
			}
		});
		
		vGvDate.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mAdapter.setSeclection(position);
				mAdapter.notifyDataSetChanged();
				// A UserId of 0 or the current user's id loads the current user's own log. The
				// date string joins the cell's year, month and day, with no padding.
				year = mArrayList.get(position).year + "";
				month = mArrayList.get(position).month_of_year + "";
				if (mUserId != 0 && mUserId != UserConstant.userInfo.getId()) {
					mBiz.getDaily(year + "-"+ month +"-"+ mArrayList.get(position).day_of_month, mUserId, TAG);
				}else {
					mBiz.getDaily(year + "-"+ month +"-"+ mArrayList.get(position).day_of_month, UserConstant.userInfo.getId(), TAG);
				}
				day = mArrayList.get(position).day_of_month + "";
			}
		});
		
		vBtnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty box only shows a toast and sends nothing.
				if (vEtMsg.getText().toString().length() != 0) {
					if (mIsReply) {
						// A reply aimed at the user's own comment goes out with target 0, the same
						// as a plain comment.
						if (replyUserid == UserConstant.userInfo.getId()) {
							mBiz.addReply(vEtMsg.getText().toString(), mResult.getId(), 0, TAG);
						}else {
							mBiz.addReply(vEtMsg.getText().toString(), mResult.getId(), replyUserid, TAG);
						}
					}else {
						mBiz.addReply(vEtMsg.getText().toString(), mResult.getId(), 0, TAG);
					}
					// Reply mode and the label reset after every send, so the next message is a
					// plain comment unless another comment is tapped.
					mIsReply = false;
					vEtMsg.setText("");
					vtvReplyWho.setText("评论:");
				}else {
					DialogUtil.getInstance().showTextToast("请输入评论");
				}
			}
		});

		vLvComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only comments by someone else switch to reply mode and name that person in the
				// label.
				replyUserid = mReplyarrayList.get(position).getUserId();
				if (replyUserid != UserConstant.userInfo.getId()) {
					mIsReply = true;
					vtvReplyWho.setText("回复"+ mReplyarrayList.get(position).getMyTrueName()+":");
				}else {
					vtvReplyWho.setText("评论:");
				}
			}
		});

		// Deleting a comment by long press is offered only when the shown log is the user's own.
		if (mUserId ==0 || mUserId == UserConstant.userInfo.getId()) {
			vLvComment.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
							DialogUtil.getInstance().showCenterAlertDialog("提示", "是否要删除这条评论？", new String[]{"取消", "确定"}, new DialogUtil.TextColor[]{DialogUtil.TextColor.SKXX, DialogUtil.TextColor.BLACK}, new DialogAlertListener() {

								@Override
								public void onClick(Dialog dialog, String option, int index) {
									switch (index) {
										case 0:
											dialog.dismiss();
											break;
										case 1:
											// position is captured as final, so the comment
											// deleted is the one pressed when the dialog opened.
											mBiz.delReply(mReplyarrayList.get(position).getId(), TAG);
											dialog.dismiss();
											break;
									}
								}
							});
							// Returning true consumes the long press.
							return true;
				}
			});
		}

		vLlContent.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				DialogUtil.getInstance().showCenterAlertDialog("提示", "是否要删除这条日志？", new String[]{"取消", "确定"}, new DialogUtil.TextColor[]{DialogUtil.TextColor.SKXX, DialogUtil.TextColor.BLACK}, new DialogAlertListener() {

					@Override
					public void onClick(Dialog dialog, String option, int index) {
						switch (index) {
							case 0:
								dialog.dismiss();
								break;
							case 1:
								mBiz.delDaily(mResult.getId(), TAG);
								dialog.dismiss();
								break;
						}
					}
				});
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
	}

	@Override
	protected void setViewDisplay(boolean isLoad) {
		// The adapter is built once over mReplyarrayList; later calls only notify it, and it is
		// set on the list each time.
		if (replyAdapter == null) {
			replyAdapter = new QcWorkDailyRecordReplyAdapter(mReplyarrayList);
		}else {
			replyAdapter.notifyDataSetChanged();
		}
		vLvComment.setAdapter(replyAdapter);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		year = intent.getStringExtra("YEAR");
		month = intent.getStringExtra("MONTH");
		day = intent.getStringExtra("DAY");
		mUserId = intent.getIntExtra("UserId", 0);
		Calendar cal = Calendar.getInstance();  
		// MONTH arrives 1-based, while Calendar months count from 0, so "3" becomes index 2.
		cal.set(Integer.parseInt(year), Integer.parseInt(month)-1,  
		        Integer.parseInt(day));  
		// The date strip holds the days that DateUtil returns for the week around that day;
		// mArrayList is replaced here.
		mArrayList = (ArrayList<CalendarBean>) DateUtil.getInstance().getDaysOfWeek(cal);
		mAdapter = new QcWorkDialyRecoderDateAdapter(mArrayList, day);
		vGvDate.setAdapter(mAdapter);
		mBiz = new QcWorkDailyBiz(this);
		if (mUserId != 0 && mUserId != UserConstant.userInfo.getId()) {
			mBiz.getDaily(year + "-" + month + "-" + day, mUserId, TAG);
		}else{
			mBiz.getDaily(year + "-" + month + "-" + day, UserConstant.userInfo.getId(), TAG);
		}
		// The loading dialog is dismissed only by codes 10, 20 and 210.
		mDialog = DialogUtil.getInstance().showLoadGifDialog();
	}

	@Override
	public void onBizFinish(Message msg) {
		switch (msg.what) {
		// Codes 10 and 20 are handled the same way: the log and send bar are hidden and the notice
		// view is shown.
		case 10://未查询到日志
			vRlSendReply.setVisibility(View.GONE);
			vSvMain.setVisibility(View.GONE);
			vRlAttention.setVisibility(View.VISIBLE);
			mDialog.dismiss();
			break;

		case 20://未查询到日志
			vRlSendReply.setVisibility(View.GONE);
			vSvMain.setVisibility(View.GONE);
			vRlAttention.setVisibility(View.VISIBLE);
			mDialog.dismiss();
			break;
			
		case 100://获取评论成功
			// The list is cleared and refilled in place instead of replaced, so mReplyarrayList
			// stays the object given to the adapter.
			ArrayList<QcWorkDaliyReplysResult> arrayList = (ArrayList<QcWorkDaliyReplysResult>) msg.obj;
			mReplyarrayList.clear();
			mReplyarrayList.addAll(arrayList);
			// The comment list is only made visible here; code 144 is what hides it.
			if (mReplyarrayList.size() != 0) {
				vLvComment.setVisibility(View.VISIBLE);
			}
			setViewDisplay(true);
			break;

		// After a comment is added the whole comment list is fetched again instead of appending
		// locally.
		case 122://评论添加成功
			DialogUtil.getInstance().showTextToast(msg.obj.toString());
			mBiz.getReplys(mResult.getId(), TAG);
			break;

		case 210://获取当日日志成功
			vRlSendReply.setVisibility(View.VISIBLE);
			vLlContent.setVisibility(View.VISIBLE);
			vSvMain.setVisibility(View.VISIBLE);
			vRlAttention.setVisibility(View.GONE);
			// mResult must be set before the comment fetch below and before any send or delete
			// reads its id.
			mResult = (QcDailyRecordResult) msg.obj;
			vTvTitle.setText(mResult.getTitle());
			vTvContent.setText(mResult.getContent());
			vTvPersion.setText(mResult.getUserName());
			vTvDate.setText(mResult.getCreateDate());
			mDialog.dismiss();
			// For someone else's log, a touch listener that returns true consumes every touch on
			// the content, so its long-press delete never fires.
			if (mUserId != 0 && mUserId != UserConstant.userInfo.getId()) {
				vLlContent.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
			}
			mBiz.getReplys(mResult.getId(), TAG);
			break;
			
		case 144:

			// Empties the shared list, refreshes the adapter and hides the comment list.
			mReplyarrayList.clear();
			setViewDisplay(true);
			vLvComment.setVisibility(View.GONE);
			break;

		case 150:
			mBiz.getReplys(mResult.getId(), TAG);
			break;

		// After a log is deleted, the views fall back to the notice state and a "com.daily.update"
		// broadcast is sent, then comments are fetched for the id still held in mResult.
		case 160:
			DialogUtil.getInstance().showTextToast(msg.obj.toString());
			vRlSendReply.setVisibility(View.GONE);
			vSvMain.setVisibility(View.GONE);
			vRlAttention.setVisibility(View.VISIBLE);
			Intent intent = new Intent();
			intent.setAction("com.daily.update");
			sendBroadcast(intent);
			mBiz.getReplys(mResult.getId(), TAG);
			break;

		default:
			break;
		}
	}

}
