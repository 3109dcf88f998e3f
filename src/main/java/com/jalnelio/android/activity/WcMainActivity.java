/*
 * Shows the signed-in user's feed of trends as a paged list. initData first fills the list from a
 * per-user database cache, and WcBizImpl results delivered to onBizFinish then replace or extend
 * it. mTrendList is the one list shared by the adapter, the paging fields mPage and mTotalCount,
 * the like, reply and delete callbacks, and onStop, which rewrites the cache from it. A list
 * header shows the unread trend-message count, kept in mUnreadMsgNum and updated by
 * TrendMsgManager callbacks, and an ACTION_REFRESH broadcast starts a reload from page 1. The
 * publish button opens a bottom dialog that leads to text, album or camera publishing.
 */
package com.jalnelio.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.easemob.easeui.domain.EaseUser;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.jalnelio.android.R;
import com.jalnelio.android.adapter.WcMainAdapter;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.baseinteface.DialogAlertListener;
import com.jalnelio.android.bean.db.WcMainDb;
import com.jalnelio.android.bean.db.WcTrendMsgDb;
import com.jalnelio.android.bean.param.WcCollectDynamic;
import com.jalnelio.android.bean.result.WcLikeUserResult;
import com.jalnelio.android.bean.result.WcMainResult;
import com.jalnelio.android.bean.result.WcTrendReplyResult;
import com.jalnelio.android.biz.WcBizImpl;
import com.jalnelio.android.constant.SettingsConstant;
import com.jalnelio.android.constant.UserConstant;
import com.jalnelio.android.custom.HxUserProfileProvider;
import com.jalnelio.android.manager.ActivityManager;
import com.jalnelio.android.manager.TrendMsgManager;
import com.jalnelio.android.util.CalculateUtil;
import com.jalnelio.android.util.DbUtil;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.FileUtil;
import com.jalnelio.android.util.ImageUtil;
import com.jalnelio.android.util.StringUtil;
import com.jalnelio.android.util.ViewUtil;
import com.jalnelio.android.view.SwipeLoadLayout;
import com.jalnelio.android.view.UrlImageView;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 微成长主页Activity
 */
public class WcMainActivity extends BaseActivity implements BaseBizInteface , SwipeRefreshLayout.OnRefreshListener 
                                           ,SwipeLoadLayout.OnLoadListener , DialogAlertListener , TrendMsgManager.OnNewMsgListener {
	
	/**
	 * Passed to every WcBizImpl this screen creates and returned by putTag.
	 */
	private static final String TAG = "com.jalnelio.android.activity.WcMainActivity";
	
	/**
	 * Action the RefreshReceiver is registered for in initData; sending it reloads the feed from
	 * page 1 with the refresh spinner showing.
	 */
	public static final String ACTION_REFRESH = "com.jalnelio.android.activity.WcMainActivity.refresh";

	//主布局
	private LinearLayout vLlMainView;
	
	//发布按钮
	private ImageView vIvIssue;
	
	//标题栏返回按钮
	private ImageView vIvBack;
	
	//标题栏加载视图
	private GifView vGifLoad;
	
	//内容listView
	private ListView vLvContent;
	
	//下拉刷新、上拉加载容器
	private SwipeLoadLayout vSllLayout;
	
	/**
	 * List header with the sender avatar and unread count; initData removes it when nothing is
	 * unread, and a click on it removes it too.
	 */
	private View vHeadView;
	
	private UrlImageView vIvHeadFace;
	private TextView vTvHeadNum;
	
	//微成长动态集合
	private List<WcMainResult> mTrendList;
	
	//当前页码
	private int mPage = 1;
	
	//数据总条数
	private int mTotalCount;
	
	//每一页请求数据的条数
	private static final int PAGE_SIZE = 20;
	
	/**
	 * Shared request object whose results come back to this activity's onBizFinish; like, reply
	 * and delete requests use their own WcBizImpl with local callbacks, so their codes never reach
	 * that switch.
	 */
	private WcBizImpl mBiz;
	
	/**
	 * Built once by the first setListView call; later calls only notify it.
	 */
	private WcMainAdapter mAdapter;
	
	//发布微成长文字
	private static final int PUBLISH_TEXT_DYNAMIC = 0;
	//发布微成长图片
	private static final int PUBLISH_PICTURE_DYNAMIC = 1;
	//发布微成长拍照
	private static final int PUBLISH_CAMERA_DYNAMIC = 2;
	
	/**
	 * Request code for the camera capture, matched in onActivityResult.
	 */
	private static final int REQUEST_CODE_CAMERA = 4096;
	
	/**
	 * Target file for the camera capture; its path is saved in onSaveInstanceState so it survives
	 * the activity being recreated while the camera is in front.
	 */
	private File mImageFile;
	
	/**
	 * Counted from unread entries in initData, raised by one per onNewMsg and overwritten by
	 * onRedDotNumChange.
	 */
	private int mUnreadMsgNum;
	
	private RefreshReceiver mRefreshReceiver;
	
	/**
	 * Replaces this user's cached rows with a snapshot of mTrendList, so the next initData can
	 * show them before the network answers; deleting first keeps older snapshots from piling up,
	 * and any failure is only printed.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		try {
			DbUtil.getInstance().delete(WcMainDb.class , WhereBuilder.b("mine" , "=" , UserConstant.userInfo.getId()));
			List<WcMainDb> dbList = new LinkedList<>();
			for (WcMainResult trend : mTrendList) {
				dbList.add(new WcMainDb(trend));
			}
			DbUtil.getInstance().saveAll(dbList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initData.
		unregisterReceiver(mRefreshReceiver);
		TrendMsgManager.getInstance().removeOnNewListener(this);
	}

	@Override
	public Object putTag() {
		System.out.println();
		return TAG;
	}

	@Override
	protected int putContentView() {
		return R.layout.wc_main;
	}

	@Override
	protected void initView() {
		vLlMainView = (LinearLayout) this.findViewById(R.id.ll_wcMain_mainView);
		vIvIssue = (ImageView) this.findViewById(R.id.iv_wcMain_issue);
		vIvBack = (ImageView) this.findViewById(R.id.iv_wcMain_back);
		
		vGifLoad = (GifView) this.findViewById(R.id.gif_wcMain_titleLoad);
		vLvContent = (ListView) this.findViewById(R.id.lv_wcMain_content);
		vSllLayout = (SwipeLoadLayout) this.findViewById(R.id.sll_wcMain_layout);
		// Inflated without a parent and attached as a list header here, before setListView sets
		// the adapter.
		vHeadView = View.inflate(this, R.layout.wc_main_headview, null);
		vIvHeadFace = (UrlImageView) vHeadView.findViewById(R.id.iv_wcMainHeadView_face);
		vTvHeadNum = (TextView) vHeadView.findViewById(R.id.tv_wcMainHeadView_num);
		vLvContent.addHeaderView(vHeadView);
		
		ViewUtil.getInstance().setGifView(vGifLoad, 30);
	}

	@Override
	protected void addViewListener() {
		vIvIssue.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPublishTypeDialog();
			}
		});
		
		vIvBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		vSllLayout.setOnRefreshListener(this);
		vSllLayout.setOnLoadListener(this);
		
		// Opens the message screen and drops the header, since the unread messages are viewed
		// there.
		vHeadView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityManager.getInstance().start(WcMsgActivity.class, null);
				vLvContent.removeHeaderView(vHeadView);
			}
		});
		
		TrendMsgManager.getInstance().addOnNewListener(this);
	}

	@Override
	protected void setViewDisplay(boolean isLoad) {
		if (isLoad) {
			vGifLoad.setVisibility(View.VISIBLE);
			
			vSllLayout.setColorSchemeColors(SettingsConstant.REFRESH_COLOR);
			setListView();
		} else {
			vGifLoad.setVisibility(View.GONE);
			setListView();
		}
	}

	private void showPublishTypeDialog() {
		// Option order must match the index switch in onClick: 0 text, 1 album, 2 camera; index 3
		// matches no case and only dismisses.
		String[] options = {"文字" , "从相册选择" , "拍照" , "取消"};
		DialogUtil.TextColor[] optionColors = {DialogUtil.TextColor.BLACK 
										,DialogUtil.TextColor.BLACK
										,DialogUtil.TextColor.BLACK 
										,DialogUtil.TextColor.RED};
		DialogUtil.getInstance().showBottomAlertDialog(null , options , optionColors , this);
		
	}

	/**
	 * 设置动态列表
	 */
	private void setListView() {
		// The first call creates an anonymous adapter over mTrendList and attaches it; every later
		// call just calls notifyDataSetChanged.
		if (mAdapter == null) {
			mAdapter = new WcMainAdapter(mTrendList) {
				
				/**
				 * 是否显示出黑色popupWindow
				 */
				private boolean isShowBlackPopupWindow = false;
				
				/**
				 * 评论的dialog
				 */
				private Dialog mCommentDialog = null;
				
				@Override
				public void onClickUserName(int userId) {
					// While the long-press popup is up, name clicks, reply clicks and further
					// long-presses are ignored; the popup's dismiss listener clears the flag.
					if (!isShowBlackPopupWindow) {
						Map<String , Serializable> data = new HashMap<>();
						data.put("userId" , userId + "");
						ActivityManager.getInstance().start(WcUserTrendActivity.class , data);
					}
				}
				
				@Override
				public void onClickLike(final TextView tvAction , final int position) {
					// On code 2040 the current user is added to the trend's like list, marked as
					// liking and drawn by like(); on 2050 cancelLike removes them again.
					WcBizImpl biz = new WcBizImpl(new BaseBizInteface() {

						@Override
						public void onBizFinish(Message msg) {
							if (msg.what == 2040) {
								mTrendList.get(position).getLikeUserName().add(new WcLikeUserResult(0 , UserConstant.userInfo.getTruename() , UserConstant.userInfo.getId()));
								mTrendList.get(position).setFavour(true);
								like(tvAction , (TextView) mAdapter.getCommentViewMap(position).get("tvLike") , position);
							} else if (msg.what == 2050) {
								mTrendList.get(position).setFavour(false);
								cancelLike(tvAction , (TextView) mAdapter.getCommentViewMap(position).get("tvLike") , position);
							}
						}
					} , TAG);
					// The button's current text picks the request; any other text sends nothing.
					if (tvAction.getText().toString().equals("点赞")) {
						biz.like(mTrendList.get(position).getId());
					} else if (tvAction.getText().toString().equals("取消点赞")) {
						biz.cancelLike(mTrendList.get(position).getId());
					}
				}
				
				@Override
				public void wcAddCollectDynamic(WcCollectDynamic collectDynamic) {
					mBiz.addCollect(collectDynamic);
				}

				@Override
				public void onClickReply(final int position , final int rUserId , final String rUserName) {
					if (!isShowBlackPopupWindow) {
						// Scrolls the trend into view; the hint is "评论" unless a reply target name
						// is given, e.g. "回复：" plus that name.
						vLvContent.setSelection(position);
						String hint = "评论";
						if (StringUtil.getInstance().nonEmptyJudge(rUserName)) {
							hint = "回复：" + rUserName;
						}
						mCommentDialog = DialogUtil.getInstance().showCommentDialog(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// The dialog puts the typed comment text on the clicked view's
								// tag.
								String tag = (String) v.getTag();
								addReply((LinearLayout) mAdapter.getCommentViewMap(position).get("llReplys") , tag , position , rUserId , rUserName);
								mCommentDialog.dismiss();
							}
						} , hint);
					}
				}

				@Override
				public void onClickDeleteTrend(final int position) {
					DialogUtil.getInstance().showCenterAlertDialog("提示信息", "确定删除此条动态？", new String[] {"取消" , "确定"}, new DialogUtil.TextColor[] {DialogUtil.TextColor.RED , DialogUtil.TextColor.SKXX}, new DialogAlertListener() {
						
						@Override
						public void onClick(Dialog dialog, String option, int index) {
							dialog.dismiss();
							// Index 1 is "确定"; the trend is removed locally right after the delete
							// request is sent, without waiting for its result.
							if (index == 1) {
								mBiz.deleteTrend(mTrendList.get(position).getId());
								mTrendList.remove(position);
								setListView();
							}
						}
					});
				}

				@Override
				public void onLongClickReply(final TextView tvReply , final WcTrendReplyResult reply , final int position) {
					if (!isShowBlackPopupWindow) {
						View popupView = View.inflate(getActivityInstance(), R.layout.wc_black_popupwindow, null);
						final PopupWindow popupWindow = ViewUtil.getInstance().getPopupWindow(popupView);
						TextView tvCopy = (TextView) popupView.findViewById(R.id.tv_wcBlackPopupwindow_copy);
						TextView tvDelete = (TextView) popupView.findViewById(R.id.tv_wcBlackPopupwindow_delete);
						TextView tvLine = (TextView) popupView.findViewById(R.id.tv_wcBlackPopupwindow_line);
						// A negative y offset lifts the popup above the reply instead of dropping
						// it below, by the reply's height plus a fixed margin.
						popupWindow.showAsDropDown(tvReply , 0 ,  -(CalculateUtil.getInstance().dip2px(40) + 23 + tvReply.getHeight()));
						isShowBlackPopupWindow = true;
						// Delete and its divider appear only for the current user's own replies.
						if (reply.getUserId() == UserConstant.userInfo.getId()) {
							tvDelete.setVisibility(View.VISIBLE);
							tvLine.setVisibility(View.VISIBLE);
						} else {
							tvDelete.setVisibility(View.GONE);
							tvLine.setVisibility(View.GONE);
						}
						tvCopy.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								StringUtil.getInstance().copy(reply.getContent());
								DialogUtil.getInstance().showTextToast("已复制");
								popupWindow.dismiss();
							}
						});
						tvDelete.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								popupWindow.dismiss();
								WcBizImpl biz = new WcBizImpl(new BaseBizInteface() {
									
									@Override
									public void onBizFinish(Message msg) {
										// On code 2030 the reply is removed from both the view and
										// the trend's data, then the comment area is recomputed.
										if (msg.what == 2030) {
											LinearLayout llReplyLayout = (LinearLayout) mAdapter.getCommentViewMap(position).get("llReplys");
											llReplyLayout.removeView(tvReply);
											mTrendList.get(position).getTrendReplys().remove(reply);
											mAdapter.setCommentLayoutDisplay(position);
										}
									}
								} , TAG);
								biz.deleteReply(reply.getId());
							}
						});
						popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
							
							@Override
							public void onDismiss() {
								isShowBlackPopupWindow = false;
							}
						});
					}
				}
			};
			vLvContent.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 取消点赞
	 * @param tvAction	动作的按钮
	 * @param tvLike	点赞人的文本控件
	 * @param position	所在列表的位置
	 */
	private void cancelLike(TextView tvAction , TextView tvLike , int position) {
		// Copies the like list, clears the original, removes from the copy the first entry whose
		// userId is the current user, and writes the copy back; the break right after remove ends
		// the loop so the iterator is not advanced after the change.
		final List<WcLikeUserResult> likeList = new LinkedList<>();
		likeList.addAll(mTrendList.get(position).getLikeUserName());
		mTrendList.get(position).getLikeUserName().clear();
		for (WcLikeUserResult wcLikeUserResult : likeList) {
			if (wcLikeUserResult.getUserId() == UserConstant.userInfo.getId()) {
				likeList.remove(wcLikeUserResult);
				break;
			}
		}
		mTrendList.get(position).getLikeUserName().addAll(likeList);
		
		// Rebuilds the whole name list with each name clickable; e.g. [A, B] gives "A，B", and B's
		// span starts at 3 - 1 = 2 and ends at 3.
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		for (int i = 0; i < likeList.size(); i++) {
			String name = likeList.get(i).getUserName();
			if (i == 0) {
				ssb.append(name);
			} else {
				ssb.append("，" + name);
			}
			// The start comes from the builder's end because the name was just appended.
			int start = ssb.length() - name.length();
			int end = start + name.length();
			ssb.setSpan(mAdapter.getClickableSpan(likeList.get(i).getUserId()), start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		tvLike.setText(ssb);
		tvLike.setMovementMethod(mAdapter.getLinkMovementMethod());
		tvAction.setText("点赞");
		mAdapter.setCommentLayoutDisplay(position);
	}

	@Override
	protected void initData() {
		mBiz = new WcBizImpl(this , TAG);
		mTrendList = new LinkedList<>();
		try {
			// Cached rows show at once; an SQLiteException drops the cached table instead of
			// showing them.
			List<WcMainDb> dbList = DbUtil.getInstance().findAll(Selector.from(WcMainDb.class).where("mine" , "=" , UserConstant.userInfo.getId()));
			if (dbList != null) {
				for (WcMainDb db : dbList) {
					mTrendList.add(db.toWcMainResult());
				}
			}
		} catch (SQLiteException e) {
			try {
				DbUtil.getInstance().dropTable(WcMainDb.class);
			} catch (DbException e1) {
				e1.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Asks for page 1; when it arrives, onBizFinish clears the cached rows before adding the
		// fresh ones.
		mBiz.getAllTrendsList(mPage , PAGE_SIZE);
		
		List<WcTrendMsgDb> list = TrendMsgManager.getInstance().getTrendDbList();
		for (WcTrendMsgDb wcTrendMsgDb : list) {
			if (!wcTrendMsgDb.isRedDotRead()) {
				mUnreadMsgNum ++;
			}
		}
		// With no unread messages the header is removed; otherwise the list is non-empty, and its
		// last entry supplies the sender shown.
		if (mUnreadMsgNum == 0) {
			vLvContent.removeHeaderView(vHeadView);
		} else {
			WcTrendMsgDb trendDb = list.get(list.size() - 1);
			setHeadView(trendDb);
		}
		
		mRefreshReceiver = new RefreshReceiver();
		IntentFilter filter = new IntentFilter(ACTION_REFRESH);
		registerReceiver(mRefreshReceiver , filter);
	}

	/**
	 * Avatar is set only if the profile provider knows the sender; the text is "新消息" for one
	 * message, else e.g. "3条新消息"; removing before adding keeps a single header and brings it back
	 * after a click removed it.
	 */
	private void setHeadView(WcTrendMsgDb trendDb) {
		EaseUser user = HxUserProfileProvider.getInstance().getUser(trendDb.getFromId() + "");
		if (user != null) {
			vIvHeadFace.setImageUrl(user.getAvatar());
		}
		vTvHeadNum.setText(mUnreadMsgNum == 1 ? "新消息" : mUnreadMsgNum + "条新消息");
		vLvContent.removeHeaderView(vHeadView);
		vLvContent.addHeaderView(vHeadView);
	}

	@Override
	public void onBizFinish(Message msg) {
		// Every result first stops the refresh and load indicators and hides the title gif.
		vSllLayout.setRefreshing(false);
		vSllLayout.setLoading(false);
		vGifLoad.setVisibility(View.GONE);
		switch (msg.what) {
			case 2010 : 
				List<WcMainResult> list = (List<WcMainResult>) msg.obj;
				// Page 1 replaces the list, later pages append; msg.arg1 is the total count onLoad
				// compares against.
				if (mPage == 1) {
					mTrendList.clear();
				}
				mTrendList.addAll(list);
				
				setViewDisplay(false);
				
				mTotalCount = msg.arg1;
				break;
			case 2011 :
			case 2012 :
				// A failed load-more gives its page back, so the next one asks for it again.
				if (mPage > 1) mPage--;
				break;
			case 2110 :
				// Codes 2110 to 2112 report the collect request; 2111 shows the returned text when
				// it is non-empty.
				DialogUtil.getInstance().showTextToast("收藏成功");
				break;
			case 2111 : 
				String content = (String) msg.obj;
				if (content != null && !"".equals(content)) {
					DialogUtil.getInstance().showTextToast(content);
				} else {
					DialogUtil.getInstance().showTextToast("收藏失败");
				}
				break;
			case 2112 :
				DialogUtil.getInstance().showTextToast("收藏失败");
				break;
		}
	}

	/**
	 * 点赞
	 * @param tvLike	点赞人的文本控件
	 * @param position	所在列表的位置
	 */
	private void like(TextView tvAction , TextView tvLike , int position) {
		// Appends the current user's name to the text already shown, with "，" before it unless the
		// text is empty; e.g. "A" becomes "A，Me", and the span covers 4 - 2 = 2 to 4.
		SpannableStringBuilder ssb = new SpannableStringBuilder(tvLike.getText());
		String trueName = UserConstant.userInfo.getTruename();
		if (ssb.length() == 0) {
			ssb.append(trueName);
		} else {
			ssb.append("，" + trueName);
		}
		int start = ssb.length() - trueName.length();
		int end = start + trueName.length();
		ssb.setSpan(mAdapter.getClickableSpan(UserConstant.userInfo.getId()), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvLike.setText(ssb);
		tvLike.setMovementMethod(mAdapter.getLinkMovementMethod());
		tvAction.setText("取消点赞");
		mAdapter.setCommentLayoutDisplay(position);
	}

	/**
	 * 添加回复动态
	 * @param llReply	回复容器
	 * @param s		回复内容
	 */
	private void addReply(final LinearLayout llReply , final String s , final int position , final int rUserId , final String rUserName) {
		// Sends the reply; on code 2020 a reply with msg.arg1 as its id is drawn into the reply
		// container, added to the trend's data, and the comment area is recomputed.
		new WcBizImpl(new BaseBizInteface() {
			
			@Override
			public void onBizFinish(Message msg) {
				if (msg.what == 2020) {
					WcTrendReplyResult reply = new WcTrendReplyResult(msg.arg1, s, 0, UserConstant.userInfo.getId(), UserConstant.userInfo.getTruename(), rUserId , rUserName);
					mAdapter.setReplyLayout(reply, llReply , position);
					mTrendList.get(position).getTrendReplys().add(reply);
					mAdapter.setCommentLayoutDisplay(position);
				}
			}
		} , TAG).addReply(mTrendList.get(position).getId(), s, rUserId);
	}

	@Override
	public void onClick(Dialog dialog, String option, int index) {
		Map<String , Serializable> data = new HashMap<>();
		
		switch (index) {
		case 0 :
			data.put("publishType" , PUBLISH_TEXT_DYNAMIC);
			ActivityManager.getInstance().start(WcPublishDynamicActivity.class , data);
			break;
		case 1 : 
			addPictures();
			break;
		case 2 :
			mImageFile = FileUtil.getInstance().newImgFile();
			ImageUtil.getInstance().getPictureForCamera(this, mImageFile, REQUEST_CODE_CAMERA);
			break;
		}
		dialog.dismiss();
	}

	@Override
	public boolean onLoad() {
		// Returns false when the list already holds mTotalCount or more rows, which is also the
		// case before the first page arrives, since mTotalCount starts at 0; e.g. with a total of
		// 45 and 40 rows, mPage goes to 3 and that page is requested.
		if (mTrendList.size() >= mTotalCount) {
			return false;
		} else {
			mPage ++;
			mBiz.getAllTrendsList(mPage, PAGE_SIZE);
			return true;
		}
	}

	@Override
	public void onRefresh() {
		// Resetting to page 1 makes the next 2010 result clear the list before adding.
		mPage = 1;
		mBiz.getAllTrendsList(mPage, PAGE_SIZE);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the camera file path only when a capture is pending.
		if (mImageFile != null) outState.putString("imageFile", mImageFile.getPath());
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		String imagePath = savedInstanceState.getString("imageFile");
		if (imagePath != null) mImageFile = new File(imagePath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful capture reaches the publish screen; a cancelled one removes the file.
		if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
			String picPath = mImageFile.getPath();
			Map<String , Serializable> map = new HashMap<>();
			if (resultCode != Activity.RESULT_OK) {
				if (mImageFile.exists()) {
					mImageFile.delete();
				}
				picPath = "";
			}
			map.put("publishType" , PUBLISH_CAMERA_DYNAMIC);
			map.put("pictures" , picPath);
			ActivityManager.getInstance().start(WcPublishDynamicActivity.class, map);
		} else if (requestCode == REQUEST_CODE_CAMERA && mImageFile != null && mImageFile.exists()) {
			mImageFile.delete();
		}
	}
	
	private void addPictures() {
		// Registers a static submit listener before starting the album picker; the picker is told
		// 0 already chosen and at most 9.
		CommonAlertAlbumActivity.setOnClickSubmitListener(new CommonAlertAlbumActivity.OnClickSubmitListener() {
			
			@Override
			public void onClick(Activity activity , List<String> pathList) {
				// Finishes the picker first, then joins the paths with commas, e.g. [a, b, c]
				// gives "a,b,c", for the publish screen.
				activity.finish();
				Map<String , Serializable> data = new HashMap<>();
				StringBuilder builder = new StringBuilder();
				for (int i = 0; i < pathList.size(); i++) {
					if (i == pathList.size() - 1) {
						builder.append(pathList.get(i));
					} else {
						builder.append(pathList.get(i) + ",");
					}
				}
				String picPath = builder.toString();
				data.put("publishType" , PUBLISH_PICTURE_DYNAMIC);
				data.put("pictures" , picPath);
				ActivityManager.getInstance().start(WcPublishDynamicActivity.class, data);
			}
		});
		Map<String , Serializable> data = new HashMap<>();
		data.put("hasNum" , 0);
		data.put("maxNum" , 9);
		ActivityManager.getInstance().start(CommonAlertAlbumActivity.class, data);
	}

	@Override
	public void onNewMsg(WcTrendMsgDb trendDb) {
		// Each new message raises the count and redraws the header with that sender.
		mUnreadMsgNum ++;
		setHeadView(trendDb);
	}

	@Override
	public void onRedDotNumChange(int num) {
		// Only stores the count; the header text changes on the next setHeadView call.
		this.mUnreadMsgNum = num;
	}
	
	/**
	 * Shows the refresh spinner, then takes the same path as a pull-to-refresh.
	 */
	class RefreshReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			vSllLayout.setRefreshing(true);
			onRefresh();
		}
		
	}

}
