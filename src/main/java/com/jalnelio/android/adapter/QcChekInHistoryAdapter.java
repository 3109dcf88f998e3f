/*
 * Feeds an expandable list of check-in history: each group is one day's record, shown by its date,
 * and its children are that day's check items. A child's label and coloured dot follow its check
 * type: sign-in "签到" in red and sign-out "签退" in blue. For any other type, only one child row gets
 * the green "实时定位" label, and its position depends on whether the day holds a sign-out. Group rows
 * reuse recycled views, while child rows are inflated fresh on every call.
 */
package com.jalnelio.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.activity.BaseActivity;
import com.jalnelio.android.bean.result.QcCheckInItemResult;
import com.jalnelio.android.bean.result.QcCheckInResult;

import java.util.ArrayList;

public class QcChekInHistoryAdapter extends BaseExpandableListAdapter{

	/**
	 * The caller's list is kept by reference, so changes to it appear after notifyDataSetChanged;
	 * group and child positions index straight into it and its getCheckItem lists.
	 */
	private ArrayList<QcCheckInResult> arraylist;
	
	
	public QcChekInHistoryAdapter(ArrayList<QcCheckInResult> arraylist) {
		this.arraylist = arraylist;
	}
	@Override
	public int getGroupCount() {
		return arraylist.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group's child count is the size of its check item list, so a group with an empty list
		// shows no children when expanded.
		return arraylist.get(groupPosition).getCheckItem().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return arraylist.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return arraylist.get(groupPosition).getCheckItem().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids come from the item's hashCode, while group ids are simply the group position.
		return arraylist.get(groupPosition).getCheckItem().get(childPosition).hashCode();
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder4Group holder;
		// A view is inflated only when no recycled view is given; otherwise the holder stored in
		// its tag is reused.
		if(convertView == null){
			convertView = View.inflate(BaseActivity.getActivityInstance(), R.layout.qc_check_in_history_group_item, null);
			holder = new ViewHolder4Group();			
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_qcCheckInHistoryGroupItem_Date);			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder4Group) convertView.getTag();
		}		
		String date = arraylist.get(groupPosition).getCheckDate();
		// Drops the first five characters of the check date, so a "yyyy-MM-dd" value shows as
		// "MM-dd"; a date shorter than five characters throws StringIndexOutOfBoundsException.
		holder.tvDate.setText(date.substring(5));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A new view is inflated on every call, so the GONE visibilities set below never carry
		// over to another row.
		View view = View.inflate(BaseActivity.getActivityInstance(), R.layout.qc_check_in_history_child_item, null);
		ViewHolder4Child holder = new ViewHolder4Child();
		holder.vIvIco = (ImageView) view.findViewById(R.id.iv_qcCheckInHistroyChild_ico);
		holder.vTvType = (TextView) view.findViewById(R.id.tv_qcCheckInHistroyChild_type);
		holder.vTvAddress = (TextView) view.findViewById(R.id.tv_qcCheckInHistroyChild_inAddress);
		holder.vtvCheckTime = (TextView) view.findViewById(R.id.tv_qcCheckInHistroyChild_checkTime);
		holder.vBottom = (View) view.findViewById(R.id.v_qcCheckInHistroyChild_bottom);
		holder.vTopLine = (View) view.findViewById(R.id.v_qcCheckInHistroyChild_line);
		ArrayList<QcCheckInItemResult> itemArray = arraylist.get(groupPosition).getCheckItem();
		boolean isCheckOut = false;
		for(int i=0;i<itemArray.size();i++){//循环判断数据中是否有签退
			if(itemArray.get(i).getCheckType() == 1){
				isCheckOut = true;
			}
		}
		QcCheckInItemResult result = (QcCheckInItemResult) itemArray.get(childPosition); 
		if(itemArray.get(childPosition).getCheckType() == 0){
			holder.vTopLine.setVisibility(View.GONE);
			holder.vTvType.setText("签到");
			holder.vIvIco.setBackgroundResource(R.drawable.small_circle_red);
		}else if(itemArray.get(childPosition).getCheckType() == 1){
			holder.vTopLine.setVisibility(View.GONE);
			holder.vTvType.setText("签退");
			holder.vIvIco.setBackgroundResource(R.drawable.small_circle_blue);			
		}else if(itemArray.size() == 2 || !isCheckOut){//没有签退的数据
				if(childPosition == 1){//显示实时定位
					holder.vTopLine.setVisibility(View.GONE);
					holder.vTvType.setText("实时定位");
					holder.vIvIco.setBackgroundResource(R.drawable.small_circle_green);
					holder.vBottom.setVisibility(View.GONE);
				}else{
					holder.vTvType.setVisibility(View.GONE);
					holder.vIvIco.setVisibility(View.GONE);
					holder.vBottom.setVisibility(View.GONE);
				}
		}else{			
			// With a sign-out present and more than two items, the label moves to position 2. For
			// example, types [0,1,2,2] label position 2 and leave position 3 bare.
			if(childPosition == 2){//显示实时定位
				holder.vTopLine.setVisibility(View.GONE);
				holder.vTvType.setText("实时定位");
				holder.vIvIco.setBackgroundResource(R.drawable.small_circle_green);
				holder.vBottom.setVisibility(View.GONE);
			}else{
				holder.vTvType.setVisibility(View.GONE);
				holder.vIvIco.setVisibility(View.GONE);
				holder.vBottom.setVisibility(View.GONE);
			}			
		}	
		// Address and time are set for every child, including rows whose type label and icon were
		// hidden above.
		holder.vTvAddress.setText(result.getMapAddress());
		holder.vtvCheckTime.setText(result.getCheckTime());
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	
	class ViewHolder4Group{
		TextView tvDate;
	}
	
	class ViewHolder4Child{
		ImageView vIvIco;//点图标
		TextView vTvType;//类型
		TextView vTvAddress;//地址
		TextView vtvCheckTime;//位置信息获取时间
		View vBottom;
		View vTopLine;
	}
}
