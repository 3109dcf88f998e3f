/*
 * Multi-select staff picker. The Intent supplies departments, staff, already-checked staff and a
 * hidden list, and any missing extra becomes an empty list. Each checked person gets an avatar
 * chip in vLlChecked. The person's tag points to the chip and the chip's tag points back to the
 * person. Checks from the list adapter, the search dialog and chip taps all update
 * mCheckedStaffList, the chips, the adapter's checkbox and the count label together. Submit clears
 * the tags and passes the list to a static listener.
 */
package com.jalnelio.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.adapter.BookAddGroupChatLvAdapter;
import com.jalnelio.android.adapter.BookAddGroupChatSearchLvAdapter;
import com.jalnelio.android.bean.result.BookDepartmentsResult;
import com.jalnelio.android.bean.result.BookStaffResult;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.EntityUtil;
import com.jalnelio.android.view.UrlImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommonAlertStaffActivity extends BaseActivity  implements View.OnClickListener{

	public static final String TAG = "com.jalnelio.android.activity.CommonAlertStaffActivity";
	
	/**
	 * Static listeners shared by every instance. The checked listener fires on the first new check
	 * only and is then cleared.
	 */
	private static OnSubmitListener mOnsubmitListener;
	private static OnCheckedListener OnCheckedListener;
	private ArrayList<BookDepartmentsResult> mBookDepartList;
	private ArrayList<BookStaffResult> mBookStaffList,
									   mCheckedStaffList,
									   mGoneList;
	
	private BookAddGroupChatLvAdapter mLvAdapter;
	private DialogUtil.SearchEntity mSearchEntity;
	
	
	private TextView vTvCancel,vTvSubmit,vTvNum,vTvTitle;
	private RelativeLayout vRlSearch;
	private ListView vLvGroupChat;
	private LinearLayout vLlChecked;
	private String mTitle;
	
	@Override
	protected void initView() {
		vTvCancel = (TextView) findViewById(R.id.tv_bookAddGroupChat_cancel);
		vTvSubmit = (TextView) findViewById(R.id.tv_bookAddGroupChat_submit);
		vRlSearch = (RelativeLayout) findViewById(R.id.rl_bookAddGroupChat_search);
		vLvGroupChat = (ListView) findViewById(R.id.lv_bookAddGroupChat);
		vLlChecked = (LinearLayout) findViewById(R.id.ll_bookAddGroupChat_checked);
		vTvNum = (TextView) findViewById(R.id.tv_bookAddGroupChat_num);
		vTvTitle = (TextView) findViewById(R.id.tv_bookAddGroupChat_title);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initData() {
		Intent intent = getIntent();
		mBookDepartList = (ArrayList<BookDepartmentsResult>) intent.getSerializableExtra("BookDepartmentsResultList");
		mBookStaffList = (ArrayList<BookStaffResult>) intent.getSerializableExtra("BookStaffResultList");
		// The checked and hidden lists go to the adapter too, so later edits to them show in the
		// list.
		mCheckedStaffList = (ArrayList<BookStaffResult>) intent.getSerializableExtra("checkedStaffList");
		mGoneList = (ArrayList<BookStaffResult>) intent.getSerializableExtra("goneList");
		mTitle = intent.getStringExtra("title");
		// Missing extras become empty lists, so later code never checks for null.
		if(mBookDepartList == null ) {
			mBookDepartList = new ArrayList<>();
		}
		if(mBookStaffList == null ) {
			mBookStaffList = new ArrayList<>();
		}
		if(mCheckedStaffList == null) {
			mCheckedStaffList = new ArrayList<>();
		}
		if(mGoneList == null) {
			mGoneList = new ArrayList<>();
		}
		// Chips for already-checked staff are built here, which needs vLlChecked from initView.
		for(BookStaffResult temp : mCheckedStaffList) {
			setCheckedLayout(temp);
		}
	}

	
	@Override
	protected void setViewDisplay(boolean isLoad) {
		// The adapter is built once over the shared lists; later calls only notify it.
		if(mLvAdapter == null ) {
			mLvAdapter = new BookAddGroupChatLvAdapter(mBookStaffList, mBookDepartList, mCheckedStaffList,
					mGoneList) {
				@Override
				public void onStaffCheckStateChange(BookStaffResult staff,
						boolean isChecked) {
					onChecked(staff, isChecked);
				}
			};
			vLvGroupChat.setAdapter(mLvAdapter);
		} else{
			mLvAdapter.notifyDataSetChanged();
		}
		// For example, three checked staff show "人数(3)".
		vTvNum.setText("人数("+mCheckedStaffList.size()+")");
		vTvTitle.setText(mTitle==null?"请选择":mTitle);
	}

	
	
	@Override
	protected void addViewListener() {
		vTvCancel.setOnClickListener(this);
		vTvSubmit.setOnClickListener(this);
		vRlSearch.setOnClickListener(this);
	}

	@Override
	public Object putTag() {
		return TAG;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.tv_bookAddGroupChat_cancel:
			finish();
			break;
		case R.id.tv_bookAddGroupChat_submit:
			if(mOnsubmitListener != null) {
				// drop the view references before handing the list out
				for(BookStaffResult temp :mCheckedStaffList) {
					temp.tag = null;
				}
				// Passes the activity so the listener can close it; nothing here finishes it.
				mOnsubmitListener.onSubmit(this,mCheckedStaffList);
			}
			break;
		case R.id.rl_bookAddGroupChat_search:
			search();
			break;
		}
	}
	
	

	/**
	 * Opens a search dialog whose watcher reruns the search after every text change. Matches from
	 * departments and from staff are merged into one list, people in mGoneList are removed, and a
	 * new adapter is shown. An empty keyword or no match shows the no-data state.
	 */
	private void search() {
		mSearchEntity = DialogUtil.getInstance().showSearchDialog(new TextWatcher() {
			// One list reused across changes, so the click handler always reads the latest
			// results.
			private List<BookStaffResult> data = new ArrayList<BookStaffResult>();
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				mSearchEntity.onLoad();
				String keyWord = s.toString();
				data.clear();
				if(!keyWord.isEmpty()) {
					data.addAll(EntityUtil.getInstance().searchDepartList(keyWord, mBookDepartList));
					data.addAll(EntityUtil.getInstance().searchStaffList(keyWord, mBookStaffList));
				} 
				if(!data.isEmpty()) {
					if(mGoneList!=null){
						for(BookStaffResult temp : mGoneList) {
							// Removal uses equals, so only matching entries drop out.
							data.remove(temp);
						}
					}
					BookAddGroupChatSearchLvAdapter adapter = new BookAddGroupChatSearchLvAdapter(data,keyWord);
					mSearchEntity.lvContent.setAdapter(adapter);
					mSearchEntity.lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							mSearchEntity.dialog.dismiss();
							// Skips staff who are already checked, so no second chip is made.
							if(!mCheckedStaffList.contains(data.get(position))) {
								onChecked(data.get(position), true);
							}
						}
					});
					mSearchEntity.onSuccess();
				} else{
					mSearchEntity.onNoData();
				}
			}
		});
	}
	
	
	
	/**
	 * A new check adds the person, builds a chip and fires the one-shot listener. An uncheck
	 * removes the person and the chip found through the tag. A check for someone already listed
	 * adds nothing but still refreshes the checkbox and the count.
	 */
	private void onChecked(BookStaffResult staff,boolean isChecked) {
		if(!mCheckedStaffList.contains(staff)  && isChecked) {
			mCheckedStaffList.add(staff);
			setCheckedLayout(staff);
			if(OnCheckedListener!=null){
				OnCheckedListener.onChecked(this, staff);
				OnCheckedListener = null;
			}
		} else if(!isChecked) {
			mCheckedStaffList.remove(staff);
			// The tag is null when no chip is linked, for example after submit cleared it; then no
			// view is removed.
			View view = (View) staff.tag;
			if(view != null) {
				vLlChecked.removeView(view);
			}
		}
		// Runs on every path so the list checkbox matches the call.
		mLvAdapter.setCheckBoxState4Staff(staff, isChecked);
		vTvNum.setText("人数("+mCheckedStaffList.size()+")");
	}
	
	
	
	/**
	 * Builds a chip for the person, links it both ways through tags and appends it, so chips
	 * appear in check order. Tapping a chip plays a zoom-out animation, and only when it ends are
	 * the chip, the list entry and the checkbox cleared and the count redrawn.
	 */
	private void setCheckedLayout(BookStaffResult staff) {
		View view = View.inflate(getActivityInstance(), R.layout.book_add_group_chat_gvitem, null);
		UrlImageView iv = (UrlImageView) view.findViewById(R.id.iv_bookAddGroupChatGvItem);
		iv.setAnimation(AnimationUtils.loadAnimation(getActivityInstance(), R.anim.unzoom_in));
		iv.setImageUrl(staff.getFace());
		staff.tag = view;
		view.setTag(staff);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The person is read from the tapped view's tag, the same link onChecked uses.
				final BookStaffResult s = (BookStaffResult) v.getTag();
				Animation anim = AnimationUtils.loadAnimation(getActivityInstance(), R.anim.unzoom_out);
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {	}
					@Override
					public void onAnimationRepeat(Animation animation) { }
					@Override
					public void onAnimationEnd(Animation animation) {
						vLlChecked.removeView(v);
						mCheckedStaffList.remove(s);
						mLvAdapter.setCheckBoxState4Staff(s, false);
						vTvNum.setText("人数("+mCheckedStaffList.size()+")");
					}
				});
				v.startAnimation(anim);
			}
		});
		vLlChecked.addView(view);
	}
	

	@Override
	protected int putContentView() {
		return R.layout.book_add_group_chat;
	}

	
	public static void setOnSubmitListener(OnSubmitListener l) {
		mOnsubmitListener = l;
	}
	public static void setOnCheckedListener(OnCheckedListener l) {
		OnCheckedListener = l;
	}
	/**
	 * Both interfaces are Serializable and carry action constants; the activity itself calls only
	 * their callback methods.
	 */
	public static interface OnSubmitListener extends Serializable{
		public static final int ACTION_CLICK=1,ACTION_LONG_CLICK=2;
		public void onSubmit(Activity activity,List<BookStaffResult> staffList);
	}
	public static interface OnCheckedListener extends Serializable{
		public static final int ACTION_CLICK=3,ACTION_LONG_CLICK=4;
		public void onChecked(Activity activity,BookStaffResult staff);
	}
	
}
