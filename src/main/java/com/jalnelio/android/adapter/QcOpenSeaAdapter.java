/*
 * Binds open-sea client results to rows of the qc_open_sea_item layout: a card image loaded from a
 * URL, then company name, contact name and phone. Views are looked up once per inflated row and
 * reused through a holder kept in the view's tag. The image URL is the client's card URL with a
 * size suffix that depends on screen density.
 */
package com.jalnelio.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.activity.BaseActivity;
import com.jalnelio.android.bean.result.QcClientResult;
import com.jalnelio.android.util.CalculateUtil;
import com.jalnelio.android.util.StringUtil;
import com.jalnelio.android.view.UrlImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 公海列表Adapter
 * 
 */
public class QcOpenSeaAdapter extends BaseAdapter {

	/**
	 * The constructor assigns the caller's list directly, so the adapter reads that same list.
	 */
	private List<QcClientResult> mClientData = null;

	public QcOpenSeaAdapter(ArrayList<QcClientResult> dataList) {
		mClientData = dataList;
	}

	@Override
	public int getCount() {
		return mClientData.size();
	}

	@Override
	public Object getItem(int position) {
		return mClientData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an id belongs to a slot in the list rather than to a client.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder viewHolder;
		// New rows are inflated and their four views looked up; recycled rows fetch the holder
		// through getTag.
		if (convertView == null) {
			viewHolder = new MyViewHolder();
			convertView = LayoutInflater.from(BaseActivity.getActivityInstance())
					.inflate(R.layout.qc_open_sea_item, null);
			viewHolder.iv_qcMyClient_img = (UrlImageView) convertView
					.findViewById(R.id.iv_qcOpenSea_img);
			viewHolder.tv_qcMyClientName = (TextView) convertView
					.findViewById(R.id.tv_qcOpenSea_Name);
			viewHolder.tv_qcMyClientContactsName = (TextView) convertView
					.findViewById(R.id.tv_qcOpenSea_ContactsName);
			viewHolder.tv_qcMyClientContactsPhone = (TextView) convertView
					.findViewById(R.id.tv_qcOpenSea_ContactsPhone);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MyViewHolder) convertView.getTag();
		}
		
		
		
		 // The URL is the card address plus a parameter string from getAliImageParam, built for a
		 // 110 by 65 dp box converted to pixels by dip2px. For example, on a screen with a density
		 // factor of 2 the box is about 220 by 130 px. The carddefault drawable is passed for both
		 // drawable arguments.
		 viewHolder.iv_qcMyClient_img.setImageUrl(mClientData.get( 
		 position).getCard()+StringUtil.getInstance().getAliImageParam(
		 CalculateUtil.getInstance().dip2px(110),
		 CalculateUtil.getInstance().dip2px(65),1,false), R.drawable.carddefault,R.drawable.carddefault);
		
		viewHolder.tv_qcMyClientName.setText(mClientData.get(position)
				.getCompanyName());
		viewHolder.tv_qcMyClientContactsName.setText(mClientData.get(position)
				.getName());
		viewHolder.tv_qcMyClientContactsPhone.setText(mClientData.get(position)
				.getTel());
		return convertView;
	}

	class MyViewHolder {
		public UrlImageView iv_qcMyClient_img;
		TextView tv_qcMyClientName;
		TextView tv_qcMyClientContactsName;
		TextView tv_qcMyClientContactsPhone;
	}

}
