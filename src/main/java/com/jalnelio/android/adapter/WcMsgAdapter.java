/*
 * Binds a list of WcMsgResult entries to message rows for an AdapterView. getView inflates
 * wc_msg_item only when no recycled row is given, caches its child views in a ViewHolder stored as
 * the row's tag, then fills them from the entry. A non-empty reply text replaces the like icon,
 * and type 0 shows the trend's text while any other type shows its thumbnail.
 */
package com.jalnelio.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.activity.BaseActivity;
import com.jalnelio.android.bean.result.WcMsgResult;
import com.jalnelio.android.util.StringUtil;
import com.jalnelio.android.view.UrlImageView;

import java.util.List;

public class WcMsgAdapter extends BaseAdapter{

	/**
	 * Held by reference, not copied, so changes to the caller's list show up in the rows after
	 * notifyDataSetChanged.
	 */
	private List<WcMsgResult> data ;
	
	public WcMsgAdapter(List<WcMsgResult> data){
		
		this.data = data ;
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
		ViewHolder holder = null ;
		// A null convertView means there is no recycled row; otherwise the holder saved by setTag
		// is reused and no findViewById runs.
		if(convertView == null){
			holder = new ViewHolder() ;
			convertView = View.inflate(BaseActivity.getActivityInstance(), R.layout.wc_msg_item,null);
			holder.ivFace = (UrlImageView) convertView.findViewById(R.id.iv_wcMsgItem_face);
			holder.ivTrendContent = (UrlImageView) convertView.findViewById(R.id.iv_wcMsgItem_trendContent);
			holder.ivLike = (ImageView) convertView.findViewById(R.id.iv_wcMsgItem_like);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_wcMsgItem_name);
			holder.tvTrendContent = (TextView) convertView.findViewById(R.id.tv_wcMsgItem_trendContent);
			holder.tvReplyContent = (TextView) convertView.findViewById(R.id.tv_wcMsgItem_replyContent);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_wcMsgItem_time);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		WcMsgResult item = data.get(position);
		
		holder.ivFace.setImageUrl(item.getrUserFace());
		
		// Each branch sets both views' visibility because a recycled row keeps whatever the
		// previous entry left; INVISIBLE keeps their layout space so the row does not shift.
		if(StringUtil.getInstance().nonEmptyJudge(item.getrContent())){
			holder.ivLike.setVisibility(View.INVISIBLE);
			holder.tvReplyContent.setVisibility(View.VISIBLE);
			holder.tvReplyContent.setText(item.getrContent());
		}else{
			holder.ivLike.setVisibility(View.VISIBLE);
			holder.tvReplyContent.setVisibility(View.INVISIBLE);
		}
		
		holder.tvName.setText(item.getrUserName());
		holder.tvTime.setText(item.getCreateTime());
		
		// Only type 0 is treated as text; any other value falls through to the image branch.
		if(item.getType() == 0){
			holder.ivTrendContent.setVisibility(View.INVISIBLE);
			holder.tvTrendContent.setVisibility(View.VISIBLE);
			holder.tvTrendContent.setText(item.getContent());
		}else{
			holder.ivTrendContent.setVisibility(View.VISIBLE);
			holder.tvTrendContent.setVisibility(View.INVISIBLE);
			holder.ivTrendContent.setImageUrl(item.getThumbnail());
		}
		
		
		return convertView;
	}

	
	class ViewHolder { 
		UrlImageView ivFace ;
		UrlImageView ivTrendContent ;
		ImageView ivLike ;
		TextView tvName ;
		TextView tvTrendContent ;
		TextView tvReplyContent ;
		TextView tvTime ;
		
	}
	
}
