/*
 * Shows the saved chat history of one conversation in MsgChatLogFragment and lets the user search
 * its text messages from a dialog. initData reads the user id and chat type from the intent and
 * creates the fragment and result list. setViewDisplay passes both values to the fragment, adds
 * it, and only then builds the search dialog, so the search icon's click handler depends on
 * setViewDisplay having run. Each edit of the dialog's text runs onSearch, which fills mItemList
 * with matching messages, and tapping a result asks the fragment to select that message's index
 * before closing the dialog.
 */
package com.jalnelio.android.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.easemob.chat.EMMessage;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.utils.EaseUserUtils;
import com.jalnelio.android.R;
import com.jalnelio.android.adapter.MsgChatLogLvAdapter;
import com.jalnelio.android.bean.common.MsgChatLogSearchItem;
import com.jalnelio.android.biz.MsgBizImpl;
import com.jalnelio.android.fragment.MsgChatLogFragment;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.HxParserUtil;

import java.util.ArrayList;
import java.util.List;

public class MsgChatLogFindActivity extends BaseFragmentActivity{
	public static final String TAG = MsgChatLogFindActivity.class.getName();

	// 控件
	private ImageView vIvBack;
	private ImageView vIvSearch;

	// 变量
	private String mUserId;
	/** 聊天记录类型 */
	private int chatType;
	/** 搜索列表 */
	private List<MsgChatLogSearchItem> mItemList;
	//fragment
	private MsgChatLogFragment mChatFragment;
	/**
	 * Filled on the first non-empty search and reused for every later keystroke, so all searches
	 * scan the same snapshot; result positions are indices into this list.
	 */
	private List<EMMessage>		mLogList;
	//搜索entity
	private DialogUtil.SearchEntity mSearchEntity;
	
	@Override
	public Object putTag() {
		return TAG;
	}

	@Override
	protected int putContentView() {
		return R.layout.msg_chat_log_find;
	}

	@Override
	protected void initView() {
		vIvBack = (ImageView) findViewById(R.id.iv_msgChatLogFind_back);
		vIvSearch = (ImageView) findViewById(R.id.iv_msgChatLogFind_serach);
	}

	@Override
	protected void addViewListener() {
		vIvBack.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				//返回键
				finish();
			}
			
		});
		vIvSearch.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				mSearchEntity.dialog.show();
			}
			
		});
	}

	@Override
	protected void setViewDisplay(boolean isLoad) {
		Bundle data=new Bundle();
		data.putInt("chatType", chatType);
		data.putString("userId", mUserId);
		mChatFragment.setArguments(data);
		// Arguments are set before the fragment is added so it can read the chat type and user id
		// when it starts.
		getSupportFragmentManager().beginTransaction().add(R.id.fl_msgChatLogFind_content, mChatFragment).commit();
		//初始化搜索dialog
		openSearchDialog();
	}
	
	/** 创建搜索dialog并设置监听 */
	private void openSearchDialog() {
		mSearchEntity = DialogUtil.getInstance().showSearchDialog(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				String keyWord = s.toString();
				onSearch(keyWord);
			}
		});
		
		//搜索列表点击
		mSearchEntity.lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The stored position is the index the message had in mLogList, not the row index
				// in the result list.
				mChatFragment.setListViewSelectItem(mItemList.get(position).getPosition());
				mSearchEntity.dialog.dismiss();
			}
			
		});
	}
	
	/** 搜索关键字 */
	private void onSearch(String keyWord){
		// An empty keyword shows the no-data state without loading the log.
		if(!keyWord.isEmpty()){
			if(mLogList==null){
				mLogList=MsgBizImpl.getInstance().getMsgLog(mUserId, chatType, 1000);
			}
			mSearchEntity.onLoad();
			// Clearing first keeps results from the previous keyword from piling up under the new
			// one.
			mItemList.clear();
			//初始化查询
			for(int i=0;i<mLogList.size();i++){
				EMMessage log=mLogList.get(i);
				// Only text messages are matched, and contains is case-sensitive: keyword "Hi"
				// matches the body "Hi there" but not "hi there".
				if(log.getType()==EMMessage.Type.TXT){
					String body = HxParserUtil.getInstance().getBody(log);
					if(body.contains(keyWord)){
						EaseUser user=EaseUserUtils.getUserInfo(log.getFrom());
						mItemList.add(new MsgChatLogSearchItem(i,user.getAvatar(),log.getMsgTime(),user.getNick(),body));
					}
				}
			}
			if(mItemList.isEmpty()){
				mSearchEntity.onNoData();
			} else {
				mSearchEntity.lvContent.setAdapter(new MsgChatLogLvAdapter(mItemList, keyWord));
				mSearchEntity.onSuccess();
			}
		} else {
			mSearchEntity.onNoData();
		}
	}

	@Override
	protected void initData() {
		mUserId = getIntent().getStringExtra("userId");
		mChatFragment = new MsgChatLogFragment();
		// Falls back to chat type 1 when the intent carries no chatType extra.
		chatType = getIntent().getIntExtra("chatType", 1);
		mItemList = new ArrayList<>();
	}

}
