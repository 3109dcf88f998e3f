/*
 * Shows every client with a CheckBox, ticking those found in the caller's checked list by equals
 * through contains. Each tick change is passed to the subclass's onChecked with that row's client.
 * A click anywhere on the row flips the box, which in turn fires onChecked. Each call to getView
 * inflates a new row, and ends by flipping the box twice so that onChecked runs again for the row
 * just bound.
 */
package com.jalnelio.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import java.util.Map;

/**
 * 选择客户
 * @ClassName QcClientCheckAdapter 
 */
public abstract class QcClientCheckAdapter extends BaseAdapter {

	private List<QcClientResult> mClientData=null;//所有客户的数据
	private Map<String,CheckBox> mBoxMap;//value为该客户所对应的CheckBox对象
	/**
	 * May be null, in which case every box starts unticked; it is only read here, and adding or
	 * removing clients is left to onChecked.
	 */
	private List<QcClientResult> mCheckedClientData;//选中客户的data
	
	public QcClientCheckAdapter(ArrayList<QcClientResult> mClientData,List<QcClientResult> mCheckedClientData){
		this.mClientData=mClientData;
		this.mCheckedClientData=mCheckedClientData;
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

	/**
	 * 点击选择checkBox button发生变化的回调函数
	 * @param client
	 * @param isChecked
	 */
	public abstract void onChecked(QcClientResult client,boolean isChecked);
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh holder and view are built on every call and convertView is never reused, so the
		// listeners below always belong to this row's own CheckBox.
		final MyViewHolder vh = new MyViewHolder();
		View view = LayoutInflater.from(BaseActivity.getActivityInstance())
				.inflate(R.layout.qc_my_client_check_item, null);
		
		vh.vRlFa = (RelativeLayout) view.findViewById(R.id.rl_qcMyClientCheck_fa);
		vh.vIvImg = (UrlImageView) view.findViewById(R.id.iv_qcMyClientCheck_img);
		vh.mCbCheck = (CheckBox) view.findViewById(R.id.cb_qcMyClientCheck);
		vh.vTvCompayName = (TextView) view.findViewById(R.id.tv_qcMyClientCheck_CompayName);
		vh.vTvContactsName = (TextView) view.findViewById(R.id.tv_qcMyClientCheck_ContactsName);
		vh.vTvContactsPhone = (TextView) view.findViewById(R.id.tv_qcMyClientCheck_ContactsPhone);

		QcClientResult client = mClientData.get(position);
		
		
		vh.vIvImg.setImageUrl(mClientData.get(position).getCard()
				+ StringUtil.getInstance().getAliImageParam(CalculateUtil.getInstance().dip2px(110.0F), CalculateUtil.getInstance().dip2px(65.0F), 1, false),
				R.drawable.carddefault, R.drawable.carddefault);
		vh.vTvCompayName.setText(mClientData.get(position).getCompanyName());
		vh.vTvContactsName.setText(mClientData.get(position).getName());
		vh.vTvContactsPhone.setText(mClientData.get(position).getTel());
		
		//查看选中的客户的data里面是否包含mClientData.get(position),包含就设置其对应得CheckBox为  选中状态
		if(mCheckedClientData==null){
			vh.mCbCheck.setChecked(false);
		}else{
			vh.mCbCheck.setChecked(mCheckedClientData.contains(client));
		}
		
		//将每个条目的复选框设置为check事件监听对象
		vh.mCbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				onChecked(mClientData.get(position), isChecked);
			}
		});
		
		//条目点击事件，实现点击条目，条目的复选框变化
		vh.vRlFa.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flipping the box rather than calling onChecked directly sends the change through
				// the listener above, so the subclass hears about it once.
				vh.mCbCheck.setChecked(!vh.mCbCheck.isChecked());
			}
		});
		//切换两次，CB的状态不变，回调触发两次
		vh.mCbCheck.setChecked(!vh.mCbCheck.isChecked());
		vh.mCbCheck.setChecked(vh.mCbCheck.isChecked()?false:true);
		return view;
	}

	
	/**
	 * 设置对应客户的CB的选中状态
	 * @param client
	 * @param isChecked
	 */
	public void setCheckBoxState4Client(QcClientResult client,boolean isChecked){
		// The box is looked up in mBoxMap, and a client with no entry there is silently ignored.
		CheckBox box=mBoxMap.get(client);
		if(box!=null)
			box.setChecked(isChecked);
	}
	
	class MyViewHolder{
		RelativeLayout vRlFa;//父layout
		UrlImageView vIvImg;//图片
		CheckBox mCbCheck;//CheckBox
		TextView vTvCompayName;//公司名称
		TextView vTvContactsName;//联系人
		TextView vTvContactsPhone;//联系号码
	} 
}
