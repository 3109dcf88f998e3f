/*
 * Shows permission groups, each row building one checkbox entry for every item in its group, with
 * check type 1 meaning single choice. The checked state is kept as a list of auth values: it is
 * seeded from checkedData, changed by the checkbox listeners, and read through getCheckedList.
 * Tapping an entry toggles its checkbox, and the hint icon shows the item's remark in a toast.
 */
package com.jalnelio.android.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.activity.BaseActivity;
import com.jalnelio.android.bean.result.BookAuthChildResult;
import com.jalnelio.android.bean.result.BookAuthParentResult;
import com.jalnelio.android.util.DialogUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 【通讯录】授权审核ListView的Adapter
 */
public class BookAuthLvAdapter extends BaseAdapter {
	private List<BookAuthParentResult> data;
	/**
	 * Holds auth values, not display names; the listener adds a value only if it is absent.
	 */
	private List<String> mCheckedList; // 已经被选中的复选框

	public BookAuthLvAdapter(List<BookAuthParentResult> data, List<BookAuthChildResult> checkedData) {
		super();
		this.data = data;
		mCheckedList = new LinkedList<String>();
		// A null checkedData starts with nothing checked.
		if (checkedData != null) {
			for (BookAuthChildResult entity : checkedData) {
				mCheckedList.add(entity.getAuth());
			}
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates a fresh view each call because the entries are appended with addView; a reused
		// view would pile up another set of entries.
		convertView = View.inflate(BaseActivity.getActivityInstance(), R.layout.book_auth_item, null);
		final LinearLayout llLayout = (LinearLayout) convertView.findViewById(R.id.ll_bookAuthItem);
		final TextView tvGroup = (TextView) convertView.findViewById(R.id.tv_bookAuthItem_group);
		// Check type 1 gets the single-choice label, and any other value the multi-choice label.
		tvGroup.setText(data.get(position).getCheckType() == 1 ? data.get(position).getGroup() + "(单选)" : data.get(position).getGroup() + "(多选)");
		// 存储多选框的集合
		final ArrayList<CheckBox> cbList = new ArrayList<CheckBox>();
		for (int i = 0; i < data.get(position).getItems().size(); i++) {
			final BookAuthChildResult item = data.get(position).getItems().get(i);
			View checkboxView = View.inflate(BaseActivity.getActivityInstance(), R.layout.book_auth_checkbox_item, null);
			final TextView tvName = (TextView) checkboxView.findViewById(R.id.tv_bookAuthItem_content);
			ImageView ivHint = (ImageView) checkboxView.findViewById(R.id.iv_bookAuthItem_excalmatory);
			final CheckBox cb = (CheckBox) checkboxView.findViewById(R.id.cb_bookAuthItem);
			cb.setTag(item.getName()); // 用name标记checkbox
			// Collects this group's checkboxes so that a single-choice group can clear the others.
			cbList.add(cb); // 将该复选框存到集合中
			tvName.setText(item.getName());

			// Next the saved state is applied before the listener is attached, so restoring it
			// does not change mCheckedList.
			llLayout.addView(checkboxView); // 将该条目添加到布局文件中
			// 勾选记录中包含的勾选项设置为勾选
			cb.setChecked(mCheckedList.contains(item.getAuth()));
			// 监听选中状态改变
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				// In a single-choice group, checking one box unchecks every other box. Each of
				// those fires this listener with false and removes its auth. With A checked,
				// checking B unchecks A and removes A's auth, then adds B's.
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// 若为单选
					if (data.get(position).getCheckType() == 1 && isChecked) {
						// 遍历checkbox的集合
						for (CheckBox checkBox : cbList) {
							// 若与被选中的复选框不同，则取消勾选
							if (!checkBox.equals(buttonView)) {
								checkBox.setChecked(false);
							}
						}
					}
					// 若是选中该权限，并且集合中无该权限
					if (isChecked && !mCheckedList.contains(item.getAuth())) {
						// The contains check prevents duplicates, so the single remove below fully
						// clears the value.
						mCheckedList.add(item.getAuth());
					} else if (!isChecked) {
						// 若是没选中，从集合中移除该权限
						mCheckedList.remove(item.getAuth());
					}
				}
			});
			// 监听条目单击事件
			checkboxView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles through setChecked, so row taps go through the same listener as
					// direct checkbox taps.
					cb.setChecked(!cb.isChecked());
				}
			});
			// 监听imageview的点击事件
			ivHint.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Shows the item's remark, passing 2000 as the toast's second argument.
					DialogUtil.getInstance().showTextToast(item.getRemark(), 2000);
				}
			});
		}
		return convertView;
	}

	/**
	 * 获取被选中的复选框集合
	 */
	public List<String> getCheckedList() {
		// Returns the live list of auth values, not a copy.
		return mCheckedList;
	}
}
