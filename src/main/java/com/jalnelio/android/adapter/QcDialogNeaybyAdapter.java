/*
 * Lists nearby companies in a dialog, showing for each one its name, its map address and its
 * distance with "米" appended. Rows reuse recycled views through a tagged ViewHolder.
 */
package com.jalnelio.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.activity.BaseActivity;
import com.jalnelio.android.bean.common.QcMapMarkDistanceEntity;
import com.jalnelio.android.util.SharedPreferenceUtil;

import java.util.ArrayList;

public class QcDialogNeaybyAdapter extends BaseAdapter{
	
	private ArrayList<QcMapMarkDistanceEntity> mArrayList;
	
	public QcDialogNeaybyAdapter(ArrayList<QcMapMarkDistanceEntity> arrayList) {
		SharedPreferenceUtil.getInstance().getSharedPreferenceInstance();
		this.mArrayList = arrayList;
	}

	@Override
	public int getCount() {
		
		return mArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return mArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// Item ids come from the entity's hashCode rather than its position.
		return mArrayList.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A view is inflated only when none is recycled, and the holder is kept in the view's tag
		// for later reuse.
		if(convertView == null){
			
			convertView = View.inflate(BaseActivity.getActivityInstance(), R.layout.dialog_nearby_company_item, null);
			holder = new ViewHolder();
			holder.vTvTitle = (TextView) convertView.findViewById(R.id.tv_DialogNearby_title);
			holder.vTvLoaction = (TextView) convertView.findViewById(R.id.tv_DialogNearby_location);
			holder.vTvDistance = (TextView) convertView.findViewById(R.id.tv_DialogNearby_distance);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		QcMapMarkDistanceEntity Item = mArrayList.get(position); 
		
		holder.vTvTitle.setText(Item.getCompanyName());
		holder.vTvLoaction.setText(Item.getMapAddress());
		// The distance is shown as the entity returns it, followed by "米", for example 350 becomes
		// "350米".
		holder.vTvDistance.setText(Item.getDistance()+"米");

		return convertView;
	}
	
	public class ViewHolder{
		
		TextView vTvTitle;//公司名称
		 TextView vTvLoaction;//公司地址
		 TextView vTvDistance;//公司距离当前位置的距离
	}

}
