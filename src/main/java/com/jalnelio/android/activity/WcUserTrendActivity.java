/*
 * Shows one user's posts, 20 per page, in a ListView whose header holds that user's avatar and
 * nick, and lets the page owner publish new posts. initData reads the "userId" extra, looks up the
 * profile and asks WcBizImpl for page 1. The result comes back through onBizFinish, which stores
 * the total, merges the rows into mLvData and calls setViewDisplay(false) to fill the header and
 * list. Pull-to-refresh resets to page 1, and load-more raises mPage until every row is loaded.
 * The adapter's issue row opens a menu that leads to text, album or camera publishing; mIssueFile
 * carries the camera photo across a possible recreation of the activity.
 */
package com.jalnelio.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.easeui.domain.EaseUser;
import com.jalnelio.android.R;
import com.jalnelio.android.adapter.WcUserTrendAdapter;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.baseinteface.DialogAlertListener;
import com.jalnelio.android.bean.result.WcUserTrendResult;
import com.jalnelio.android.biz.WcBizImpl;
import com.jalnelio.android.constant.SettingsConstant;
import com.jalnelio.android.constant.UserConstant;
import com.jalnelio.android.custom.HxUserProfileProvider;
import com.jalnelio.android.manager.ActivityManager;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.FileUtil;
import com.jalnelio.android.util.ImageUtil;
import com.jalnelio.android.view.SwipeLoadLayout;
import com.jalnelio.android.view.UrlImageView;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class WcUserTrendActivity extends BaseActivity implements BaseBizInteface,SwipeRefreshLayout.OnRefreshListener,SwipeLoadLayout.OnLoadListener {
	//成员变量
	public static final String TAG = WcUserTrendActivity.class.getName();
	/**
	 * Passed to the camera launch and matched in onActivityResult to pick out the photo result.
	 */
	private static final int REQUEST_CODE_CAMERA = 21;
	private SwipeLoadLayout vSllLayout;
	private ImageView vIvBack;
	private TextView vTvMsg;
	private ListView vLvContent;
	private View vLvHeadView;//给listView添加一个headView,显示用户信息
	private UrlImageView vIvFace;
	private TextView vTvName;
	private String mUserId;
	private EaseUser mUserInfo;//用户信息
	private int mTotal;//动态总条数
	/**
	 * 1-based number of the last page asked for: onRefresh sets it to 1, onLoad raises it, and a
	 * failed load lowers it again.
	 */
	private int mPage = 1;
	private List<WcUserTrendResult> mTrendList;
	/**
	 * Every row on screen, built up across pages; the adapter is given this same list, so changing
	 * it and calling notifyDataSetChanged updates the screen.
	 */
	private List<WcUserTrendResult> mLvData;
	private WcUserTrendAdapter mAdapter;
	
	private WcBizImpl mBiz;
	private static final int PAGE_SIZE = 20;
	
	private File mIssueFile; //发布动态的图片文件
	
	@Override
	public Object putTag() {
		return TAG;
	}

	@Override
	protected int putContentView() {
		return R.layout.wc_user_trend;
	}

	@Override
	protected void initView() {
		vIvBack = (ImageView) findViewById(R.id.iv_bookGoing_back);
		vTvMsg = (TextView) findViewById(R.id.tv_wcUserTrend_msg);
		vLvContent = (ListView) findViewById(R.id.lv_wcUserTrend);
		vSllLayout = (SwipeLoadLayout) findViewById(R.id.sll_wcUserTrend_layout);
		
		vLvHeadView = View.inflate(this, R.layout.wc_user_trend_infoitem, null);
		vIvFace = (UrlImageView) vLvHeadView.findViewById(R.id.iv_wcUserTrendInfoItem_face);
		vTvName = (TextView) vLvHeadView.findViewById(R.id.tv_wcUserTrendInfoItem_name);
	}

	@Override
	protected void addViewListener() {
		vIvFace.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Map<String,Serializable> data = new HashMap<String,Serializable>();
				// mUserId must be a decimal integer string, or parseInt throws
				// NumberFormatException here, at 143, 294 and 301.
				data.put("userId", Integer.parseInt(mUserId));
				ActivityManager.getInstance().start(BookDetailsActivity.class, data);
			}
		});
		
		vIvBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		vTvMsg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityManager.getInstance().start(WcMsgActivity.class, null);
			}
		});
		
		vSllLayout.setOnRefreshListener(this);
		vSllLayout.setOnLoadListener(this);
	}

	@Override
	protected void setViewDisplay(boolean isLoad) {
		// true shows the loading dialog; false is the path onBizFinish takes once data has
		// arrived, filling the header and list.
		if (isLoad) {
			vSllLayout.setColorSchemeColors(SettingsConstant.REFRESH_COLOR);
			DialogUtil.getInstance().showLoadGifDialog(vSllLayout);
		}else {
			DialogUtil.getInstance().hideDialog();
			//显示用户信息
			vIvFace.setImageUrl(mUserInfo.getAvatar());
			vTvName.setText(mUserInfo.getNick());
			//显示消息
			if (mUserId.equals(""+UserConstant.userInfo.getId())) {
				vTvMsg.setVisibility(View.VISIBLE);
			}else {
				vTvMsg.setVisibility(View.GONE);
			}
			//显示动态列表
			setListView();
		}
	}

	@Override
	protected void initData() {
		mUserId = getIntent().getStringExtra("userId");
		mUserInfo = HxUserProfileProvider.getInstance().getUser(mUserId);
		mBiz = new WcBizImpl(this, TAG);
		mBiz.getUserTrendList(mPage, PAGE_SIZE, Integer.parseInt(mUserId));//用户动态
		mLvData = new LinkedList<WcUserTrendResult>();
	}

	@Override
	public void onBizFinish(Message msg) {
		// Both indicators are cleared for every reply, success or failure, so whichever gesture
		// started the request always ends.
		vSllLayout.setLoading(false);
		vSllLayout.setRefreshing(false);
		
		switch (msg.what) {
		case 2060:// 用户动态列表返回
			// arg1 carries the total count of days, the unit pages are counted in, that onLoad
			// compares against to stop paging.
			mTotal = msg.arg1;
			mTrendList = (List<WcUserTrendResult>)msg.obj;
			// A refresh replaces the rows, and later pages append: page 1 with 20 rows, then page
			// 2 with 20, gives 40 rows.
			if (mPage == 1) mLvData.clear();
			mLvData.addAll(mTrendList);
			setViewDisplay(false);
			break;
		case 2061:
		case 2062:
			// A failed load-more gives its page back, so the next one asks for it again.
			if (mPage > 1) mPage--;
			break;

		default:
			break;
		}
	}
	
	// 设置动态列表
	private void setListView(){
		if (mAdapter == null || mPage == 1) {
			// The adapter is made anew for page 1, so that on one's own page it adds the "今天" row
			// again after a refresh; later pages only call notifyDataSetChanged.
			mAdapter = new WcUserTrendAdapter(mLvData, Integer.parseInt(mUserId)) {
				@Override
				public void onClickIssue() {
					// The option index chooses the case below and is sent as publishType; "取消" at
					// index 3 matches no case and only dismisses the dialog.
					String[] options = {"文字","从相册选择","拍照","取消"};
					DialogUtil.TextColor[] optionColors = {DialogUtil.TextColor.BLACK,DialogUtil.TextColor.BLACK,DialogUtil.TextColor.BLACK,DialogUtil.TextColor.RED};
					DialogUtil.getInstance().showBottomAlertDialog(null, options, optionColors, new DialogAlertListener() {
						
						@Override
						public void onClick(Dialog dialog, String option, int index) {
							Map<String, Serializable> data = new HashMap<String, Serializable>();
							data.put("publishType", index);
							
							switch (index) {
							case 0:// 文字
								ActivityManager.getInstance().start(WcPublishDynamicActivity.class, data);
								break;
							case 1:// 从相册选择
								addPictures();
								break;
							case 2:// 拍照
								// The target file is made before the camera starts, so
								// onActivityResult knows where the photo was written.
								mIssueFile = FileUtil.getInstance().newImgFile();
								ImageUtil.getInstance().getPictureForCamera(WcUserTrendActivity.this, mIssueFile, REQUEST_CODE_CAMERA);
								break;
							}
							
							dialog.dismiss();
						}
					});
				}
			};
			// The header is added once, before the first setAdapter, which ListView requires on
			// older Android versions.
			if (vLvContent.getHeaderViewsCount() == 0) vLvContent.addHeaderView(vLvHeadView);
			vLvContent.setAdapter(mAdapter);
		}else {
			mAdapter.notifyDataSetChanged();
		}
		
	}
	
	private void addPictures() {
		// 设置选择图片界面监听器
		CommonAlertAlbumActivity.setOnClickSubmitListener(new CommonAlertAlbumActivity.OnClickSubmitListener() {

			@Override
			public void onClick(Activity activity, List<String> pathList) {
				activity.finish();

				Map<String, Serializable> data = new HashMap<String, Serializable>();
				StringBuilder builder = new StringBuilder();
				// Joins the paths with commas and no trailing comma: ["a","b"] gives "a,b", and an
				// empty list gives "".
				for (int i = 0; i < pathList.size(); i++) {
					if (i == pathList.size() - 1) {
						builder.append(pathList.get(i));
					} else {
						builder.append(pathList.get(i) + ",");
					}
				}
				String picPath = builder.toString();
				data.put("publishType", 1);
				data.put("pictures", picPath);
				ActivityManager.getInstance().start(WcPublishDynamicActivity.class, data);
			}
		});

		Map<String, Serializable> data = new HashMap<String, Serializable>();
		data.put("hasNum", 0);// 已经有的图片个数
		data.put("maxNum", 9);// 最大允许选取图片的个数

		ActivityManager.getInstance().start(CommonAlertAlbumActivity.class, data);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the photo path so that, if the activity is recreated while the camera is open,
		// onRestoreInstanceState can rebuild mIssueFile.
		if (mIssueFile != null) outState.putString("issueFile", mIssueFile.getPath());
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		String issuePath = savedInstanceState.getString("issueFile");
		if (issuePath != null) mIssueFile = new File(issuePath);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// On RESULT_OK the photo path goes to the publish screen with publishType 2; on any other
		// result the file made for the photo is deleted.
		if (requestCode == REQUEST_CODE_CAMERA) {
			if (resultCode == Activity.RESULT_OK) {
				String picPath = mIssueFile.getPath();
				// 如果拍照失败,则删除文件
				Map<String, Serializable> map = new HashMap<String, Serializable>();
				if (resultCode != Activity.RESULT_OK) {
					if (mIssueFile.exists()) {
						mIssueFile.delete();
					}
					picPath = "";
				}
				
				map.put("publishType", 2);
				map.put("pictures", picPath);
				ActivityManager.getInstance().start(WcPublishDynamicActivity.class, map);
			} else if (mIssueFile != null && mIssueFile.exists()) {
				mIssueFile.delete();
			}

		}
	}

	@Override
	public boolean onLoad() {
		// Stops when the pages loaded so far cover the total. With mTotal 45: page 1 gives 20 <
		// 45, so page 2 is loaded; 40 < 45, so page 3; then 60 >= 45 returns false.
		if (mPage * PAGE_SIZE >= mTotal) {
			return false;
		}
		mPage++;
		mBiz.getUserTrendList(mPage, PAGE_SIZE, Integer.parseInt(mUserId));
		return true;
	}

	@Override
	public void onRefresh() {
		// Page 1 makes onBizFinish clear mLvData and makes setListView build a new adapter.
		mPage = 1;
		mBiz.getUserTrendList(mPage, PAGE_SIZE, Integer.parseInt(mUserId));
	}

}
