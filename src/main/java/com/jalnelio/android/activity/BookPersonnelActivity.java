/*
 * Shows staff in an expandable list. initData calls getPersonnel. onBizFinish always ends the
 * loading state, and for code 1070 builds a BookPersonnelAdapter from the returned
 * BookPersonnelResult. The back button finishes the activity.
 */
package com.jalnelio.android.activity;

import android.app.Dialog;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.jalnelio.android.R;
import com.jalnelio.android.adapter.BookPersonnelAdapter;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.bean.result.BookPersonnelResult;
import com.jalnelio.android.biz.MainBookBizImpl;
import com.jalnelio.android.util.DialogUtil;

/**
 * 人员查询
 * 
 */
public class BookPersonnelActivity extends BaseActivity implements
		BaseBizInteface, View.OnClickListener {
	
	public static final String TAG = "com.jalnelio.android.activity.BookPersonnelActivity";

	private ImageView vIvBack;
	private ExpandableListView vElvContent;

	private Dialog vLoadDialog;

	private MainBookBizImpl mBiz;

	@Override
	protected void initView() {
		vIvBack = (ImageView) findViewById(R.id.iv_bookPersonnel_back);
		vElvContent = (ExpandableListView) findViewById(R.id.elv_bookPersonnel);
	}

	@Override
	protected void initData() {
		mBiz = new MainBookBizImpl(this, TAG);
		mBiz.getPersonnel();
	}

	@Override
	protected void setViewDisplay(boolean isLoad) {
		// True shows the loading dialog over the list. False dismisses the dialog kept from that
		// call and reveals the list, so a loading call must come first.
		if (isLoad) {
			vLoadDialog = DialogUtil.getInstance().showLoadGifDialog(
					vElvContent);
		} else {
			vLoadDialog.dismiss();
			vElvContent.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void addViewListener() {
		vIvBack.setOnClickListener(this);
	}

	@Override
	protected int putContentView() {
		return R.layout.book_personnel;
	}

	@Override
	public Object putTag() {
		return TAG;
	}

	@Override
	public void onBizFinish(Message msg) {
		// Runs before the switch, so loading ends for any reply code; codes other than 1070 leave
		// the list without an adapter.
		setViewDisplay(false);
		switch (msg.what) {
		case 1070:
			BookPersonnelResult result = (BookPersonnelResult) msg.obj;
			setExpandableListView(result);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_bookPersonnel_back:
			finish();
			break;

		default:
			break;
		}
	}

	private void setExpandableListView(BookPersonnelResult data) {
		// A null indicator removes the default expand arrow. Each reply gets a new adapter.
		vElvContent.setGroupIndicator(null);
		vElvContent.setAdapter(new BookPersonnelAdapter(data));
	}
	
}
