/*
 * Shows the replies to a daily work record. Each row has an avatar from a URL, a name, content and
 * a time, plus a "回复<name>:" line when the reply is addressed to a user. Rows are recycled through
 * the view's tag, so each visibility is set in both directions on every bind.
 */
package com.jalnelio.android.adapter;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.activity.BaseActivity;
import com.jalnelio.android.bean.result.QcWorkDaliyReplysResult;
import com.jalnelio.android.util.StringUtil;
import com.jalnelio.android.view.UrlImageView;

import java.util.ArrayList;

public class QcWorkDailyRecordReplyAdapter extends BaseAdapter {
	
	/**
	 * Held by reference; the caller's changes show after the list is refreshed.
	 */
	private ArrayList<QcWorkDaliyReplysResult> mArrayList;
	
	public QcWorkDailyRecordReplyAdapter(ArrayList<QcWorkDaliyReplysResult> arrayList){
		mArrayList=arrayList;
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
		return mArrayList.get(position).hashCode();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row and holder are created only when there is no view to reuse.
		if(convertView == null){
			convertView = View.inflate(
					BaseActivity.getActivityInstance(),
					R.layout.qc_work_daily_record_reply_item, null);
			holder = new ViewHolder();
			holder.vIvpic = (UrlImageView) convertView.findViewById(R.id.iv_qcWorkDailyReplayItem_img);
			holder.vTvPersion = (TextView) convertView.findViewById(R.id.tv_qcWorkDailyReplayItem_persion);
			holder.vTvContent = (TextView) convertView.findViewById(R.id.tv_qcWorkDailyReplayItem_content);
			holder.vTvTime = (TextView) convertView.findViewById(R.id.tv_qcWorkDailyReplayItem_time);
			holder.vIvLeftico = (ImageView) convertView.findViewById(R.id.iv_qcWorkDailyReplayItem_leftico);
			holder.vTvRpersion = (TextView) convertView.findViewById(R.id.tv_qcWorkDailyReplayItem_Rpersion);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final QcWorkDaliyReplysResult Item = mArrayList.get(position);
		
		// The left icon shows on the first reply row only; a recycled row hides it again.
		holder.vIvLeftico.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
		
		
		// The avatar is loaded from the URL returned by getMyFace.
		holder.vIvpic.setImageUrl(Item.getMyFace());
		holder.vTvPersion.setText(Item.getMyTrueName());
		holder.vTvContent.setText(Item.getContent());
		holder.vTvTime.setText(Item.getCreateDate());
		// A non-zero rUserId means the reply targets a user; otherwise the target line is hidden,
		// so a recycled row does not keep it.
		if(Item.getrUserId() != 0){
			holder.vTvRpersion.setVisibility(View.VISIBLE);
			// Builds text such as "回复Name:" and passes "回复" and the black color to StringUtil to
			// style that part of the text.
			SpannableStringBuilder rtext = StringUtil.getInstance().getSpannableStringBuilder(new StringBuilder().append("回复").append(Item.getrTrueName()).append(":").toString(), "回复", BaseActivity.getActivityInstance().getResources().getColor(R.color.black));
			holder.vTvRpersion.setText(rtext);
		}else{
			holder.vTvRpersion.setVisibility(View.GONE);
		}
		
		
		
		return convertView;
	}
	
	class ViewHolder{
		UrlImageView vIvpic;
		TextView vTvPersion;
		TextView vTvContent;
		TextView vTvTime;
		ImageView vIvLeftico;
		TextView vTvRpersion;
	}

}
