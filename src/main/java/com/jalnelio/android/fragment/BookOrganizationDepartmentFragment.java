/*
 * Manages the department tree of the organization book: it loads, shows, adds, adds child
 * departments to, renames and deletes departments. `initData` asks `MainBookBizImpl` for the tree.
 * `onBizFinish` then gets each result as a `Message` keyed by `what`: 1030 tree loaded, 1032 error
 * text, 1050 added, 1040 deleted, 1060 renamed. After each result the flattened local list is
 * patched in place, not reloaded. Names are entered in `CommonOptionsEditTextActvity` through a
 * static submit listener that is replaced on each launch. A row position is stored in a field
 * before an add-child or rename request, and the matching result case reads it back.
 */
package com.jalnelio.android.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.jalnelio.android.R;
import com.jalnelio.android.activity.CommonOptionsEditTextActvity;
import com.jalnelio.android.adapter.BookOrganizationDepartmentLvAdapter;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.baseinteface.DialogAlertListener;
import com.jalnelio.android.bean.result.BaseResult;
import com.jalnelio.android.bean.result.BookDepartmentsResult;
import com.jalnelio.android.biz.MainBookBizImpl;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.DialogUtil.TextColor;
import com.jalnelio.android.util.EntityUtil;

import java.util.List;

public class BookOrganizationDepartmentFragment extends Fragment implements
		BaseBizInteface, View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Request codes that tell apart the three launches of the name editor.
	 */
	public static final int REQUEST_ADD_DEPARTMENT = 5;
	public static final int REQUEST_REN_DEPARTMENT = 6;
	public static final int REQUEST_ADD_CHILD_DEPARTMENT = 7;

	private View vMainView;
	private RelativeLayout vRlAddDepartment;
	private ListView vLvDepartment;
	private ScrollView vSvContent;

	private BookOrganizationDepartmentLvAdapter mLvAdapter;
	private MainBookBizImpl mBiz;
	/**
	 * Flattened tree, one row per department with its level. The adapter is built on this list
	 * instance, so changes made in place show after `notifyDataSetChanged()`.
	 */
	private List<BookDepartmentsResult> mLvDepartmentList;// 带级别的

	/**
	 * Row being renamed. It is set just before the rename request and read by case 1060.
	 */
	private int mAlertDepartmentPosition; // 被编辑部门的position
	/**
	 * Parent row of a pending child add. It is set just before the add request and read by case
	 * 1050.
	 */
	private int mAddChildDepartPosition = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		vMainView = View.inflate(getActivity(),
				R.layout.book_organization_department, null);
		return vMainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initData();
		// Shows the loading view until case 1030 or 1032 hides it again.
		setViewDisplay(true);
		addViewListener();
	}

	/**
	 * @Description ：初始化
	 * @return void
	 */
	private void initView() {
		vRlAddDepartment = (RelativeLayout) vMainView
				.findViewById(R.id.rl_bookOrganizationDepartment_addDepartmentLayout);
		vLvDepartment = (ListView) vMainView
				.findViewById(R.id.lv_bookOrganizationDepartment);
		vSvContent = (ScrollView) vMainView
				.findViewById(R.id.sv_bookOrganizationDepartment);
	}

	/**
	 * @Description ：初始化数据
	 * @return void
	 */
	private void initData() {
		mBiz = new MainBookBizImpl(this,
				"com.jalnelio.android.activity.BookOrganizationActivity");
		// The tree comes back in `onBizFinish` under `what` 1030.
		mBiz.getTree();
	}

	/**
	 * @Description ：设置界面有效性
	 * @param isLoad
	 * @return void
	 */
	private void setViewDisplay(boolean isLoad) {
		if (isLoad) {
			DialogUtil.getInstance().showLoadGifDialog(vRlAddDepartment,
					vLvDepartment);
		} else {
			DialogUtil.getInstance().hideDialog();
			vRlAddDepartment.setVisibility(View.VISIBLE);
			vLvDepartment.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * @Description ：添加View监听器
	 * @return void
	 */
	private void addViewListener() {
		vRlAddDepartment.setOnClickListener(this);
		vLvDepartment.setOnItemClickListener(this);
	}

	/**
	 * @Description ：View点击监听
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_bookOrganizationDepartment_addDepartmentLayout:
			addParentDepartment();
			break;
		default:
			break;
		}
	}

	/**
	 * @Description ：处理业务层返回的结果
	 * @param msg
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onBizFinish(Message msg) {
		switch (msg.what) {

		case 1030:
			List<BookDepartmentsResult> list = (List<BookDepartmentsResult>) msg.obj;
			// The service list is flattened into leveled rows. `setListview` builds the adapter
			// only the first time and only notifies it after that.
			mLvDepartmentList = EntityUtil.getInstance()
					.splitBookDepartmentsResultList(list);
			setListview();
			setViewDisplay(false);
			break;

		case 1032:
			BaseResult t = (BaseResult) msg.obj;
			DialogUtil.getInstance().showTextToast(t.getMessage());
			// On failure the service message is shown as a toast and the loading view is cleared.
			setViewDisplay(false);
			break;

		case 1050:
			// `arg1` carries the parent id, `arg2` the new id and `obj` the name.
			int parentId = msg.arg1;
			int id = msg.arg2;
			String addDepartmentName = (String) msg.obj;
			// Parent id 0 marks a top-level department. It is appended at the end with level 1.
			if (parentId == 0) {
				BookDepartmentsResult depart = new BookDepartmentsResult(id,
						addDepartmentName, parentId, 1, 0, 0, null, null);
				mLvDepartmentList.add(depart);
			} else {
				BookDepartmentsResult parentDepart = mLvDepartmentList
						.get(mAddChildDepartPosition);
				BookDepartmentsResult depart = new BookDepartmentsResult(id,
						addDepartmentName, parentId,
						parentDepart.getLevel() + 1, 0, 0, null, null);
				// The child goes directly below its parent, ahead of any existing children. For
				// example, a parent at row 2 with level 1 gives a new row 3 with level 2.
				mLvDepartmentList.add(mAddChildDepartPosition + 1, depart);
			}
			setListview();
			break;

		case 1040:
			// Removal is by object, using the `equals` of `BookDepartmentsResult`. Only the first
			// matching row is removed.
			mLvDepartmentList.remove((BookDepartmentsResult) msg.obj);
			setListview();
			break;

		case 1060:
			String alertDepartmentName = (String) msg.obj;
			// Renames the row whose position was stored by `alertDepartment` before the request.
			mLvDepartmentList.get(mAlertDepartmentPosition).setName(
					alertDepartmentName);
			setListview();
			break;

		}
	}

	/**
	 * @Description ：给Listview设置适配器
	 * @return void
	 */
	private void setListview() {
		if (mLvAdapter == null) {
			mLvAdapter = new BookOrganizationDepartmentLvAdapter(
					mLvDepartmentList, true);
			vLvDepartment.setAdapter(mLvAdapter);
			// Scrolls the outer `ScrollView` to the top only when the adapter is first attached.
			vSvContent.fullScroll(ScrollView.FOCUS_UP);
		} else {
			mLvAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * @Description ：listview点击事件
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final int pos = position;
		// The listener below matches these labels by text, so changing a label means changing its
		// check too. "取消" only closes the dialog.
		String[] options = new String[] { "添加子部门", "重命名", "删除", "取消" };
		DialogUtil
				.getInstance()
				.showBottomAlertDialog(
						mLvDepartmentList.get(position).getName(),
						options,
						new DialogUtil.TextColor[] { TextColor.BLACK,
								TextColor.BLACK, TextColor.SKXX, TextColor.RED },
						new DialogAlertListener() {

							@Override
							public void onClick(Dialog dialog, String option,
									int index) {
								// `pos` is captured, so the row is looked up again when an option
								// is picked.
								if (option.equals("添加子部门")) {
									addChildDepart(
											mLvDepartmentList.get(pos), pos);
								} else if (option.equals("重命名")) {
									alertDepartment(
											mLvDepartmentList.get(pos), pos);
								} else if (option.equals("删除")) {
									delete(pos);
								}
								dialog.dismiss();
							}
						});
	}

	/**
	 * @Description ：添加子部门
	 * @param parentDepart
	 * @param parentPosition
	 * @return void
	 */
	private void addChildDepart(final BookDepartmentsResult parentDepart,
			int parentPosition) {
		// Levels run from 1 to 3. A level 2 parent can still get a level 3 child, but a level 3
		// parent is refused.
		if (parentDepart.getLevel() == 3) { // level最大是3
			DialogUtil.getInstance().showTextToast("最多只能添加三级部门");
		} else {
			Intent addChildIntent = new Intent(getActivity(),
					CommonOptionsEditTextActvity.class);
			addChildIntent.putExtra("title", "添加子部门");
			// The editor holds one static listener. This call replaces any earlier one, so it must
			// come before the activity starts.
			CommonOptionsEditTextActvity
					.setOnSubmitListener(new CommonOptionsEditTextActvity.OnSubmitListener() {

						@Override
						public void onSubmit(Activity activity,
								String editStr, String title) {
							// The duplicate check looks at every department name in the flattened
							// list, not only at siblings.
							if (EntityUtil
									.getInstance()
									.containBookDepartmentsResultList(editStr,
											mLvDepartmentList)) {
								DialogUtil.getInstance().showTextToast(
										editStr + "已存在,请重新输入");
							} else {
								// The position must be stored before the request, because case
								// 1050 reads it to find the parent's level and the insert point.
								mAddChildDepartPosition = parentPosition;
								mBiz.addDepartment(parentDepart.getId(),
										editStr);
							}
						}
					});
			startActivityForResult(addChildIntent, REQUEST_ADD_CHILD_DEPARTMENT);
		}
	}

	/**
	 * @Description ：删除部门
	 * @param pos
	 * @return void
	 */
	private void delete(int pos) {
		// The department object is captured now, so the confirm step and the later removal in case
		// 1040 act on the tapped row.
		final BookDepartmentsResult depart = mLvDepartmentList.get(pos);
		DialogUtil.getInstance().showBottomAlertDialog(
				"确定删除\"" + depart.getName() + "\"部门？",
				new String[] { "确定", "取消" },
				new TextColor[] { TextColor.SKXX, TextColor.RED },
				new DialogAlertListener() {

					@Override
					public void onClick(Dialog dialog, String option, int index) {
						dialog.dismiss();
						// Only "确定" (index 0) goes on to delete.
						if (index != 0) {
							return;
						}
						// Deletion is requested only when `isEmpty()` is true. Otherwise a
						// one-button error dialog is shown and nothing is sent.
						if (!depart.isEmpty()) {
							DialogUtil
									.getInstance()
									.showCenterAlertDialog(
											"错误提示",
											"本部门下有未停用的员工或子部门，暂不能删除",
											new String[] { "确定" },
											new TextColor[] { TextColor.SKXX },
											new DialogAlertListener() {

												@Override
												public void onClick(
														Dialog dialog,
														String option, int index) {
													dialog.dismiss();
												}
											});
						} else {
							// The row leaves the list only when the service answers with `what`
							// 1040.
							mBiz.deleteDepartment(depart);
						}
					}
				});
	}

	/**
	 * @Description ：添加主部门
	 * @return void
	 */
	private void addParentDepartment() {
		Intent intent = new Intent(getActivity(),
				CommonOptionsEditTextActvity.class);
		intent.putExtra("title", "添加部门");

		CommonOptionsEditTextActvity
				.setOnSubmitListener(new CommonOptionsEditTextActvity.OnSubmitListener() {

					@Override
					public void onSubmit(Activity activity, String editStr,
							String title) {
						if (EntityUtil.getInstance()
								.containBookDepartmentsResultList(editStr,
										mLvDepartmentList)) {
							DialogUtil.getInstance().showTextToast(
									editStr + "已存在,请重新输入");
						} else {
							// Parent id 0 creates a top-level department, which case 1050 appends
							// at the end.
							mBiz.addDepartment(0, editStr);
						}
					}
				});

		startActivityForResult(intent, REQUEST_ADD_DEPARTMENT);
	}

	/**
	 * @Description ：编辑部门名字
	 * @param department
	 * @param position
	 * @return void
	 */
	private void alertDepartment(final BookDepartmentsResult department,
			int position) {
		Intent intent = new Intent(getActivity(),
				CommonOptionsEditTextActvity.class);
		intent.putExtra("title", "重命名");
		intent.putExtra("text", department.getName());
		CommonOptionsEditTextActvity
				.setOnSubmitListener(new CommonOptionsEditTextActvity.OnSubmitListener() {

					@Override
					public void onSubmit(Activity activity, String editStr,
							String title) {
						// Checks run in order: an empty name is refused, an unchanged name just
						// closes the editor, and a duplicate is refused. Only then is the request
						// sent.
						if (editStr.isEmpty()) {
							DialogUtil.getInstance().showTextToast("部门名称不能为空");
						} else if (editStr.equals(department.getName())) {
							activity.finish();
						} else if (EntityUtil.getInstance()
								.containBookDepartmentsResultList(editStr,
										mLvDepartmentList)) {
							DialogUtil.getInstance().showTextToast(
									editStr + "已存在,请重新输入");
						} else {
							// Stored before the request so that case 1060 renames the right row.
							mAlertDepartmentPosition = position;
							mBiz.alertDepartment(department.getId(), editStr);
						}
					}

				});

		startActivityForResult(intent, REQUEST_REN_DEPARTMENT);
	}
}
