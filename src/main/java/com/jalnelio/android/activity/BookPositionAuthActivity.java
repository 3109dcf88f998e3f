/*
 * Shows the permissions of one position. initData reads "positionName" and "positionId" from the
 * starting intent and requests that position's permissions. setViewDisplay(true) shows the loading
 * dialog and the name as the title. onBizFinish ends loading for any reply and, for code 1150,
 * lists the returned BookAuthChildResult items.
 */
package com.jalnelio.android.activity;

import android.app.Dialog;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.adapter.BookPositionAuthAdapter;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.bean.result.BookAuthChildResult;
import com.jalnelio.android.biz.MainBookBizImpl;
import com.jalnelio.android.util.DialogUtil;

import java.util.List;

/**
 * 职位权限管理
 * 
 */
public class BookPositionAuthActivity extends BaseActivity implements
		BaseBizInteface {

	public static final String TAG = "com.jalnelio.android.activity.BookPositionAuthActivity";

	private ImageView vIvBack;
	private TextView vTvTitle;
	private ListView vLvContent;

	/**
	 * Holds 0 when the intent has no "positionId" extra, and that 0 is still sent in the request.
	 */
	private int mPositionId;

	/**
	 * Null when the intent carries no "positionName" extra.
	 */
	private String mPositionName;

	private MainBookBizImpl mBiz;

	private Dialog vLoadDialog;

	@Override
	public Object putTag() {
		return TAG;
	}

	@Override
	protected int putContentView() {
		return R.layout.book_position_auth;
	}

	@Override
	protected void initView() {
		vIvBack = (ImageView) findViewById(R.id.iv_bookPositionAuth_back);
		vTvTitle = (TextView) findViewById(R.id.tv_bookPositionAuth_title);
		vLvContent = (ListView) findViewById(R.id.lv_bookPositionAuth);
	}

	@Override
	protected void addViewListener() {
		vIvBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void setViewDisplay(boolean isLoad) {
		if (isLoad) {
			vLoadDialog = DialogUtil.getInstance()
					.showLoadGifDialog(vLvContent);
			// Uses mPositionName, so initData must have read the intent before this loading call.
			vTvTitle.setText(mPositionName);
		} else {
			// The false branch dismisses vLoadDialog, which is assigned only in the true branch
			// above.
			vLvContent.setVisibility(View.VISIBLE);
			vLoadDialog.dismiss();
		}

	}

	@Override
	protected void initData() {
		mBiz = new MainBookBizImpl(this, TAG);

		mPositionName = getIntent().getStringExtra("positionName");
		mPositionId = getIntent().getIntExtra("positionId", 0);

		// The activity tag is sent as a second argument, in addition to being given to the
		// constructor.
		mBiz.getPositionAuth(mPositionId, TAG);
	}

	@Override
	public void onBizFinish(Message msg) {
		// Loading ends before the code is checked, so a reply other than 1150 leaves an empty
		// visible list.
		setViewDisplay(false);
		switch (msg.what) {
		case 1150:
			List<BookAuthChildResult> list = (List<BookAuthChildResult>) msg.obj;

			vLvContent.setAdapter(new BookPositionAuthAdapter(list));

			break;

		default:
			break;
		}
	}

}
