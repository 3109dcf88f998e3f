/*
 * Feeds an expandable list. Each group is one QcUnderwayPlanEntity, shown with its type name and
 * an indicator image that changes with the expanded state. Its children are the QcWorkPlanResult
 * items in that entity's result list. Each child row shows the title, a shortened date range and a
 * label for the plan type. Group views are inflated fresh on every call, while child views are
 * recycled through a holder kept in the view's tag.
 */
package com.jalnelio.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.activity.BaseActivity;
import com.jalnelio.android.bean.common.QcUnderwayPlanEntity;
import com.jalnelio.android.bean.result.QcWorkPlanResult;

import java.util.ArrayList;

/**
 * 进行中的工作计划Adapter
 * 
 */
public class QcUnderwayAdapter extends BaseExpandableListAdapter {
	/**
	 * Groups in display order; each group's child list comes from getResultlist.
	 */
	private ArrayList<QcUnderwayPlanEntity> array;

	public QcUnderwayAdapter(ArrayList<QcUnderwayPlanEntity> array) {
		this.array = array;
	}

	@Override
	public int getGroupCount() {
		return array.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null result list counts as zero children, so the group still shows but expands to
		// nothing.
		return array.get(groupPosition).getResultlist() == null ? 0 : array
				.get(groupPosition).getResultlist().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return array.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Called only for child positions below getChildrenCount, so a group with a null list is
		// never asked for a child.
		return array.get(groupPosition).getResultlist().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The child id is the child object's hashCode; together with hasStableIds this lets the
		// list keep track of children by identity.
		return array.get(groupPosition).getResultlist().get(childPosition)
				.hashCode();
	}

	@Override
	public boolean hasStableIds() {
		// The list is told that ids stay stable: group ids are positions and child ids are
		// hashCodes.
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder4Group mHolder4Group = null;
		// convertView is ignored here; every group row is inflated anew, so the holder is only a
		// local grouping and is never stored as a tag.
		mHolder4Group = new ViewHolder4Group();
		convertView = View.inflate(BaseActivity.getActivityInstance(),
				R.layout.qc_workpaln_groupitem, null);
		mHolder4Group.ivIndicate = ((ImageView) convertView
				.findViewById(R.id.iv_workPlanGroupItem_indicate));
		mHolder4Group.tvTitle = ((TextView) convertView
				.findViewById(R.id.tv_workPlanGroupItem_title));
		mHolder4Group.tvTitle.setText(array.get(groupPosition).getTypeName());
		// The indicator drawable follows the expanded flag that the list passes in on every
		// redraw.
		if (isExpanded) {
			mHolder4Group.ivIndicate.setImageResource(R.drawable.expanded_true);
		} else {
			mHolder4Group.ivIndicate
					.setImageResource(R.drawable.expanded_false);
		}

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder4Child mHolder4Child;
		if (convertView == null) {
			mHolder4Child = new ViewHolder4Child();
			convertView = View.inflate(BaseActivity.getActivityInstance(),
					R.layout.qc_workpaln_childitem, null);
			mHolder4Child.tvChildTitle = (TextView) convertView
					.findViewById(R.id.tv_workPlanChildItem_title);
			mHolder4Child.tvTime = (TextView) convertView
					.findViewById(R.id.tv_workPlanChildItem_time);
			mHolder4Child.tvType = (TextView) convertView
					.findViewById(R.id.tv_workPlanChildItem_type);
			convertView.setTag(mHolder4Child);
		} else {
			mHolder4Child = (ViewHolder4Child) convertView.getTag();
		}
		QcWorkPlanResult mResult = (QcWorkPlanResult) array.get(groupPosition)
				.getResultlist().get(childPosition);
		mHolder4Child.tvChildTitle.setText(mResult.getTitle());
		// substring(5) drops the first five characters of each date; for a "yyyy-MM-dd" string
		// that leaves "MM-dd", giving a range such as "03-01~03-31". Dates shorter than five
		// characters would throw.
		mHolder4Child.tvTime.setText(mResult.getStartDate().substring(5) + "~"
				+ mResult.getEndDate().substring(5));
		// Plan types 0, 1 and 2 map to the weekly, monthly and custom labels; any other value
		// keeps the text already on a recycled row.
		if (mResult.getPlanType() == 0) {
			mHolder4Child.tvType.setText("周工作计划");
		} else if (mResult.getPlanType() == 1) {
			mHolder4Child.tvType.setText("月工作计划");
		} else if (mResult.getPlanType() == 2) {
			mHolder4Child.tvType.setText("自定义计划");
		}
		return convertView;
	}

	class ViewHolder4Group {
		ImageView ivIndicate;
		TextView tvTitle;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child is selectable, so the list delivers child click events.
		return true;
	}

	class ViewHolder4Child {
		TextView tvChildTitle;
		TextView tvTime;
		TextView tvType;
	}
}
