/*
 * Shows an expandable list with two fixed groups: group 0 holds superiors and any other index
 * holds subordinates. Group headers show a title, the member count, and an arrow for the expanded
 * state. Child rows show a portrait and name, and a click opens BookDetailsActivity with that
 * person's id as "userId". Every lookup reads the superior or subordinate list from the data
 * object at call time.
 */
package com.jalnelio.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.activity.BaseActivity;
import com.jalnelio.android.activity.BookDetailsActivity;
import com.jalnelio.android.bean.result.BookPersonnelChildResult;
import com.jalnelio.android.bean.result.BookPersonnelResult;
import com.jalnelio.android.manager.ActivityManager;
import com.jalnelio.android.util.CalculateUtil;
import com.jalnelio.android.view.UrlImageView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 【通讯录-人员列表】上下属的Adapter
 */
public class BookPersonnelAdapter extends BaseExpandableListAdapter {
	/**
	 * Both the superior and subordinate lists must be non-null, since counts and views call
	 * methods on them directly.
	 */
	private BookPersonnelResult data;

	public BookPersonnelAdapter(BookPersonnelResult data) {
		super();
		this.data = data;
	}

	/** 返回组个数，只有上司与下属，个数只有两个 */
	@Override
	public int getGroupCount() {
		return 2;
	}

	/** 获取每组中包含的联系人数 */
	@Override
	public int getChildrenCount(int groupPosition) {
		// Group 0 reads superiors, and every other index reads subordinates.
		return groupPosition == 0 ? data.getSuperior().size() : data.getSubordinate().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupPosition == 0 ? data.getSuperior() : data.getSubordinate();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groupPosition == 0 ? data.getSuperior().get(childPosition) : data.getSubordinate().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are the positions themselves: the group index here, and the child index within its
		// group below.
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

	/** 显示分组内容 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Headers are inflated fresh on every call, not recycled.
		convertView = View.inflate(BaseActivity.getActivityInstance(), R.layout.main_addressbook_groupitem, null);
		TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_mainAddressBookGroupItem_title);
		TextView tvNum = (TextView) convertView.findViewById(R.id.tv_mainAddressBookGroupItem_num);
		ImageView ivIndicate = (ImageView) convertView.findViewById(R.id.iv_mainAddressBookGroupItem_indicate);

		tvTitle.setText(groupPosition == 0 ? "上司" : "下属"); // 显示分组名称
		// Adding "" turns the count into text, so setText does not take the int as a resource id.
		tvNum.setText((groupPosition == 0 ? data.getSuperior().size() : data.getSubordinate().size()) + ""); // 显示分组内联系人的数量
		// The arrow image follows the expanded flag passed in by the list.
		ivIndicate.setImageResource(isExpanded ? R.drawable.expanded_true : R.drawable.expanded_false); // 显示箭头
		return convertView;
	}

	/** 填充联系人信息 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder4ChildView holder = null;
		// Child rows cache their portrait and name views in the tag and reuse them when recycled.
		if (convertView == null) {
			holder = new ViewHolder4ChildView();
			convertView = View.inflate(BaseActivity.getActivityInstance(), R.layout.main_addressbook_item, null);
			holder.ivFace = (UrlImageView) convertView.findViewById(R.id.iv_mainAddressBookItem_portrait);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_mainAddressBookItem_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder4ChildView) convertView.getTag();
		}
		// List elements are cast to BookPersonnelChildResult for the portrait URL and the name.
		holder.ivFace.setImageUrl(groupPosition == 0 ? ((BookPersonnelChildResult) data.getSuperior().get(childPosition)).getFace() : ((BookPersonnelChildResult) data.getSubordinate().get(childPosition)).getFace());
		holder.tvName.setText(groupPosition == 0 ? ((BookPersonnelChildResult) data.getSuperior().get(childPosition)).getTruename() : ((BookPersonnelChildResult) data.getSubordinate().get(childPosition)).getTruename());
		// 为条目设置单击事件
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The id is read when the click happens, using the same group 0 or other index
				// choice as above.
				int userId = groupPosition == 0 ? ((BookPersonnelChildResult) data.getSuperior().get(childPosition)).getId() : ((BookPersonnelChildResult) data.getSubordinate().get(childPosition)).getId();
				Map<String, Serializable> intentData = new HashMap<String, Serializable>();
				// The int id is boxed to Integer, which is Serializable, to fit the intent map.
				intentData.put("userId", userId);
				ActivityManager.getInstance().start(BookDetailsActivity.class, intentData);
			}
		});
		// Set on every bind, giving child rows a 10 dp left padding under their group header.
		convertView.setPadding(CalculateUtil.getInstance().dip2px(10), 0, 0, 0);
		return convertView;
	}

	/** 控制组中的联系人是否可以被单击 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child row is reported as selectable.
		return true;
	}

	/** 缓存联系人视图 */
	private class ViewHolder4ChildView {
		UrlImageView ivFace; // 联系人头像
		TextView tvName; // 联系人名称
	}
}
