/*
 * Shows contacts with their name and mobile formatted against a search keyword, and passes item
 * taps to a subclass through the abstract onItemClick. A long press copies the contact's mobile to
 * the clipboard and shows a toast. Each row's checkbox listener adds or removes its contact in
 * mCheckList, which getCheckedList returns. The checkbox is set invisible on every bind.
 */
package com.jalnelio.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.activity.BaseActivity;
import com.jalnelio.android.bean.param.BookAddStaffParam;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.StringUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * 【通讯录-添加员工】联系人适配器 包含搜索功能
 */
public abstract class BookAddStaffSearchContactAdapter extends BaseAdapter {
	/**
	 * Held by reference, so getCount and getView read whatever the list holds at call time.
	 */
	private List<BookAddStaffParam> data;
	private List<BookAddStaffParam> mCheckList;
	/**
	 * Fixed at construction and passed with the colour "#00ABED" to format both the name and the
	 * phone text.
	 */
	private String mKeyWrod;

	public BookAddStaffSearchContactAdapter(List<BookAddStaffParam> data, String keywrod) {
		super();
		this.data = data;
		// Contacts are added when their checkbox turns on and removed when it turns off.
		mCheckList = new LinkedList<BookAddStaffParam>();
		mKeyWrod = keywrod;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Recycled rows reuse their cached child views through the view tag, and only new rows are
		// inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(BaseActivity.getActivityInstance(), R.layout.book_add_staff_bookitem, null);
			holder.cbState = (CheckBox) convertView.findViewById(R.id.cb_bookAddStaffBookItem);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_bookAddStaffBookItem_name);
			holder.tvPhone = (TextView) convertView.findViewById(R.id.tv_bookAddStaffBookItem_phone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final BookAddStaffParam entity = data.get(position);
		holder.tvName.setText(StringUtil.getInstance().getSpannableStringBuilder(entity.getTruename(), mKeyWrod, "#00ABED"));
		holder.tvPhone.setText(StringUtil.getInstance().getSpannableStringBuilder(entity.getMobile(), mKeyWrod, "#00ABED"));
		// Setting the listener replaces the one left by a previous bind of this recycled row, and
		// the final entity ties changes to the contact now at this position.
		holder.cbState.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {// 若选中
					mCheckList.add(entity);
				} else {
					mCheckList.remove(entity);
				}
			}
		});
		holder.cbState.setVisibility(View.INVISIBLE);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The subclass receives both the contact and its position.
				onItemClick(entity, position);
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				StringUtil.getInstance().copy(entity.getMobile());
				DialogUtil.getInstance().showTextToast("已将手机:" + entity.getMobile() + "复制至粘贴板");
				// Returning true consumes the long press, so the normal click handler does not
				// also fire.
				return true;
			}
		});
		return convertView;
	}

	private class ViewHolder {
		CheckBox cbState;
		TextView tvName;
		TextView tvPhone;
	}

	/**
	 * 获取被选中的项
	 */
	public List<BookAddStaffParam> getCheckedList() {
		// Returns the internal list itself, not a copy, so callers see later changes and their
		// edits affect this adapter.
		return mCheckList;
	}

	/**
	 * item项被点击时候调用
	 * 
	 * @param entity
	 *            第一个传入被点击的item对应的联系人
	 * @param position
	 *            第二个传入被点击的item的位置
	 */
	public abstract void onItemClick(BookAddStaffParam entity, int position);
}
