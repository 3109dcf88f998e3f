/*
 * Expandable list with a single "未分组" group whose children are all the staff, each with a checkbox
 * for adding to a group chat. The checked state is kept in mStateMap by child position and is
 * seeded at construction from checkData by matching ids. mBoxMap links each staff member to the
 * checkbox of the row now showing them, so setCheckBox4Staff can tick a visible box directly.
 * Every change, whether from a tap or from setCheckBox4Staff, is reported to the subclass through
 * onStaff.
 */
package com.jalnelio.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.activity.BaseActivity;
import com.jalnelio.android.bean.result.BookStaffResult;
import com.jalnelio.android.view.UrlImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 添加到群组讨论:员工列表
 * </p>
 */
public abstract class BookAddGroupChatUnGroupAdapter extends BaseExpandableListAdapter {
	private ArrayList<BookStaffResult> data;
	/**
	 * Maps each staff member to the checkbox of the row now showing them; a reused box is removed
	 * from its old staff before it is mapped again.
	 */
	private Map<BookStaffResult, CheckBox> mBoxMap;
	/**
	 * Child position to checked state; a missing entry means unchecked.
	 */
	private Map<Integer, Boolean> mStateMap;

	public BookAddGroupChatUnGroupAdapter(ArrayList<BookStaffResult> data, List<BookStaffResult> checkData) {
		this.data = data;
		this.mStateMap = new HashMap<Integer, Boolean>();
		this.mBoxMap = new HashMap<BookStaffResult, CheckBox>();
		// With null checkData nothing starts checked.
		if (checkData == null || data == null) {
			return;
		}
		// Every staff member whose id appears in checkData is marked checked at its position; a
		// duplicate id only puts true again.
		for (int i = 0; i < data.size(); i++) {
			BookStaffResult staff = data.get(i);
			for (int j = 0; j < checkData.size(); j++) {
				if (checkData.get(j).getId() == staff.getId()) {
					mStateMap.put(i, true);
				}
			}
		}
	}

	@Override
	public int getGroupCount() {
		return 1;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return data.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return data;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return data.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolder4Group holder;
		if (convertView == null) {
			holder = new ViewHolder4Group();
			convertView = View.inflate(BaseActivity.getActivityInstance(), R.layout.main_addressbook_groupitem, null);
			holder.ivIndicate = (ImageView) convertView.findViewById(R.id.iv_mainAddressBookGroupItem_indicate);
			holder.tvNum = (TextView) convertView.findViewById(R.id.tv_mainAddressBookGroupItem_num);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_mainAddressBookGroupItem_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder4Group) convertView.getTag();
		}

		if (isExpanded) {
			holder.ivIndicate.setImageResource(R.drawable.expanded_true);
		} else {
			holder.ivIndicate.setImageResource(R.drawable.expanded_false);
		}

		holder.tvTitle.setText("未分组");

		// Counts staff with online == 1 and shows "online/total", e.g. "3/10", but the label is
		// then set to GONE.
		int onLineNum = 0;
		for (BookStaffResult staff : data) {
			if (staff.getOnline() == 1) {
				onLineNum++;
			}
		}

		holder.tvNum.setText(onLineNum + "/" + data.size());
		holder.tvNum.setVisibility(View.GONE);

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder4Child holder;
		if (convertView == null) {
			holder = new ViewHolder4Child();
			convertView = View.inflate(BaseActivity.getActivityInstance(), R.layout.book_add_group_chat_staffitem, null);
			holder.ivPortrait = (UrlImageView) convertView.findViewById(R.id.iv_bookAddGroupChatStaffItem_portrait);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_bookAddGroupChatStaffItem_name);
			holder.cb = (CheckBox) convertView.findViewById(R.id.cb_bookAddGroupChatStaffItem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder4Child) convertView.getTag();
		}

		final BookStaffResult staff = data.get(childPosition);

		holder.ivPortrait.setImageUrl(staff.getFace());
		holder.tvName.setText(staff.getTruename());
		final CheckBox cbStaff = holder.cb; // 因互调,必须使用final;
		// Removes the one entry holding this box, so the staff member the reused row showed before
		// no longer points to it.
		mBoxMap.values().remove(holder.cb);
		mBoxMap.put(staff, holder.cb);
		
		// State comes from mStateMap so a recycled row shows this position's state; the listener of
		// the staff the row showed before is dropped first, so that staff's state is not changed.
		holder.cb.setOnCheckedChangeListener(null);
		holder.cb.setChecked(mStateMap.get(childPosition) == null ? false : mStateMap.get(childPosition));
		// A tap anywhere on the row toggles the box, which goes through the listener below.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cbStaff.setChecked(!cbStaff.isChecked());
			}
		});

		holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// childPosition and staff are captured per binding, so the listener set on a
				// reused box updates only the staff member it shows now.
				mStateMap.put(childPosition, isChecked);
				onStaff(staff, isChecked);
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * A visible box is ticked directly; CompoundButton calls the listener only on a real change,
	 * and the listener then updates mStateMap and calls onStaff. A staff member not found in data
	 * is stored under key -1.
	 */
	public void setCheckBoxState4Staff(BookStaffResult staff, boolean isChecked) {
		CheckBox box = mBoxMap.get(staff);
		if (box != null) {
			box.setChecked(isChecked);
		} else if (isChecked != Boolean.TRUE.equals(mStateMap.put(data.indexOf(staff), isChecked))) {
			// A row not drawn yet has no box: its state is kept for when it is drawn, and the
			// change is reported as a tap on the box would report it.
			onStaff(staff, isChecked);
		}
	}

	class ViewHolder4Group {
		ImageView ivIndicate;
		TextView tvNum;
		TextView tvTitle;
	}

	class ViewHolder4Child {
		UrlImageView ivPortrait;
		TextView tvName;
		CheckBox cb;
	}

	/**
	 * Called on every change of a staff member's checked state, with the new state.
	 */
	public abstract void onStaff(BookStaffResult staff, boolean isChecked);
}
