/*
 * Edits a position's name and its set of permissions. initData reads the "positionName" and
 * "positionId" extras and requests the full permission list. onBizFinish chains the loads: code
 * 1140 stores the list and asks for this position's granted permissions, and 1150 builds the
 * checkable list. Submit sends the id, the name and the checked permissions joined with commas,
 * and code 1160 closes the screen.
 */
package com.jalnelio.android.activity;

import android.app.Dialog;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.adapter.BookAuthLvAdapter;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.bean.result.BookAuthChildResult;
import com.jalnelio.android.bean.result.BookAuthParentResult;
import com.jalnelio.android.biz.MainBookBizImpl;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑职位
 */
public class BookEditPositionActivity extends BaseActivity implements
		BaseBizInteface {
	public static final String TAG = BookEditPositionActivity.class.getName();
	/**
	 * Loading dialog set by setViewDisplay(true) and dismissed by setViewDisplay(false).
	 */
	private Dialog vDialogLoad;
	private BookAuthLvAdapter mAuthAdapter;
	/**
	 * Created once and refilled in place, because the adapter holds this same list.
	 */
	private List<BookAuthParentResult> mAuthList;
	private List<BookAuthChildResult> mCheckedList;
	private MainBookBizImpl mBiz;
	private ImageView vIvBack;
	private TextView vTvSubmit;
	private EditText vEtPositionName;
	private ListView vLvContent;
	/**
	 * Defaults to 0 when the "positionId" extra is missing.
	 */
	private int mPositionId;

	@Override
	public Object putTag() {
		return TAG;
	}

	@Override
	protected int putContentView() {
		return R.layout.book_edit_position;
	}

	@Override
	protected void initView() {
		vIvBack = (ImageView) findViewById(R.id.iv_bookEditPosition_back);
		vTvSubmit = (TextView) findViewById(R.id.tv_bookEditPosition_submit);
		vEtPositionName = (EditText) findViewById(R.id.et_bookEditPosition_positionName);
		vLvContent = (ListView) findViewById(R.id.lv_bookEditPosition);
	}

	@Override
	protected void addViewListener() {
		vIvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		vTvSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submit does nothing until both loads have finished and the adapter exists.
				if (mAuthAdapter == null) {
					return;
				}
				mBiz.editPosition(mPositionId, vEtPositionName.getText()
						.toString(), StringUtil.getInstance().list2String(
						mAuthAdapter.getCheckedList(), ","));
			}
		});
	}

	@Override
	protected void setViewDisplay(boolean isLoad) {
		if (isLoad) {
			vDialogLoad = DialogUtil.getInstance().showLoadGifDialog(
					vEtPositionName, vLvContent);
		} else {
			vDialogLoad.dismiss();
			vEtPositionName.setVisibility(View.VISIBLE);
			vLvContent.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initData() {
		String positionName = getIntent()
				.getStringExtra("positionName");
		mPositionId = getIntent().getIntExtra(
				"positionId", 0);
		// Puts the cursor after the name, so "Sales" puts it at 5; a missing name leaves an empty
		// field with the cursor at 0.
		int selectionCursor = 0;
		if (positionName != null) {
			selectionCursor = positionName.length();
			vEtPositionName.setText(positionName);
		}
		vEtPositionName.setSelection(selectionCursor);
		mAuthList = new ArrayList<BookAuthParentResult>();
		mBiz = new MainBookBizImpl(this, TAG);
		mBiz.getAuthList();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onBizFinish(Message msg) {
		// Reads the fourth decimal digit of msg.what. 1140, 1150 and 1160 all give '0' and keep
		// the dialog, while a code such as 1141 gives '1' and dismisses it first.
		char whatStr = String.valueOf(msg.what).charAt(3);
		if (whatStr != '0') {
			setViewDisplay(false);
		}
		switch (msg.what) {
		case 1140:
			List<BookAuthParentResult> authParentList = (List<BookAuthParentResult>) msg.obj;
			mAuthList.clear();
			mAuthList.addAll(authParentList);
			// The granted permissions are fetched only after the full list arrives, so the adapter
			// gets both at once.
			mBiz.getPositionAuth(mPositionId,TAG);
			break;
		case 1150:
			mCheckedList = (List<BookAuthChildResult>) msg.obj;
			setListView();
			setViewDisplay(false);
			break;
		case 1160:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * setListView: 设置列表控件.
	 */
	private void setListView() {
		// Builds the adapter on the first result and only refreshes it after that.
		if (mAuthAdapter == null) {
			mAuthAdapter = new BookAuthLvAdapter(mAuthList, mCheckedList);
			vLvContent.setAdapter(mAuthAdapter);
		} else {
			mAuthAdapter.notifyDataSetChanged();
		}
	}
}
