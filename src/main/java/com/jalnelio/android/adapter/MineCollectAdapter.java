/*
 * Lists collected items. Each row shows the author's avatar and name, the creation time, optional
 * text and an optional picture. The constructor casts the given Context to
 * CollectViewOnClickListener, so that context must implement the interface or construction fails
 * with a ClassCastException. Taps on the avatar and on the content area are passed to that
 * listener along with the row's item. Rows are recycled through a HolderView kept in the view tag.
 */
package com.jalnelio.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.bean.result.MineCollectResult;
import com.jalnelio.android.util.CalculateUtil;
import com.jalnelio.android.util.StringUtil;
import com.jalnelio.android.view.UrlImageView;

import java.util.List;

public class MineCollectAdapter extends BaseAdapter {
	private List<MineCollectResult> mList;
	private Context mContext;
	private CollectViewOnClickListener mClickListener;
	
	/**
	 * Implemented by the hosting context: one method for a tap on the avatar, one for a tap on the
	 * content block.
	 */
	public interface CollectViewOnClickListener{
		void openUserInfo(MineCollectResult result);
		void openCollectDetails(MineCollectResult result);
	}
	
	public MineCollectAdapter (List<MineCollectResult> list,Context context){
		this.mList = list;
		this.mContext = context;
		// The context doubles as the click listener, and the cast fails at once if it does not
		// implement the interface.
		this.mClickListener = (CollectViewOnClickListener)context;
	}

	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		if( convertView == null ){
			holder = new HolderView();
			convertView = View.inflate(mContext, R.layout.mine_collect_list_item, null);
			holder.face = (UrlImageView)convertView.findViewById(R.id.iv_mineCollectItem_face);
			holder.name = (TextView)convertView.findViewById(R.id.tv_mineCollectItem_name);
			holder.showContent = (LinearLayout)convertView.findViewById(R.id.ll_mineCollectItem_showContent);
			holder.content = (TextView)convertView.findViewById(R.id.tv_mineCollectItem_content);
			holder.imageView = (UrlImageView)convertView.findViewById(R.id.iv_mineCollectItem_picture);
			holder.date = (TextView)convertView.findViewById(R.id.tv_mineCollectItem_date);
			convertView.setTag(holder);
		}else{
			holder = (HolderView)convertView.getTag();
		}
		
		final MineCollectResult result = mList.get(position);
		holder.face.setImageUrl(result.gettFace());
		holder.name.setText(result.gettUserName());
		holder.date.setText(result.getCreateTime());
		String content = result.getContent();
		// Null or empty content hides the text. Visibility is set in both branches because a
		// recycled row may still carry the previous item's state.
		if(content==null||"".equals(content)){
			holder.content.setVisibility(View.GONE);
		}else{
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText(result.getContent());
		}
		// 200dp converted to pixels and used as both the width and the height of the image
		// request.
		int size = CalculateUtil.getInstance().dip2px(200);
		String url = result.getUrl();
		if(url==null||"".equals(url)){
			holder.imageView.setVisibility(View.GONE);
		}else{
			// The parameters from getAliImageParam are appended only when a URL exists, so an item
			// without a picture never starts an image load.
			url = url + StringUtil.getInstance().getAliImageParam(size, size, 0, false);
			holder.imageView.setVisibility(View.VISIBLE);
			holder.imageView.setImageUrl(url);
		}
		// Both listeners are rebound on every bind so they capture this row's result rather than a
		// recycled row's.
		holder.face.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mClickListener!=null){
					mClickListener.openUserInfo(result);
				}
			}
		});
		holder.showContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mClickListener!=null){
					mClickListener.openCollectDetails(result);
				}
			}
		});
		return convertView;
	}
	
	class HolderView{
		UrlImageView face;
		TextView name;
		LinearLayout showContent;
		TextView content;
		UrlImageView imageView;
		TextView date;
		
	}

}
