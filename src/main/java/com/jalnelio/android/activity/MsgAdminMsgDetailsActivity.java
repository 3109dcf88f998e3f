/*
 * Read-only detail view for one admin message. initData takes the MsgForAdminResult from the
 * intent extra "MsgForAdminResult", which is the key the message list passes for its default
 * action. setViewDisplay then copies its fields into the text views, so it depends on initData
 * having run and on the extra being present.
 */
package com.jalnelio.android.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.bean.result.MsgForAdminResult;
import com.jalnelio.android.util.DateUtil;

import java.util.Date;

/**
 * 管理员消息信息的详情界面
 */
public class MsgAdminMsgDetailsActivity extends BaseActivity
{
	public static final String TAG = "com.jalnelio.android.activity.MsgAdminMsgDetailsActivity";

	private MsgForAdminResult mMsg;

	private ImageView vIvBack;
	private TextView vTvContent;
	private TextView vTvSign;
	private TextView vTvTime;
	private TextView vTvTitle;
	private TextView vTvTypeName;

	@Override
	public Object putTag()
	{
		return TAG;
	}

	@Override
	protected int putContentView()
	{
		return R.layout.msg_adminmsg_details;
	}

	@Override
	protected void initView()
	{
		vTvContent = (TextView) findViewById(R.id.tv_msgAdminMsgDetails_content);
		vTvSign = (TextView) findViewById(R.id.tv_msgAdminMsgDetails_sign);
		vTvTime = (TextView) findViewById(R.id.tv_msgAdminMsgDetails_time);
		vTvTitle = (TextView) findViewById(R.id.tv_msgAdminMsgDetails_title);
		vTvTypeName = (TextView) findViewById(R.id.tv_msgAdminMsgDetails_typeName);

		vIvBack = (ImageView) findViewById(R.id.iv_msgAdminMsgDetails_back);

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
	}

	@Override
	protected void setViewDisplay(boolean isLoad)
	{
		// A missing extra leaves mMsg null, so these calls would throw a NullPointerException.
		vTvContent.setText(mMsg.getDetails());
		vTvTitle.setText(mMsg.getTitle());
		vTvTypeName.setText(mMsg.getTypeName());
		// The message time is used as epoch milliseconds and formatted as a year-month-day date
		// for the sign line.
		vTvSign.setText(DateUtil.getInstance().date2String(new Date(mMsg.getTime()), "yyyy年MM月dd日"));
		// The time line is the targetId, two spaces, and DateUtil's time string for the same
		// timestamp.
		vTvTime.setText(new StringBuilder().append(mMsg.getTargetId()).append("  ").append(DateUtil.getInstance().getTimeStr(mMsg.getTime())).toString());
	}

	@Override
	protected void initData()
	{
		mMsg = (MsgForAdminResult) getIntent().getSerializableExtra("MsgForAdminResult");
	}

}
