/*
 * List adapter for importing phone contacts: each row shows a name and a mobile number with a
 * checkbox. Checked state is kept twice, by position in mCheckMap and as the checked items in
 * mCheckList. getCheckedList cleans each checked number to its last 11 characters and checks it,
 * returning null after showing one dialog that names every contact whose number fails. A long
 * press copies the number to the clipboard.
 */
package com.jalnelio.android.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.activity.BaseActivity;
import com.jalnelio.android.baseinteface.DialogAlertListener;
import com.jalnelio.android.bean.param.BookAddStaffParam;
import com.jalnelio.android.util.CalculateUtil;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.StringUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 导入本地通讯录LvAdapter
 * </p>
 */
public class BookAddStaffContactAdapter extends BaseAdapter {
	private List<BookAddStaffParam> data;
	/**
	 * Checked items in the order they were ticked; the contains check keeps out duplicates.
	 */
	private List<BookAddStaffParam> mCheckList;
	private Map<Integer, Boolean> mCheckMap;

	public BookAddStaffContactAdapter(List<BookAddStaffParam> data) {
		this.data = data;
		this.mCheckList = new LinkedList<BookAddStaffParam>();
		this.mCheckMap = new HashMap<Integer, Boolean>();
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
		// A new row is inflated on every call, with no reuse, so each box starts unchecked and
		// only checked positions need setting.
		ViewHolder holder = new ViewHolder();

		View view = View.inflate(BaseActivity.getActivityInstance(), R.layout.book_add_staff_bookitem, null);
		holder.cbState = (CheckBox) view.findViewById(R.id.cb_bookAddStaffBookItem);
		holder.tvName = (TextView) view.findViewById(R.id.tv_bookAddStaffBookItem_name);
		holder.tvPhone = (TextView) view.findViewById(R.id.tv_bookAddStaffBookItem_phone);

		final BookAddStaffParam entity = data.get(position);

		holder.tvName.setText(data.get(position).getTruename());
		holder.tvPhone.setText(data.get(position).getMobile());

		// The listener is set before the box is restored below, so restoring fires it too; the
		// contains check stops a second add.
		holder.cbState.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mCheckMap.put(position, isChecked);
				if (isChecked && !mCheckList.contains(data.get(position))) {
					mCheckList.add(data.get(position));
				} else if (!isChecked) {
					mCheckList.remove(data.get(position));
				}
			}
		});

		final CheckBox cb = holder.cbState;
		// A missing entry counts as unchecked.
		if (mCheckMap.get(position) != null && mCheckMap.get(position)) {
			cb.setChecked(true);
		}

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cb.setChecked(!cb.isChecked());
			}
		});

		view.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				StringUtil stringUtil = StringUtil.getInstance();
				stringUtil.copy(entity.getMobile());
				DialogUtil.getInstance().showTextToast("已将手机:" + entity.getMobile() + "复制至粘贴板");
				return true;
			}
		});

		return view;
	}

	public List<BookAddStaffParam> getCheckedList() {
		List<BookAddStaffParam> list = new LinkedList<BookAddStaffParam>();
		StringBuffer buffer = new StringBuffer();
		for (BookAddStaffParam param : mCheckList) {
			// Spaces are removed and the last 11 characters kept: "+86 12345678901" becomes
			// "12345678901"; anything under 11 characters is rejected.
			String mobile = param.getMobile().replace(" ", "");
			System.out.println(mobile);
			if (mobile.length() >= 11) {
				mobile = mobile.substring(mobile.length() - 11, mobile.length());
				System.out.println(mobile);
				if (CalculateUtil.getInstance().isMobileNO(mobile)) {
					// The cleaned number is written back into the item itself, so data shows it
					// from then on.
					param.setMobile(mobile);
					list.add(param);
				} else {
					buffer.append("  " + param.getTruename());
				}
			} else {
				buffer.append("  " + param.getTruename());
			}
		}

		// One bad number fails the whole call: null is returned, and callers must handle it.
		if (!buffer.toString().isEmpty()) {
			DialogUtil.getInstance().showCenterAlertDialog("错误提示", buffer.toString() + "的手机号码有误",
					new String[] { "确定" }, new DialogUtil.TextColor[] { DialogUtil.TextColor.SKXX }, new DialogAlertListener() {
						@Override
						public void onClick(Dialog dialog, String option, int index) {
							dialog.dismiss();
						}
					});
			return null;
		}

		return list;
	}

	/**
	 * Stores the state for the item's position and redraws the list; a row drawn as checked fires
	 * its listener, which adds the item to mCheckList.
	 */
	public void setCheckBox4Param(BookAddStaffParam param, boolean isChecked) {
		int position = data.indexOf(param);
		mCheckMap.put(position, isChecked);
		notifyDataSetChanged();
	}

	public void clearChecked() {
		mCheckMap.clear();
		mCheckList.clear();
	}

	private class ViewHolder {
		TextView tvName;
		TextView tvPhone;
		CheckBox cbState;
	}
}
