/*
 * Lists admin messages. Each row shows a title, a details text and a time taken from a
 * MsgForAdminResult. Rows are inflated from the current activity instance, and the views looked up
 * on inflation are cached in a ViewHolder kept in the view tag. The adapter keeps the caller's
 * list.
 */
package com.jalnelio.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.activity.BaseActivity;
import com.jalnelio.android.bean.result.MsgForAdminResult;

import java.util.List;

public class MsgAdminMsgAdapter extends BaseAdapter {
	
	private List<MsgForAdminResult> data;

	public MsgAdminMsgAdapter(List<MsgForAdminResult> data) {
		this.data = data;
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
		// The position itself is the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView=View.inflate(BaseActivity.getActivityInstance(), R.layout.msg_adminmsg_item, null);
			holder.tvContent=(TextView)convertView.findViewById(R.id.tv_msgAdminMsgItem_content);
			holder.tvTitle=(TextView)convertView.findViewById(R.id.tv_msgAdminMsgItem_title);
			holder.tvTime=(TextView)convertView.findViewById(R.id.tv_msgAdminMsgItem_time);
			holder.tvSeeDetails=(TextView)convertView.findViewById(R.id.tv_msgAdminMsgItem_seeDetails);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		// All three texts are overwritten on every bind, so a recycled row shows nothing from the
		// message it held before.
		MsgForAdminResult item = data.get(position);
		holder.tvContent.setText(item.getDetails());
		holder.tvTime.setText(item.getTimeStr());
		holder.tvTitle.setText(item.getTitle());
		return convertView;
	}
	
	class ViewHolder{
		
		TextView tvSeeDetails;
		TextView tvTitle;
		TextView tvContent;
		TextView tvTime;
		
	}

}
