/*
 * List adapter for staff search results: each row shows the face image and the real name, with the
 * search keyword highlighted in "#00ABED" by StringUtil. Rows are reused through a ViewHolder kept
 * in the view's tag.
 */
package com.jalnelio.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.activity.BaseActivity;
import com.jalnelio.android.bean.result.BookStaffResult;
import com.jalnelio.android.util.StringUtil;
import com.jalnelio.android.view.UrlImageView;

import java.util.List;

public class BookAddGroupChatSearchLvAdapter extends BaseAdapter{
	private List<BookStaffResult> data;
	private String mKeyWord;
	
	public BookAddGroupChatSearchLvAdapter(List<BookStaffResult> data, String keyWord){
		this.data = data;
		this.mKeyWord = keyWord;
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with the current activity from BaseActivity as the context, not with the
			// parent.
			convertView = View.inflate(BaseActivity.getActivityInstance(), R.layout.book_add_group_chat_searchitem, null);
			holder.ivFace = (UrlImageView) convertView.findViewById(R.id.iv_bookAddGroupChatSearchItem_face);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_bookAddGroupChatSearchItem_name);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.ivFace.setImageUrl(data.get(position).getFace());
		// Clears any view animation left on a reused image view.
		holder.ivFace.setAnimation(null);
		String name = data.get(position).getTruename();
		// The keyword is fixed at construction, so a new search needs a new adapter.
		holder.tvName.setText(StringUtil.getInstance().getSpannableStringBuilder(name, mKeyWord, "#00ABED"));

		return convertView;
	}
	
	class ViewHolder{
		UrlImageView ivFace;
		TextView tvName;
	}
}
