/*
 * Shows search results for clients, highlighting the search key in each company name and contact
 * name with the colour "#00ABED". The phone number and card image are shown without highlighting.
 * Each call to getView inflates a new row.
 */
package com.jalnelio.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class QcClientSeachAdapter extends BaseAdapter {

	private List<QcClientResult> mClientData;
	/**
	 * The key that getSpannableStringBuilder marks in colour. It is fixed at construction, so a
	 * new search needs a new adapter.
	 */
	private String mSeachKey;

	public QcClientSeachAdapter(ArrayList<QcClientResult> mClientData, String SeachKey) {
		this.mClientData = mClientData;
		mSeachKey = SeachKey;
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
		// A new view and holder are built on every call, and convertView is ignored.
		MyViewHolder vh = new MyViewHolder();
		View view = LayoutInflater.from(BaseActivity.getActivityInstance())
				.inflate(R.layout.qc_my_client_seach_item, null);

		vh.vRlFa = (RelativeLayout) view.findViewById(R.id.rl_qcMyClientSeach_fa);
		vh.vIvImg = (UrlImageView) view.findViewById(R.id.iv_qcMyClientSeach_img);
		vh.vTvCompayName = (TextView) view.findViewById(R.id.tv_qcMyClientSeach_CompayName);
		vh.vTvContactsName = (TextView) view.findViewById(R.id.tv_qcMyClientSeach_ContactsName);
		vh.vTvContactsPhone = (TextView) view.findViewById(R.id.tv_qcMyClientSeach_ContactsPhone);

		QcClientResult client = mClientData.get(position);

		// The card image is requested at 110 by 65 dp, with carddefault as both the placeholder
		// and the error image.
		vh.vIvImg.setImageUrl(client.getCard()
				+ StringUtil.getInstance().getAliImageParam(CalculateUtil.getInstance().dip2px(110.0F), CalculateUtil.getInstance().dip2px(65.0F), 1, false),
				R.drawable.carddefault, R.drawable.carddefault);
		// Both the company name and the contact name get the same key and colour, so a match in
		// either one is highlighted.
		vh.vTvCompayName.setText(StringUtil.getInstance().getSpannableStringBuilder(client.getCompanyName(), mSeachKey, "#00ABED"));
		vh.vTvContactsName.setText(StringUtil.getInstance().getSpannableStringBuilder(client.getName(), mSeachKey, "#00ABED"));
		vh.vTvContactsPhone.setText(client.getTel());

		return view;
	}

	class MyViewHolder {
		RelativeLayout vRlFa;//父layout
		UrlImageView vIvImg;//图片
		TextView vTvCompayName;//公司名称
		TextView vTvContactsName;//联系人
		TextView vTvContactsPhone;//联系号码
	}
}
