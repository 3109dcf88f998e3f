/*
 * Shows the client list as swipe-style rows: a left part holding a card image, company name,
 * contact name and phone, and a fixed-width right part. A click on the right part is handed to the
 * listener registered through setOnRightItemClickListener, together with the row position. Rows
 * reuse recycled views via a tagged holder, and every field is rebound on each call.
 */
package com.jalnelio.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.activity.BaseActivity;
import com.jalnelio.android.bean.result.QcClientResult;
import com.jalnelio.android.util.CalculateUtil;
import com.jalnelio.android.util.StringUtil;
import com.jalnelio.android.view.UrlImageView;

import java.util.ArrayList;
import java.util.List;

public class QcClientAdapter extends BaseAdapter {

	private List<QcClientResult> mClientData=null;
	/**
	 * Width of the right part in dp, converted to pixels with dip2px each time a row is bound.
	 */
	private int mRightWidth=80;
	/**
	 * Stays null until setOnRightItemClickListener is called; until then right-part clicks do
	 * nothing.
	 */
	private onRightItemClickListener mListener=null;
	
	public QcClientAdapter(ArrayList<QcClientResult> mClientData){
		this.mClientData=mClientData;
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
		
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyViewHolder vh;
		if (convertView == null) {
			vh = new MyViewHolder();
			convertView = LayoutInflater.from(BaseActivity.getActivityInstance())
					.inflate(R.layout.qc_my_client_item, null);
			vh.vRlLeft= (RelativeLayout) convertView.findViewById(R.id.rl_qcMyClient_left);
			vh.vRlRight= (RelativeLayout) convertView.findViewById(R.id.rl_qcMyClient_right);
			vh.iv_qcMyClient_img= (UrlImageView) convertView.findViewById(R.id.iv_qcMyClient_img);
			vh.tv_qcMyClientName= (TextView) convertView.findViewById(R.id.tv_qcMyClientName);
			vh.tv_qcMyClientContactsName= (TextView) convertView.findViewById(R.id.tv_qcMyClientContactsName);
			vh.tv_qcMyClientContactsPhone= (TextView) convertView.findViewById(R.id.tv_qcMyClientContactsPhone);
			convertView.setTag(vh);
		} else {
			vh = (MyViewHolder) convertView.getTag();
		}
		// Layout params are reset on every bind: the left part fills the row width and the right
		// part takes mRightWidth dp, so a recycled row always gets the same split.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		vh.vRlLeft.setLayoutParams(lp1);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(CalculateUtil.getInstance().dip2px(mRightWidth), LinearLayout.LayoutParams.MATCH_PARENT);
		vh.vRlRight.setLayoutParams(lp2);
		// The card URL gets a parameter string from getAliImageParam for a 110 by 65 dp image;
		// carddefault serves as both the placeholder and the error image.
		vh.iv_qcMyClient_img.setImageUrl(mClientData.get(position).getCard()
				+ StringUtil.getInstance().getAliImageParam(CalculateUtil.getInstance().dip2px(110.0F), CalculateUtil.getInstance().dip2px(65.0F), 1, false),
				R.drawable.carddefault, R.drawable.carddefault);
		vh.tv_qcMyClientName.setText(mClientData.get(position).getCompanyName());
		vh.tv_qcMyClientContactsName.setText(mClientData.get(position).getName());
		vh.tv_qcMyClientContactsPhone.setText(mClientData.get(position).getTel());
		/**
		 * 右侧按钮点击事件
		 */
		vh.vRlRight.setOnClickListener(new View.OnClickListener() {
			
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
	class MyViewHolder{
		RelativeLayout vRlLeft;//子item左
		RelativeLayout vRlRight;//子item右
		UrlImageView iv_qcMyClient_img;
		TextView tv_qcMyClientName;
		TextView tv_qcMyClientContactsName;
		TextView  tv_qcMyClientContactsPhone;
	} 
}
