/*
 * Feeds an expandable list with exactly one group, whose children are the staff entries in the
 * list passed to the constructor. The adapter keeps that list itself, not a copy. The group row
 * shows a fixed title and an online/total count, which is recomputed by scanning every entry each
 * time the row is drawn. Each child row shows a portrait and a name. Subclasses supply two
 * callbacks: one gets the group's expanded state whenever the group row is drawn, and the other
 * gets the staff entry whose row was tapped.
 */
package com.jalnelio.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.activity.BaseActivity;
import com.jalnelio.android.bean.result.BookStaffResult;
import com.jalnelio.android.util.CalculateUtil;
import com.jalnelio.android.view.UrlImageView;

import java.util.ArrayList;

public abstract class MainBookUnGroupAdapter extends BaseExpandableListAdapter {
	
	private ArrayList<BookStaffResult> data;

	public MainBookUnGroupAdapter(ArrayList<BookStaffResult> data) {
		this.data = data;
	}

	@Override
	public int getGroupCount() {
		// With a single group, groupPosition can only be 0, so the other methods ignore it and
		// index the list directly.
		return 1;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return data.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// The one group object is the whole staff list.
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
		// Views are inflated and looked up only for a new row; a recycled row gets its cached
		// holder back from the view tag.
		if(convertView==null){
			holder = new ViewHolder4Group();
			convertView=View.inflate(BaseActivity.getActivityInstance(), R.layout.main_addressbook_groupitem, null);
			holder.ivIndicate=(ImageView)convertView.findViewById(R.id.iv_mainAddressBookGroupItem_indicate);
			holder.tvNum=(TextView)convertView.findViewById(R.id.tv_mainAddressBookGroupItem_num);
			holder.tvTitle=(TextView)convertView.findViewById(R.id.tv_mainAddressBookGroupItem_title);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder4Group)convertView.getTag();
		}
		// Called on every draw of the group row, not only when the state changes, so
		// implementations get repeated calls with the same value.
		onExpandedStateChang(isExpanded);
		if(isExpanded){
			holder.ivIndicate.setImageResource(R.drawable.expanded_true);
		}else{
			holder.ivIndicate.setImageResource(R.drawable.expanded_false);
		}
		holder.tvTitle.setText("未分组");
		// Only entries whose online flag is exactly 1 count as online. For example, 5 staff with 2
		// online gives "2/5", and an empty list gives "0/0".
		int onLineNum = 0;
		for(BookStaffResult staff:data){
			if(staff.getOnline()==1){
				onLineNum++;
			}
		}
		holder.tvNum.setText(onLineNum+"/"+data.size());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder4Child holder;
		if(convertView==null){
			holder = new ViewHolder4Child();
			convertView=View.inflate(BaseActivity.getActivityInstance(), R.layout.main_addressbook_item, null);
			holder.ivPortrait=(UrlImageView)convertView.findViewById(R.id.iv_mainAddressBookItem_portrait);
			holder.tvName=(TextView)convertView.findViewById(R.id.tv_mainAddressBookItem_name);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder4Child)convertView.getTag();
		}
		// Kept final so the click listener captures this row's entry. The listener is replaced on
		// every bind, so a recycled row never reports the entry it showed before.
		final BookStaffResult staff = data.get(childPosition);
		holder.ivPortrait.setImageUrl(staff.getFace());
		// Every child portrait is drawn at half opacity, whatever the online state.
		holder.ivPortrait.setAlpha(0.5f);
		holder.tvName.setText(staff.getTruename());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onStaff(staff);
			}
		});
		// Sets a 10dp left padding, converted to pixels, on each child row.
		convertView.setPadding(CalculateUtil.getInstance().dip2px(10), 0, 0, 0);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Cached views of the group row, stored in the row's tag.
	 */
	class ViewHolder4Group {
		
		LinearLayout llMain;
		
		TextView tvTitle;
		TextView tvNum;
		ImageView ivIndicate;
		
	}
	class ViewHolder4Child {

		TextView tvName;
		UrlImageView ivPortrait;
		
	}
	/**
	 * Receives the expanded flag from getGroupView; onStaff receives the entry of a tapped child
	 * row.
	 */
	public abstract void onExpandedStateChang(boolean isExpanded);
	public abstract void onStaff(BookStaffResult staff);
}
