/*
 * Lists the results of a client clash check. Each row shows the company name, with the current
 * search text highlighted in red, and the state. A row whose state is exactly "公开" hides the owner
 * block and shows a details button, which opens QcClientInfoActivity for that item. Any other
 * state hides the button and shows who the client belongs to. setSeachText changes the highlighted
 * text for rows bound after the call.
 */
package com.jalnelio.android.adapter;

import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.activity.BaseActivity;
import com.jalnelio.android.activity.QcClientInfoActivity;
import com.jalnelio.android.bean.result.QcCheckClashResult;
import com.jalnelio.android.manager.ActivityManager;
import com.jalnelio.android.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class QcCheckClashAdapter extends BaseAdapter {
	private ArrayList<QcCheckClashResult> arrayList;
	private String mSeachText;

	public QcCheckClashAdapter(ArrayList<QcCheckClashResult> arrayList,
			String seachText) {
		this.arrayList = arrayList;
		mSeachText = seachText;
	}

	public void setSeachText(String mSeachText) {
		this.mSeachText = mSeachText;
	}

	@Override
	public int getCount() {
		// The result always equals arrayList.size().
		return (arrayList.size() > 0) ? arrayList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id comes from the item's hashCode instead of its position.
		return arrayList.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new MyViewHolder();
			convertView = LayoutInflater.from(
					BaseActivity.getActivityInstance()).inflate(
					R.layout.qc_check_clash_item, null);
			viewHolder.mTvName = (TextView) convertView
					.findViewById(R.id.tv_qc_check_clash_name);
			viewHolder.mTvState = (TextView) convertView
					.findViewById(R.id.tv_qc_check_clash_state);
			viewHolder.mTvOwner = (TextView) convertView
					.findViewById(R.id.tv_qc_check_clash_owner);
			viewHolder.mBtnDetails = (Button) convertView
					.findViewById(R.id.btn_qc_check_clash_details);
			convertView.setTag(viewHolder);
			viewHolder.mLlOwner = (LinearLayout) convertView
					.findViewById(R.id.ll_qc_check_clash_owner);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MyViewHolder) convertView.getTag();
		}
		final QcCheckClashResult itCheckClashEntity = arrayList.get(position);
		// Needs an exact string match. Both branches set the visibility of both the button and the
		// owner block, so a recycled row never keeps the other layout.
		if (itCheckClashEntity.getState().toString().equals("公开")) {
			viewHolder.mLlOwner.setVisibility(View.GONE);
			viewHolder.mBtnDetails.setVisibility(View.VISIBLE);
			viewHolder.mBtnDetails
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The extras map the activity's class name to the item id as a string
							// and add type "2". They are passed to ActivityManager together with
							// the target class.
							Map<String, Serializable> data = new HashMap<String, Serializable>();
							data.put("com.jalnelio.android.activity.QcClientInfoActivity", String.valueOf(itCheckClashEntity.getId()));
							data.put("type","2");
							ActivityManager.getInstance().start(
									QcClientInfoActivity.class, data);
						}
					});
		} else {
			viewHolder.mBtnDetails.setVisibility(View.GONE);
			viewHolder.mLlOwner.setVisibility(View.VISIBLE);
			// Owner text is set only in this branch. In the other branch the owner block is
			// hidden, so leftover text from a recycled row is not seen.
			viewHolder.mTvOwner.setText(itCheckClashEntity.getBelongingPeople());
		}
		// mSeachText is read at bind time, so after setSeachText only rows drawn from then on use
		// the new highlight.
		SpannableStringBuilder companyName = StringUtil.getInstance().getSpannableStringBuilder(itCheckClashEntity.getCompanyName(), mSeachText, BaseActivity.getActivityInstance().getResources().getColor(R.color.red));
		viewHolder.mTvName.setText(companyName);
		viewHolder.mTvState.setText(itCheckClashEntity.getState());
		return convertView;
	}

	/**
	 * Cached row views, stored in the view tag and fetched back when a row is recycled.
	 */
	private static class MyViewHolder {
		TextView mTvName;
		TextView mTvState;
		TextView mTvOwner;
		Button mBtnDetails;
		LinearLayout mLlOwner;
	}

}
