package com.jalnelio.android.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.jalnelio.android.R;
import com.jalnelio.android.activity.BaseActivity;
import com.jalnelio.android.bean.db.MsgStateDb;
import com.jalnelio.android.util.DateUtil;
import com.jalnelio.android.util.ViewUtil;
import com.jalnelio.android.view.BadgeView;
import com.jalnelio.android.view.UrlImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MainMsgAdapter extends BaseAdapter {
	
	private List<MsgStateDb> data;
	private Map<Integer, View> mViewMap;
	private Map<Integer, BadgeView> mRedDotViewMap;

	public MainMsgAdapter(List<MsgStateDb> data) {
		this.data = data;
		mViewMap = new HashMap<Integer,View>();
		mRedDotViewMap = new HashMap<Integer,BadgeView>();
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

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		View view=View.inflate(BaseActivity.getActivityInstance(), R.layout.main_message_item, null);
		holder.ivFace=(UrlImageView)view.findViewById(R.id.iv_mainMsgItem_face);
		holder.tvContent=(TextView)view.findViewById(R.id.tv_mainMsgItem_content);
		holder.tvTime=(TextView)view.findViewById(R.id.tv_mainMsgItem_time);
		holder.tvName=(TextView)view.findViewById(R.id.tv_mainMsgItem_name);
		holder.ivAdminFace=(ImageView)view.findViewById(R.id.iv_mainMsgItem_adminFace);
		MsgStateDb item = data.get(position);
		holder.tvContent.setText(item.getLastMsg());
		holder.tvTime.setText(DateUtil.getInstance().getTimeStr(item.getTime()));
		holder.tvName.setText(item.getMsgTitle());
		switch (item.getType()) {
		case -2:
			holder.ivFace.setImageUrl(item.getFace());
			holder.ivFace.setBackgroundColor(Color.parseColor("#C1C1C1"));
			break;
		case -1:
			holder.ivFace.setImageUrl(item.getFace(), R.drawable.default_face, R.drawable.default_face);
			holder.ivFace.setBackgroundColor(Color.parseColor("#C1C1C1"));
			break;
		case 1:
			holder.ivAdminFace.setBackgroundColor(Color.parseColor("#4986F2"));
			holder.ivAdminFace.setImageResource(R.drawable.msg_notice);
			break;
		case 2:
			holder.ivAdminFace.setImageResource(R.drawable.msg_wait);
			holder.ivAdminFace.setBackgroundColor(Color.parseColor("#9A6EFF"));
			break;
		case 3:
			holder.ivAdminFace.setImageResource(R.drawable.msg_approval);
			holder.ivAdminFace.setBackgroundColor(Color.parseColor("#70C6D7"));
			break;
		case 4:
			holder.ivAdminFace.setImageResource(R.drawable.msg_daily);
			holder.ivAdminFace.setBackgroundColor(Color.parseColor("#B1D460"));
			break;
		case 5:
			holder.ivAdminFace.setImageResource(R.drawable.msg_plan);
			holder.ivAdminFace.setBackgroundColor(Color.parseColor("#76BF5B"));
			break;
		case 6:
			holder.ivAdminFace.setImageResource(R.drawable.msg_customer);
			holder.ivAdminFace.setBackgroundColor(Color.parseColor("#5558A8"));
			break;
		case 8:
			holder.ivAdminFace.setImageResource(R.drawable.login_logo);
			holder.ivAdminFace.setBackgroundColor(Color.parseColor("#00ABED"));
			break;
		case 9:
			holder.ivAdminFace.setImageResource(R.drawable.msg_yun);
			holder.ivAdminFace.setBackgroundColor(Color.parseColor("#E5D75A"));
			break;
		}
		if(item.getType()<0){
			holder.ivAdminFace.setVisibility(ImageView.INVISIBLE);
			holder.ivFace.setVisibility(ImageView.VISIBLE);
		}else{
			holder.ivAdminFace.setVisibility(ImageView.VISIBLE);
			holder.ivFace.setVisibility(ImageView.INVISIBLE);
		}
		if(item.getStick()==1){
			view.setBackgroundColor(Color.parseColor("#D6F1FC"));
		}else{
			view.setBackgroundColor(Color.WHITE);
		}
		if(item.getUnreadNumber()!=0){
			BadgeView bv = ViewUtil.getInstance().showRedPoint4Bottom(holder.tvTime, item.getUnreadNumber());
			mRedDotViewMap.put(position, bv);
		}
		mViewMap.put(position, view);
		return view;
	}
	
	public View getView(int pos){
		return mViewMap.get(pos);
	}
	
	public void setRedDot(int position,int number){
		BadgeView redDotView = mRedDotViewMap.get(position);
		if(redDotView!=null){
			if(number==0){
				redDotView.hide();
			}else{
				redDotView.setText(number+"");
				redDotView.show();
			}
		}
	}
	
	public void removeAllRedDot(){
		Set<Integer> keySet = mRedDotViewMap.keySet();
		if(keySet==null||keySet.isEmpty()){
			return;
		}
		List<Integer> keyList = new ArrayList<Integer>(keySet);
		hideRedDotView(keyList, 0);
	}
	
	// Hides the red dots one after another, then marks all conversations as read
	public void hideRedDotView(final List<Integer> keyList, final int pos){
		Animation anim = AnimationUtils.loadAnimation(BaseActivity.getActivityInstance(), R.anim.unzoom_out);
		anim.setDuration(300);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}	
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				mRedDotViewMap.get(keyList.get(pos)).hide();
				if(keyList.size()>pos+1){
					hideRedDotView(keyList,pos+1);
				}else{
					EMChatManager.getInstance().markAllConversationsAsRead();
					mRedDotViewMap.clear();
				}
			}
		});
		mRedDotViewMap.get(keyList.get(pos)).startAnimation(anim);
	}
	
	@Override
	public void notifyDataSetChanged() {
		mViewMap.clear();
		mRedDotViewMap.clear();
		super.notifyDataSetChanged();
	}
	
	class ViewHolder {
		
		UrlImageView ivFace;
		TextView tvName;
		TextView tvContent;
		TextView tvTime;
		ImageView ivAdminFace;
		
	}
}
