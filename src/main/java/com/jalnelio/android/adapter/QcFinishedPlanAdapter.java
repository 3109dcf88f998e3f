/*
 * Shows finished work plans as swipe-style rows: a left part holding the title, date range and
 * plan type, and a fixed-width right part whose clicks go to a listener together with the row
 * position. Rows reuse recycled views through a tagged holder. Each bind resets the layout split
 * and rebinds the text.
 */
package com.jalnelio.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.activity.BaseActivity;
import com.jalnelio.android.bean.result.QcWorkPlanResult;
import com.jalnelio.android.util.CalculateUtil;

import java.util.ArrayList;

/**
 * 已完成计划适配器
 * @ClassName QcFinishedPlanAdapter 
 */
public class QcFinishedPlanAdapter extends BaseAdapter {

	private ArrayList<QcWorkPlanResult> array;
	private int mRightWidth=80;
	private onRightItemClickListener mListener=null;
	
	
	public QcFinishedPlanAdapter(ArrayList<QcWorkPlanResult> array){
		this.array = array;
	}
	
	@Override
	public int getCount() {
		// A size is never negative, so this always returns array.size(), and 0 for an empty list.
		return array.size() > 0 ? array.size() : 0 ;
	}

	@Override
	public Object getItem(int position) {
		return array.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids come from the plan's hashCode.
		return array.get(position).hashCode();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(BaseActivity.getActivityInstance(), R.layout.qc_workpaln_finished_item, null);
			holder.vRlLeft= (RelativeLayout) convertView.findViewById(R.id.rl_workPlanFinished_left);
			holder.vRlRight= (RelativeLayout) convertView.findViewById(R.id.rl_workPlanFinished_right);
			holder.tvTitle = (TextView)convertView.findViewById(R.id.tv_workPlanFinished_title);
			holder.tvTime = (TextView)convertView.findViewById(R.id.tv_workPlanFinished_time);
			holder.tvType = (TextView)convertView.findViewById(R.id.tv_workPlanFinished_type);
			convertView.setTag(holder);
		}else{
			holder = (com.jalnelio.android.adapter.QcFinishedPlanAdapter.ViewHolder) convertView.getTag();
		}
		
		// The left part fills the row and the right part is mRightWidth dp (80) converted to
		// pixels, reset on every bind so that recycled rows keep the same split.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.vRlLeft.setLayoutParams(lp1);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(CalculateUtil.getInstance().dip2px(mRightWidth), LinearLayout.LayoutParams.MATCH_PARENT);
		holder.vRlRight.setLayoutParams(lp2);
		QcWorkPlanResult item = array.get(position);
		holder.tvTitle.setText(item.getTitle());
		// Each date loses its first five characters before joining with "~", so "yyyy-MM-dd"
		// values become "MM-dd~MM-dd"; a date shorter than five characters throws.
		holder.tvTime.setText(item.getStartDate().substring(5)+"~"+item.getEndDate().substring(5));
		// Plan types 0, 1 and 2 map to the week, month and custom plan labels; any other value
		// leaves tvType unchanged.
		if(item.getPlanType() ==0){
			holder.tvType.setText("周工作计划");
		}else if(item.getPlanType() ==1){
			holder.tvType.setText("月工作计划");
		}else if(item.getPlanType() ==2){
			holder.tvType.setText("自定义计划");
		}
		
		/**
		 * 右侧按钮点击事件
		 */
		holder.vRlRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener!=null){
					mListener.onRightItemClick(v,position);
					
				}
			}
		});
		
		return convertView;
	}

	public void setOnRightItemClickListener(onRightItemClickListener listener){
		this.mListener=listener;
	}
	public interface onRightItemClickListener{
		void onRightItemClick(View v,int position);
	}
	
	class ViewHolder{
		RelativeLayout vRlLeft;//子item左
		RelativeLayout vRlRight;//子item右
		
		TextView tvTitle;
		TextView tvTime;
		TextView tvType;
	}
}
