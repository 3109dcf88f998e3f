/*
 * Shows a user's trends grouped by post time, one row per WcUserTrendResult with a time label and
 * a vertical list of trend views rebuilt on every bind. When the viewed user is the logged-in
 * user, the constructor makes sure a "今天" group is at position 0, and that row shows an issue
 * button that calls the abstract onClickIssue. Each trend becomes a text view (type 0) or a
 * thumbnail-and-text item (types 1 and 2). A tap opens WcTrendDetailsActivity with its trendId,
 * and a long press opens a popup to copy the content or, for the owner, delete the trend.
 */
package com.jalnelio.android.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.activity.BaseActivity;
import com.jalnelio.android.activity.WcTrendDetailsActivity;
import com.jalnelio.android.bean.result.WcUserTrendResult;
import com.jalnelio.android.constant.UserConstant;
import com.jalnelio.android.manager.ActivityManager;
import com.jalnelio.android.util.CalculateUtil;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.StringUtil;
import com.jalnelio.android.util.ViewUtil;
import com.jalnelio.android.view.UrlImageView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class WcUserTrendAdapter extends BaseAdapter {

	/**
	 * Id of the user whose trends are listed; it is compared with UserConstant.userInfo's id to
	 * decide on the issue button and the delete option.
	 */
	private int mUserId ;
	
	private List<WcUserTrendResult> data;

	public WcUserTrendAdapter(List<WcUserTrendResult> data,int userId) {
		// Changes the caller's list in place. For the owner, an empty list gets one empty "今天"
		// group, and a list whose first group has another postTime gets one inserted at index 0.
		// For other users the && stops at the id check, so data.get(0) is never reached on an
		// empty list.
		if(data.isEmpty() && userId == UserConstant.userInfo.getId()){
			data.add(new WcUserTrendResult("今天", new LinkedList<WcUserTrendResult.Trend>()));
		}else{
			if(userId == UserConstant.userInfo.getId() && (!data.get(0).getPostTime().equals("今天"))){
				data.add(0, new WcUserTrendResult("今天", new LinkedList<WcUserTrendResult.Trend>()));
			}
		}
		mUserId = userId ;
		this.data = data;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(BaseActivity.getActivityInstance(), R.layout.wc_user_trend_item, null);
			holder.ivIssue = (ImageView) convertView.findViewById(R.id.iv_wcUserTrendItem_issue);
			holder.llContent = (LinearLayout) convertView.findViewById(R.id.ll_wcUserTrendItem_content);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_wcUserTrendItem_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		WcUserTrendResult item = data.get(position);

		holder.llContent.removeAllViews(); // 避免添加view 在复用时会出现重复添加

		// Only the first row of the owner's own list shows the issue button, which is the "今天"
		// group the constructor put there.
		if (position == 0 && mUserId ==UserConstant.userInfo.getId()) {
			holder.ivIssue.setVisibility(View.VISIBLE);
		} else {
			holder.ivIssue.setVisibility(View.GONE);
		}
		
		holder.ivIssue.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickIssue();
			}
		});
		
		String time = item.getPostTime();

		SpannableString text = new SpannableString(time);
		// Enlarges characters 0 and 1 of the time label to 35sp converted to pixels, such as both
		// characters of "今天"; the rest keeps the view's own size.
		text.setSpan(new AbsoluteSizeSpan(CalculateUtil.getInstance().sp2px(35)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		holder.tvTime.setText(text);

		for (int i = 0; i < item.getTrend().size(); i++) {
			WcUserTrendResult.Trend trend = (WcUserTrendResult.Trend) item.getTrend().get(i);
			View TrendView = getTrendView(position, trend);

			// Types other than 0, 1 and 2 produce null and are left out of the row.
			if (TrendView != null) {
				holder.llContent.addView(TrendView);
			}
		}
		
		return convertView;
	}

	/**
	 * Builds a new view for one trend. The long-pressable view stores the trend as its tag because
	 * showPopupWindow reads it back from that view rather than from the position.
	 */
	private View getTrendView(final int position, final WcUserTrendResult.Trend trend) {
		View view = null;

		final int type = trend.getType();

		if (type == 0) {
			TextView view1 = new TextView(BaseActivity.getActivityInstance());
			view = view1 ;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// A 10dp bottom margin separates stacked trends; the text is capped at 3 lines with an
			// ellipsis at the end.
			lp.bottomMargin = CalculateUtil.getInstance().dip2px(10);
			view1.setLayoutParams(lp);
			view1.setBackgroundResource(R.drawable.bg_gray_pressed_selector);
			int padding = CalculateUtil.getInstance().dip2px(3);
			view1.setPadding(padding, padding, padding, padding);
			view1.setTextSize(15);
			view1.setText(trend.getContent());
			view1.setMaxLines(3);
			view1.setEllipsize(TextUtils.TruncateAt.END);
			view1.setTextColor(Color.parseColor("#313131"));
			view1.setTag(trend);
			view1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Map<String, Serializable> data = new HashMap<String, Serializable>();
					data.put("trendId", trend.getTrendId());
					ActivityManager.getInstance().start(WcTrendDetailsActivity.class, data);
				}
			});
			view1.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					showPopupWindow(v, position);
					return true;
				}
			});
		} else if (type == 1 || type == 2) {
			view = View.inflate(BaseActivity.getActivityInstance(), R.layout.wc_user_trend_contentitem, null);
			UrlImageView ivThumbnail = (UrlImageView) view.findViewById(R.id.iv_wcUserTrendContentItem_thumbnail);
			TextView tvContent = (TextView) view.findViewById(R.id.tv_wcUserTrendContentItem_content);
			int size = CalculateUtil.getInstance().dip2px(65);
			// Appends the parameter string that StringUtil builds from the 65dp size in pixels,
			// used for both width and height.
			ivThumbnail.setImageUrl(trend.getThumbnail() + StringUtil.getInstance().getAliImageParam(size, size, 1, true));
			tvContent.setText(trend.getContent());
			// the popup reads the trend from the long-clicked view's tag
			tvContent.setTag(trend);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Map<String, Serializable> data = new HashMap<String, Serializable>();
					data.put("trendId", trend.getTrendId());
					ActivityManager.getInstance().start(WcTrendDetailsActivity.class, data);
				}
			});
			tvContent.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					showPopupWindow(v, position);
					return true;
				}
			});
		}

		return view;
	}

	private void showPopupWindow(View view, final int position) {
		View popupView = View.inflate(BaseActivity.getActivityInstance(), R.layout.wc_black_popupwindow, null);
		PopupWindow popupWindow = ViewUtil.getInstance().getPopupWindow(popupView);

		TextView tvCopy = (TextView) popupView.findViewById(R.id.tv_wcBlackPopupwindow_copy);
		TextView tvDelete = (TextView) popupView.findViewById(R.id.tv_wcBlackPopupwindow_delete);
		TextView tvLine = (TextView) popupView.findViewById(R.id.tv_wcBlackPopupwindow_line);

		// A negative y offset moves the popup up from the anchor's bottom by the anchor's height
		// plus 40dp plus 23px, so it is placed above the long-pressed view.
		popupWindow.showAsDropDown(view, 0, -(CalculateUtil.getInstance().dip2px(40) + 23 + view.getHeight()));

		final WcUserTrendResult.Trend trend = (WcUserTrendResult.Trend) view.getTag();
		
		// Delete and its separator line appear only when the logged-in user owns the list.
		if(UserConstant.userInfo.getId() == mUserId){
			tvDelete.setVisibility(View.VISIBLE);
			tvLine.setVisibility(View.VISIBLE);
		}else{
			tvDelete.setVisibility(View.GONE) ;
			tvLine.setVisibility(View.GONE);
		}

		tvCopy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StringUtil.getInstance().copy(trend.getContent());
				DialogUtil.getInstance().showTextToast("已复制");
			}
		});

		tvDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes the trend object from its day group and rebinds, so getView rebuilds
				// that group's views without it; an emptied group stays as a row with its time
				// label.
				data.get(position).getTrend().remove(trend);
				notifyDataSetChanged();
			}
		});

	}

	public abstract void onClickIssue();

	class ViewHolder {
		ImageView ivIssue;
		TextView tvTime;
		LinearLayout llContent;
	}
}
