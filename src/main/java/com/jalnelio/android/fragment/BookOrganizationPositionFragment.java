/*
 * Lists the positions of the organization book and lets the user add, edit, delete or view the
 * rights of a position. `onStart` shows the loading view and fetches the list through
 * `MainBookBizImpl` each time the fragment starts, so the list reloads after returning from the
 * add or edit screens. Results arrive in `onBizFinish`: 1120 replaces the list contents and 1130
 * removes a deleted item. A tapped row with a `getUserNum()` of 1 opens
 * `BookPositionAuthActivity`. Any other row opens an edit/delete menu.
 */
package com.jalnelio.android.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jalnelio.android.R;
import com.jalnelio.android.activity.BookAddPositionActivity;
import com.jalnelio.android.activity.BookEditPositionActivity;
import com.jalnelio.android.activity.BookPositionAuthActivity;
import com.jalnelio.android.adapter.BookOrganizationPositionLvAdapter;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.baseinteface.DialogAlertListener;
import com.jalnelio.android.bean.result.BookPositionListResult;
import com.jalnelio.android.biz.MainBookBizImpl;
import com.jalnelio.android.manager.ActivityManager;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.DialogUtil.TextColor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookOrganizationPositionFragment extends Fragment implements
		BaseBizInteface {

	private MainBookBizImpl mBiz;
	private BookOrganizationPositionLvAdapter mLvAdapter;
	/**
	 * One list instance kept for the fragment's life. Its contents are replaced in place, so the
	 * adapter built once stays bound to it.
	 */
	private List<BookPositionListResult> mLvPosition;

	private View vMainView;
	private RelativeLayout vRlAddPosition;
	private ListView vLvContent;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		vMainView = inflater.inflate(R.layout.book_organization_position, null);
		return vMainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initData();
		// The loading view is also shown again in `onStart` before each fetch.
		setViewDisplay(true);
		addViewListener();
	}

	/**
	 * @Description ：初始化控件
	 * @return void
	 */
	private void initView() {
		vRlAddPosition = (RelativeLayout) vMainView
				.findViewById(R.id.rl_bookOrganizationPosition_addPositionLayout);
		vLvContent = (ListView) vMainView
				.findViewById(R.id.lv_bookOrganizationPosition);
	}

	/**
	 * @Description ：初始化数据
	 * @return void
	 */
	private void initData() {
		// `onActivityCreated` runs before `onStart`, so `mBiz` exists by the time `onStart` uses
		// it.
		mLvPosition = new ArrayList<BookPositionListResult>();
		mBiz = new MainBookBizImpl(this,
				"com.jalnelio.android.activity.BookOrganizationActivity");
	}

	/**
	 * @Description ：设置界面控件可见性
	 * @param isLoad
	 * @return void
	 */
	private void setViewDisplay(boolean isLoad) {
		if (isLoad) {
			DialogUtil.getInstance().showLoadGifDialog(vRlAddPosition,
					vLvContent);
		} else {
			DialogUtil.getInstance().hideDialog();
			vRlAddPosition.setVisibility(View.VISIBLE);
			vLvContent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * @Description ：添加listener
	 * @return void
	 */
	private void addViewListener() {
		vRlAddPosition.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the add screen with no extras. The new position appears through the reload
				// in `onStart`.
				ActivityManager.getInstance().start(
						BookAddPositionActivity.class, null);
			}
		});

		vLvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final BookPositionListResult item = mLvPosition.get(position);
				// Rows whose getUserNum() is exactly 1 open no menu; they show the position's rights.
				if (item.getUserNum() != 1) {
					editPosition(item);
				} else {
					// The target screen gets the position name and id as serializable extras.
					Map<String, Serializable> data = new HashMap<String, Serializable>();
					data.put("positionName", item.getName());
					data.put("positionId", item.getId());
					ActivityManager.getInstance().start(BookPositionAuthActivity.class, data);
				}
			}
		});
	}

	/**
	 * @Description ：编辑,删除职位
	 * @param item
	 * @return void
	 */
	private void editPosition(final BookPositionListResult item) {
		DialogUtil.getInstance().showBottomAlertDialog(item.getName(),
				new String[] { "编辑", "删除", "取消" },
				new TextColor[] { TextColor.BLACK, TextColor.BLACK, TextColor.RED },
				new DialogAlertListener() {

					@Override
					public void onClick(Dialog dialog, String option, int index) {
						dialog.dismiss();
						// Index 0 edits and 1 deletes. Index 2, "取消", only closes the dialog.
						if (index == 0) {
							Map<String, Serializable> data = new HashMap<String, Serializable>();
							data.put("positionName", item.getName());
							data.put("positionId", item.getId());
							ActivityManager.getInstance().start(
									BookEditPositionActivity.class, data);
						} else if (index == 1) {
							deletePosition(item);
						}
					}
				});
	}

	/**
	 * @Description ：数据返回
	 * @param msg
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onBizFinish(Message msg) {
		// The loading view is cleared for every result code, including codes with no case below.
		setViewDisplay(false);
		switch (msg.what) {
		case 1120:
			ArrayList<BookPositionListResult> list = (ArrayList<BookPositionListResult>) msg.obj;
			// Clearing and refilling keeps the list instance the adapter holds, so
			// `notifyDataSetChanged` shows the new rows.
			mLvPosition.clear();
			mLvPosition.addAll(list);
			setListView();
			break;

		case 1130:
			BookPositionListResult item = (BookPositionListResult) msg.obj;
			// Removal uses the `equals` of `BookPositionListResult` on the object the service
			// sends back.
			mLvPosition.remove(item);
			setListView();
			break;
		}
	}

	/**
	 * com.jalnelio.android.fragment.BookOrganizationPositionFragment
	 * 
	 * @see android.support.v4.app.Fragment#onStart()
	 */
	@Override
	public void onStart() {
		super.onStart();
		setViewDisplay(true);
		// Runs on every start, so returning from the add, edit or rights screens reloads the whole
		// list.
		mBiz.getPositionsList("com.jalnelio.android.activity.BookOrganizationActivity");
	}

	/**
	 * @Description ：设置适配器
	 * @return void
	 */
	private void setListView() {

		if (mLvAdapter == null) {
			mLvAdapter = new BookOrganizationPositionLvAdapter(mLvPosition);
			vLvContent.setAdapter(mLvAdapter);
		} else {
			mLvAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * @Description ：删除职位
	 * @param position
	 * @return void
	 */
	private void deletePosition(final BookPositionListResult position) {
		DialogUtil.getInstance().showBottomAlertDialog(
				"确定要删除\"" + position.getName() + "\"职位吗?",
				new String[] { "确定", "取消" },
				new TextColor[] { TextColor.SKXX, TextColor.RED },
				new DialogAlertListener() {

					@Override
					public void onClick(Dialog dialog, String option, int index) {
						dialog.dismiss();
						// The delete request is sent only for "确定" at index 0. The row leaves the
						// list when result 1130 arrives.
						if (index == 0) {
							mBiz.deletePosition(position);
						}
					}
				});
	}
}
