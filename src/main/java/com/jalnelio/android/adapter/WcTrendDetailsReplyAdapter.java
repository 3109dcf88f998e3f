/*
 * Renders the replies of one trend as rows, each with a face, name, time, divider and a content
 * line built from spans. getView recycles rows through a ViewHolder and opens the author's trend
 * page when the name or face is tapped. When the reply addresses someone, the content is prefixed
 * with a tappable "回复name：" segment that opens that user's page. Taps and long presses on the
 * content are handed to the abstract onClickReply and onLongClickReply, which a subclass must
 * supply.
 */
package com.jalnelio.android.adapter;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.activity.BaseActivity;
import com.jalnelio.android.activity.WcUserTrendActivity;
import com.jalnelio.android.bean.result.WcTrendDetailsResult;
import com.jalnelio.android.custom.LinkTouchMovementMethod;
import com.jalnelio.android.custom.TouchableSpan;
import com.jalnelio.android.manager.ActivityManager;
import com.jalnelio.android.util.StringUtil;
import com.jalnelio.android.view.UrlImageView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class WcTrendDetailsReplyAdapter extends BaseAdapter {

	private List<WcTrendDetailsResult.Reply> data;

	public WcTrendDetailsReplyAdapter(List<WcTrendDetailsResult.Reply> data) {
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
			convertView = View.inflate(BaseActivity.getActivityInstance(), R.layout.wc_trend_details_replyitem, null);
			holder.ivFace = (UrlImageView) convertView.findViewById(R.id.iv_wcTrendDetailsReplyitem_face);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_wcTrendDetailsReplyitem_content);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_wcTrendDetailsReplyitem_name);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_wcTrendDetailsReplyitem_time);
			holder.vLine = convertView.findViewById(R.id.v_wcTrendDetailsReplyitem_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final WcTrendDetailsResult.Reply item = data.get(position);

		holder.ivFace.setImageUrl(item.getFace());
		holder.tvName.setText(item.getUserName());
		holder.tvTime.setText(item.getCreateTime());
		// The divider is hidden only under the last row: with 4 replies, only position 3 hides it.
		holder.vLine.setVisibility(position == (data.size() - 1) ? View.GONE : View.VISIBLE);

		SpannableStringBuilder ssb = new SpannableStringBuilder();

		// Listeners are set on every bind, not only on inflation, because a recycled row must act
		// on its new item; userId is passed as a String.
		holder.tvName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Map<String,Serializable> data = new HashMap<String,Serializable>();
				data.put("userId", item.getUserId()+"");
				ActivityManager.getInstance().start(WcUserTrendActivity.class, data);
			}
		});
		holder.ivFace.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Map<String,Serializable> data = new HashMap<String,Serializable>();
				data.put("userId", item.getUserId()+"");
				ActivityManager.getInstance().start(WcUserTrendActivity.class, data);
			}
		});
		
		String rUserName = item.getrUserName(); 
		
		if(StringUtil.getInstance().nonEmptyJudge(rUserName)){
			ssb.append("回复"+rUserName+"：");
			// The builder starts empty, so the name's first occurrence follows the two prefix
			// characters: for rUserName "Ann" the text is "回复Ann：", start is 2 and end is 5,
			// covering only the name.
			int start = ssb.toString().indexOf(rUserName);
			int end = start + rUserName.length();
			
			TouchableSpan span = new TouchableSpan("#00ABED", "#00ABED", "#C9C9C9"){

				@Override
				public void onClick(View widget) {
					Map<String,Serializable> data = new HashMap<String,Serializable>();
					data.put("userId", item.getrUserId()+"");
					ActivityManager.getInstance().start(WcUserTrendActivity.class, data);
				}
			};
			
			ssb.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		ssb.append(item.getContent());
		
		// the content is always the tail of the builder
		int cStart = ssb.length() - item.getContent().length();
		// With a 6-character prefix and content "hi" the length is 8, so cStart is 6 and cEnd is
		// 8; without a prefix cStart is 0.
		int cEnd = cStart+item.getContent().length();
		
		TouchableSpan span = new TouchableSpan("#808080", "#808080", "#C9C9C9") {

			@Override
			public void onClick(View widget) {
				onClickReply(position);
			}
		};
		
		ssb.setSpan(span, cStart, cEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		holder.tvContent.setMovementMethod(new LinkTouchMovementMethod());
		
		holder.tvContent.setText(ssb);

		holder.tvContent.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Returning true reports the long press as handled.
				onLongClickReply(position, (TextView) v);
				return true;
			}
		});

		return convertView;
	}
	
	/**
	 * Called with the row's position when the reply content span is tapped; the subclass decides
	 * what that does.
	 */
	public abstract void onClickReply(int position);

	/**
	 * Receives the position and the content TextView that was long-pressed.
	 */
	public abstract void onLongClickReply(int position, TextView tvContent);

	class ViewHolder {
		UrlImageView ivFace;
		TextView tvName;
		TextView tvTime;
		TextView tvContent;
		View vLine;
	}
}
