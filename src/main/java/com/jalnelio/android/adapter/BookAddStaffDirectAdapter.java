/*
 * Shows a growing list of blank phone and name input rows for adding staff directly, and turns
 * what was typed into a list of add-staff parameters. Tapping the add button on the last row
 * raises the row count and refreshes the list. Each row's text watchers write into a shared map
 * keyed by field and position, and getView fills the fields back from that map, so typed values
 * survive re-rendering. getStaffParamList reads the same map for every row, checks it, and returns
 * null if any row fails.
 */
package com.jalnelio.android.adapter;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.jalnelio.android.R;
import com.jalnelio.android.activity.BaseActivity;
import com.jalnelio.android.bean.param.BookAddStaffParam;
import com.jalnelio.android.util.CalculateUtil;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 【通讯录】直接添加员工适配器
 */
public class BookAddStaffDirectAdapter extends BaseAdapter {
	/**
	 * Starts at 1 so one empty row shows at first, and in this class it only ever grows, through
	 * the add button.
	 */
	private int mSize = 1; // 标记adapter的大小
	/**
	 * Keys are the field name plus the row position, e.g. "phone0" or "name2", and each value is
	 * the last text typed in that field.
	 */
	private Map<String, String> mEtMap = new HashMap<String, String>();

	@Override
	public int getCount() {
		return mSize;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates a fresh view on every call, so the watchers added below are the only ones on
		// these fields and no watcher from another position carries over.
		convertView = View.inflate(BaseActivity.getActivityInstance(), R.layout.book_add_staff_directitem, null);
		final EditText etPhone = (EditText) convertView.findViewById(R.id.et_bookAddStaffDirectitem_phone);
		final EditText etName = (EditText) convertView.findViewById(R.id.et_bookAddStaffDirectitem_name);
		RelativeLayout rlAdd = (RelativeLayout) convertView.findViewById(R.id.rl_bookAddStaffDirectitem_addLayout);
		// Only the row at mSize - 1 keeps the add button; with mSize 3, rows 0 and 1 hide it.
		if (position != mSize - 1) {
			rlAdd.setVisibility(View.GONE);
		}
		rlAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSize++;
				// Makes the list call getView again, which adds the new blank row and moves the
				// add button onto it.
				notifyDataSetChanged();
			}
		});
		etPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// position is captured as final, so each watcher writes only to its own row's key.
				mEtMap.put("phone" + position, s.toString());
			}
		});
		etName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				mEtMap.put("name" + position, s.toString());
			}
		});
		// The watchers are attached before this, so setText triggers afterTextChanged and writes
		// the same value back; a missing key is shown and stored as "".
		etName.setText(mEtMap.get("name" + position) == null ? "" : mEtMap.get("name" + position));
		etPhone.setText(mEtMap.get("phone" + position) == null ? "" : mEtMap.get("phone" + position));
		return convertView;
	}

	/**
	 * 获取添加员工的集合
	 */
	public List<BookAddStaffParam> getStaffParamList() {
		boolean isError = false;
		List<BookAddStaffParam> resultList = new ArrayList<BookAddStaffParam>();
		for (int i = 0; i < mSize; i++) {
			// A missing phone becomes "" so that isEmpty below works, while name may stay null.
			String phone = mEtMap.get("phone" + i) == null ? "" : mEtMap.get("phone" + i);
			String name = mEtMap.get("name" + i);
			// A valid mobile always yields an entity; if the name is empty, a toast asks for it
			// and the error flag is set, but the entity is still added.
			if (CalculateUtil.getInstance().isMobileNO(phone)) {
				BookAddStaffParam entity = new BookAddStaffParam();
				if (StringUtil.getInstance().nonEmptyJudge(name)) {
					entity.setTruename(name);
				} else {
					DialogUtil.getInstance().showTextToast("请输入【" + phone + "】的姓名");
					isError = true;
				}
				entity.setMobile(phone);
				resultList.add(entity);
			} else if (!CalculateUtil.getInstance().isMobileNO(phone) && !phone.isEmpty()) {
				DialogUtil.getInstance().showTextToast(name + "(" + phone + ")" + "非正确手机号码");
				isError = true;
			}
		}
		// Every row is checked first, so several toasts can show. Then any error returns null,
		// which is different from an empty list meaning no row had a phone.
		if (isError) {
			resultList = null;
		}
		return resultList;
	}
}
