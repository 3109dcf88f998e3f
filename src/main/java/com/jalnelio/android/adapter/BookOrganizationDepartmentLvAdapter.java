/*
 * Shows a flat list of departments with each name and divider indented by its level. A department
 * that has sub-departments is disabled and loses its arrow, unless the adapter was built with
 * isClick true. A footer view is shown only under the last row.
 */
package com.jalnelio.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.activity.BaseActivity;
import com.jalnelio.android.bean.result.BookDepartmentsResult;
import com.jalnelio.android.util.CalculateUtil;

import java.util.List;

/**
 * 【通讯录】组织架构部门选择的Adapter
 */
public class BookOrganizationDepartmentLvAdapter extends BaseAdapter {
	private List<BookDepartmentsResult> data; // 次级部门数据
	/**
	 * When false, only departments with null or empty sub-department lists are enabled.
	 */
	private boolean mIsClick; // 是否部门可被单击

	public BookOrganizationDepartmentLvAdapter(List<BookDepartmentsResult> data, boolean isClick) {
		super();
		this.data = data;
		mIsClick = isClick;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// New rows are inflated and their child views cached in the tag, and recycled rows reuse
		// that cache.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(BaseActivity.getActivityInstance(), R.layout.common_options_listview_item1, null);
			holder.tvDepartmentName = (TextView) convertView.findViewById(R.id.tv_commonOptionsListviewItem1_content);
			holder.vLine = convertView.findViewById(R.id.v_commonOptionsListviewItem1_partingLine);
			holder.vFooter = convertView.findViewById(R.id.v_commonOptionsListviewItem1_footerview);
			holder.ivArrow = (ImageView) convertView.findViewById(R.id.iv_commonOptionsListviewItem1_arrow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 为各个view设置左侧的空白
		RelativeLayout.LayoutParams tvLp = (RelativeLayout.LayoutParams) holder.tvDepartmentName.getLayoutParams();
		// The indent is 10 dp per level, converted to pixels; level 2 gives 20 dp.
		tvLp.leftMargin = CalculateUtil.getInstance().dip2px(data.get(position).getLevel() * 10);
		holder.tvDepartmentName.setLayoutParams(tvLp);

		holder.tvDepartmentName.setText(data.get(position).getName()); // 为text赋值
		LinearLayout.LayoutParams vLine = (LinearLayout.LayoutParams) holder.vLine.getLayoutParams();
		// The divider gets the same indent so it lines up with the text.
		vLine.leftMargin = CalculateUtil.getInstance().dip2px(data.get(position).getLevel() * 10);
		holder.vLine.setLayoutParams(vLine);
		boolean enabled = true; // 标记条目的状态，是否可被单击
		// Sub-departments and isClick false disable the row; null or empty sub-departments leave
		// it enabled.
		if (data.get(position).getDeps() != null && !data.get(position).getDeps().isEmpty() && !mIsClick) {
			enabled = false;
		}
		holder.tvDepartmentName.setEnabled(enabled);
		convertView.setEnabled(enabled);
		// INVISIBLE keeps the arrow's space, so the layout does not shift between enabled and
		// disabled rows.
		holder.ivArrow.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
		// Both branches set visibility, so a recycled row that was last does not keep its footer.
		if (position == getCount() - 1) {// 若是最后一项
			holder.vFooter.setVisibility(View.VISIBLE);
		} else {
			holder.vFooter.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tvDepartmentName; // 存储上面的名称
		View vLine; // 存储线条
		View vFooter; // 底部视图，仅最后一项可见
		ImageView ivArrow; // 箭头
	}

}
