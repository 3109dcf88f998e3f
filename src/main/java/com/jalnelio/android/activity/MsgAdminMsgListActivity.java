/*
 * List screen for the admin or system messages of one category, given as a MsgStateDb extra.
 * initData loads the list through MsgBizImpl by the category tag and zeroes that tag's unread
 * count. setViewDisplay switches between the no-data view and the ListView. Tapping an item routes
 * on its action string to a browser, a work screen or the detail screen. A long press deletes an
 * item after confirmation, and swipe-to-refresh reloads the list and updates unread and
 * notification state from the first item.
 */
package com.jalnelio.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.adapter.MsgAdminMsgAdapter;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.baseinteface.DialogAlertListener;
import com.jalnelio.android.bean.db.MsgStateDb;
import com.jalnelio.android.bean.result.MsgForAdminResult;
import com.jalnelio.android.biz.MsgBizImpl;
import com.jalnelio.android.constant.UserConstant;
import com.jalnelio.android.manager.ActivityManager;
import com.jalnelio.android.manager.MsgUpdapterManager;
import com.jalnelio.android.manager.NotifiManager;
import com.jalnelio.android.util.DialogUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理员/系统消息集合界面
 *
 */
public class MsgAdminMsgListActivity extends BaseActivity implements BaseBizInteface
{
	public static final String TAG = "com.jalnelio.android.activity.MsgAdminMsgListActivity";

	/**
	 * Refresh and delete both edit this same list object in place rather than replacing it, so it
	 * stays the instance that was handed to the adapter.
	 */
	private List<MsgForAdminResult> mLvData;
	private MsgStateDb mMsgState;

	private MsgAdminMsgAdapter mAdapter;

	private ImageView vIvBack;
	private TextView vTvTitle;
	private ListView vLvContent;
	private RelativeLayout vRlNoData;
	private SwipeRefreshLayout vSrlContent;

	private MsgBizImpl mBiz;

	@Override
	public Object putTag()
	{
		return TAG;
	}

	@Override
	protected int putContentView()
	{
		return R.layout.common_options_listview;
	}

	@Override
	protected void initView()
	{
		vIvBack = (ImageView) findViewById(R.id.iv_commonOptionsListview_back);
		vTvTitle = (TextView) findViewById(R.id.tv_commonOptionsListview_title);
		vLvContent = (ListView) findViewById(R.id.lv_commonOptionsListview);
		vRlNoData = (RelativeLayout) findViewById(R.id.rl_commonOptionsListview_noData);
		vSrlContent = (SwipeRefreshLayout) findViewById(R.id.srl_commonOptionsListview);

		// The refresh spinner cycles through these four colours.
		vSrlContent.setColorScheme(android.R.color.holo_blue_dark, android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_red_light);
		vSrlContent.setDrawingCacheBackgroundColor(Color.parseColor("#f0eff5"));
	}

	@Override
	protected void addViewListener()
	{
		vIvBack.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		vLvContent.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				final MsgForAdminResult item = mLvData.get(position);
				Map<String, Serializable> data = new HashMap<String, Serializable>();
				// Switching on a String throws a NullPointerException if getAction() returns null.
				// The case "skxx_login" does nothing.
				switch (item.getAction())
				{
				case "skxx_login":
					break;
				case "skxx_url"://跳转到系统默认的浏览器中
					// The targetId is used as the URI for a generic VIEW intent, so the system
					// picks the app that opens it.
					Intent browserIntent = new Intent("android.intent.action.VIEW",Uri.parse(item.getTargetId()));
					startActivity(browserIntent);
					break;
				case "plan_remind"://工作跟进提醒
					data.put("com.jalnelio.android.activity.QcWorkPlanDetails", item.getTargetId());
					data.put("userId", UserConstant.userInfo.getId());
					ActivityManager.getInstance().start(QcWorkPlanDetailsActivity.class, data);
					break;
				case "daily_recive"://工作日志接收提醒
					/**
					 * targetId数据格式：userid@YYYY-MM-DD
					 */
					String[] targetId = item.getTargetId().split("@");
					int userId = Integer.parseInt(targetId[0]);
					String[] date = targetId[1].split("-");
					data.put("YEAR", date[0]);
					data.put("MONTH", date[1]);
					data.put("DAY", date[2]);
					data.put("UserId", userId);
					ActivityManager.getInstance().start(QcWorkDailyRecordActivity.class, data);
					break;
				case "daily_reply"://工作日志回复提醒
					String[] targetId1 = item.getTargetId().split("@");
					int userId1 = Integer.parseInt(targetId1[0]);
					String[] date1 = targetId1[1].split("-");
					data.put("YEAR", date1[0]);
					data.put("MONTH", date1[1]);
					data.put("DAY", date1[2]);
					data.put("UserId", userId1);
					ActivityManager.getInstance().start(QcWorkDailyRecordActivity.class, data);
					break;
				case "wait_attend"://考勤提醒
					ActivityManager.getInstance().start(QcCheckingInActivity.class, null);
					break;
				default:
					// Every unrecognised action opens the detail screen, which reads the whole
					// item back under this same key.
					data.put("MsgForAdminResult", item);
					ActivityManager.getInstance().start(MsgAdminMsgDetailsActivity.class, data);
					break;
				}
			}
		});

		vLvContent.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id)
			{
				final MsgForAdminResult item = mLvData.get(position);
				DialogUtil.getInstance().showCenterAlertDialog("提示信息", "删除【" + item.getTitle() + "】？", new String[] { "取消", "确定" }, new DialogUtil.TextColor[] { DialogUtil.TextColor.RED, DialogUtil.TextColor.SKXX }, new DialogAlertListener()
				{

					@Override
					public void onClick(Dialog dialog, String option, int index)
					{
						if (index == 1)
						{
							// The position captured at the long press is used to remove the row,
							// and the list is redrawn without reloading it from mBiz.
							mBiz.delete(item);
							mLvData.remove(position);
							setViewDisplay(false);
						}
						dialog.dismiss();
					}
				});
				// Returning true consumes the long press, so the item click listener does not also
				// fire.
				return true;
			}
		});

		vSrlContent.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{

			@Override
			public void onRefresh()
			{
				// The reload is read by the same tag as in initData and refills the list in place.
				List<MsgForAdminResult> list = mBiz.getAdminMsgList(mMsgState.getTag());
				mLvData.clear();
				mLvData.addAll(list);
				setViewDisplay(false);
				vSrlContent.setRefreshing(false);
				// The message and notification state are updated only when the reloaded list has
				// items. The first item's type, notice and notifiId set the last-message text,
				// zero the unread count and cancel its notification.
				if (!mLvData.isEmpty())
				{
					MsgUpdapterManager.getInstance().changeLastMsgChange(mLvData.get(0).getType(), mLvData.get(0).getNotice());
					MsgUpdapterManager.getInstance().changeUnreadNumber(mLvData.get(0).getType(), 0);
					NotifiManager.getInstance().cancel(mLvData.get(0).getNotifiId());
				}
			}
		});
	}

	@Override
	protected void setViewDisplay(boolean isLoad)
	{
		// The title comes from the category on every redraw, even when the list is empty.
		vTvTitle.setText(mMsgState.getMsgTitle());
		if (mLvData == null || mLvData.isEmpty())
		{
			vRlNoData.setVisibility(View.VISIBLE);
			vLvContent.setVisibility(View.GONE);
		}
		else
		{
			vLvContent.setVisibility(View.VISIBLE);
			vRlNoData.setVisibility(View.GONE);
			// The adapter is created only on the first non-empty display and gets the padding
			// reset then. Later calls just notify it of changes.
			if (mAdapter == null)
			{
				vLvContent.setPadding(0, 0, 0, 0);
				mAdapter = new MsgAdminMsgAdapter(mLvData);
				vLvContent.setAdapter(mAdapter);
			}
			else
			{
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void initData()
	{
		mBiz = new MsgBizImpl(this, TAG);

		// A missing "MsgStateDb" extra leaves mMsgState null, and the getTag() call on the next
		// line throws.
		mMsgState = (MsgStateDb) getIntent().getSerializableExtra("MsgStateDb");
		mLvData = mBiz.getAdminMsgList(mMsgState.getTag());
		// Opening the screen marks the whole category as read before anything is displayed.
		MsgUpdapterManager.getInstance().changeUnreadNumber(mMsgState.getTag(), 0);
	}

	@Override
	public void onBizFinish(Message msg)
	{

	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

}
