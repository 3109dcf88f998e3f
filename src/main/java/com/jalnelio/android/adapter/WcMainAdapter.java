/*
 * Renders a social feed of posts in a list adapter, building each row's content freshly on every
 * bind: text with an expand/collapse toggle, a single image or an image grid, an optional location
 * link, and a footer with post time, likers, replies, a like/reply popup and a delete action.
 * getView drives the build; getReplyView records each row's footer views by position in
 * mCommentViewMap, so a subclass can later call setCommentLayoutDisplay or getCommentViewMap after
 * a like or reply changes. Taps on names, replies, likes, deletes and "collect" actions go to
 * abstract callbacks that a subclass supplies. Image taps open a pager and map taps open a
 * location screen through ActivityManager.
 */
package com.jalnelio.android.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.activity.BaseActivity;
import com.jalnelio.android.activity.CommonSeeLocationActivity;
import com.jalnelio.android.bean.common.QcMapInfoEntity;
import com.jalnelio.android.bean.param.WcCollectDynamic;
import com.jalnelio.android.bean.result.WcLikeUserResult;
import com.jalnelio.android.bean.result.WcMainResult;
import com.jalnelio.android.bean.result.WcPicResult;
import com.jalnelio.android.bean.result.WcTrendReplyResult;
import com.jalnelio.android.constant.UserConstant;
import com.jalnelio.android.custom.LinkTouchMovementMethod;
import com.jalnelio.android.custom.TouchableSpan;
import com.jalnelio.android.manager.ActivityManager;
import com.jalnelio.android.util.CalculateUtil;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.LogUtil;
import com.jalnelio.android.util.StringUtil;
import com.jalnelio.android.util.ViewUtil;
import com.jalnelio.android.view.UrlImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.senab.photoview.ImagePagerActivity;

/**
 * A concrete subclass must supply the six abstract callbacks at the end of the class; the adapter
 * only builds views and forwards user actions to them.
 */
public abstract class WcMainAdapter extends BaseAdapter {

	/**
	 * Starts at 15 and is multiplied by CONTENT_TEXT_MAX_LINE in the constructor, so at run time
	 * it is 15 * 6 = 90 characters: content longer than that gets the 全文 toggle.
	 */
	private int CONTENT_TEXT_MAX_NUM = 15;							// 显示几个字，以便于显示全文
	private static final int CONTENT_TEXT_MAX_LINE = 6;					// 最多显示几行
	
	private List<WcMainResult> data;
	
	/** 记录评论列表各控件的View,包括 分隔线、赞、点赞、回复 等等 */
	private Map<Integer, Map<String, View>> mCommentViewMap;		// key:item position;value:map--key=视图名称;value=view
	
	public WcMainAdapter(List<WcMainResult> data) {
		this.data = data;
		// Runs once per adapter instance; because the field is not static, each new adapter starts
		// again from 15.
		CONTENT_TEXT_MAX_NUM = CONTENT_TEXT_MAX_NUM * CONTENT_TEXT_MAX_LINE;
		mCommentViewMap = new HashMap<Integer, Map<String,View>>();
	}
	
	/** 获取评论的点赞、回复等View */
	public Map<String, View> getCommentViewMap(int position){
		// Returns null for a position whose row has not been bound yet, since this is a plain
		// HashMap lookup.
		return mCommentViewMap.get(position);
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
		// The position doubles as the id, so ids are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Standard holder pattern: only the three fixed views are looked up once per inflated row;
		// everything else is built again on every bind.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(BaseActivity.getActivityInstance(), R.layout.wc_main_item, null);
			holder.ivFace = (UrlImageView) convertView.findViewById(R.id.iv_wcMainItem_face);
			holder.llContent = (LinearLayout) convertView.findViewById(R.id.ll_wcMainItem_content);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_wcMainItem_name);

			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder) convertView.getTag();
		
		final WcMainResult item = data.get(position);
		
		// Needed because recycled rows still hold the content, media, map and footer views added
		// for their previous item; without this they would pile up.
		holder.llContent.removeAllViews();
		// 赋值
		holder.ivFace.setImageUrl(item.getFace(), R.drawable.default_face, R.drawable.default_face);
		holder.tvName.setText(item.getTruename());
		// 动态的文字内容
		holder.llContent.addView(getContentTextView(item));
		// 如果有图片或视频，就添加gridview
		View iv = getTypeView(item);
		if(iv != null)
			holder.llContent.addView(iv);
		/*
		 * 如果有地图：
		 * 1、获取地图View
		 */
		if(item.getShowMap() == 1){
			View viewMap = getMapTextView(item);
			holder.llContent.addView(viewMap);								// 添加到线性布局中
		}
		// 回复View--分隔线、点赞、赞人、回复人
		holder.llContent.addView(getReplyView(item, position));
		
		// Both the avatar and the name route to the same callback with the post author's id.
		holder.ivFace.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onClickUserName(item.getUserId());
			}
		});
		holder.tvName.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onClickUserName(item.getUserId());
			}
		});

		return convertView;
	}
	
	/** 获取内容中的地图显示--在TextView内容的下方显示 */
	private View getMapTextView(final WcMainResult item){
		TextView tvMap = new TextView(BaseActivity.getActivityInstance());
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvMap.setLayoutParams(lp);
		tvMap.setTextSize(13);
		tvMap.setTextColor(Color.parseColor("#00ABED"));
		int pad = CalculateUtil.getInstance().dip2px(4);
		// Top padding is the 4 dp value plus 10 extra pixels, giving a little more space above the
		// location text than on its other sides.
		tvMap.setPadding(0, pad + 10, pad, pad);
		tvMap.setText(item.getMapAddress());						// 显示位置内容
		tvMap.setBackgroundResource(R.drawable.relative_layout_bg_selector);
		// 点击查看位置
		tvMap.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					// The coordinate string is read as "longitude,latitude": for "116.4,39.9" lat
					// becomes 39.9 and lng 116.4. If parsing or indexing throws, the exception is
					// caught and the tap simply starts nothing.
					String xy = item.getMapXY();
					String[] xyArray = xy.split(",");
					double lat = Double.parseDouble(xyArray[1]);
					double lng = Double.parseDouble(xyArray[0]);
					QcMapInfoEntity mapinfo = new QcMapInfoEntity(lat, lng, item.getMapAddress());
					LogUtil.d("位置信息", mapinfo.toString());
					Map<String, Serializable> data = new HashMap<String, Serializable>();
					data.put("mapInfo", mapinfo);
					ActivityManager.getInstance().start(CommonSeeLocationActivity.class, data);
				} catch (Exception e) {
				}
			}
		});

		return tvMap;
	}

	/** 获取内容的显示--全文/收起 */
	private View getContentTextView(final WcMainResult item){
		View view = View.inflate(BaseActivity.getActivityInstance(), R.layout.wc_main_item_textcontent, null);
		final TextView tvContent = (TextView) view.findViewById(R.id.tv_wcMainItemTextContent_content);
		final TextView tvFullText = (TextView) view.findViewById(R.id.tv_wcMainItemTextContent_fullText);
		tvContent.setText(item.getContent());
		// 加载更多的蓝色字样--判断是否需要显示
		if(item.getContent().length() > CONTENT_TEXT_MAX_NUM){
			tvFullText.setVisibility(View.VISIBLE);
			tvContent.setMaxLines(CONTENT_TEXT_MAX_LINE);				// 最大显示行数设置
		}
		else{
			tvFullText.setVisibility(View.GONE);
		}
		tvFullText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The toggle reads its own label to decide the state, so the first tap expands
				// only if the layout's label starts as 全文; the label is then flipped to 收起 and
				// back.
				if(tvFullText.getText().toString().equals("全文")){
					tvContent.setMaxLines(Integer.MAX_VALUE);			// 不限制最大显示行数
					tvFullText.setText("收起");
				}
				else{
					tvContent.setMaxLines(CONTENT_TEXT_MAX_LINE);
					tvFullText.setText("全文");
				}
			}
		});
		// Long-pressing the text opens a small popup with copy and a second button relabelled 收藏;
		// returning true consumes the long press so no click follows it.
		tvContent.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(final View v) {
				View viewW = View.inflate(BaseActivity.getActivityInstance(), R.layout.wc_black_popupwindow, null);
				final PopupWindow popupWindow = ViewUtil.getInstance().getPopupWindow(viewW);
				TextView tvCopy = (TextView) viewW.findViewById(R.id.tv_wcBlackPopupwindow_copy);
				TextView tvCollect = (TextView) viewW.findViewById(R.id.tv_wcBlackPopupwindow_delete);
				tvCollect.setText("收藏");
				int top = CalculateUtil.getInstance().dip2px(40) + 23;
				// showAsDropDown places the popup below the anchor; the negative y offset of the
				// anchor height plus 40 dp and 23 px lifts it above the text instead.
				popupWindow.showAsDropDown(v, 0, -(top+v.getHeight()));
				tvCopy.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						StringUtil.getInstance().copy(tvContent.getText().toString());
						DialogUtil.getInstance().showTextToast("已复制");
						popupWindow.dismiss();
					}
				});
				tvCollect.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						WcCollectDynamic wcCollectDynamic = new WcCollectDynamic();
						wcCollectDynamic.settUserId(item.getUserId());
						wcCollectDynamic.setContent(item.getContent());
						// Collecting from the text popup always records type 0 (text) with the
						// post content.
						wcCollectDynamic.setType(0);		// 0文本 1图片 2视频
						if("".equals(item.getVideo()))
							wcCollectDynamic.setUrl("");
						else
							wcCollectDynamic.setUrl("");
						wcAddCollectDynamic(wcCollectDynamic);
						popupWindow.dismiss();
					}
				});
				return true;
			}
		});
		return view;
	}
	
	/** 获取添加控件的View--显示图片_单个 */
	private View getTypeView(final WcMainResult item){
		// Picks the layout: a type-1 post with more than one picture is promoted to 2 (grid); with
		// exactly one picture it stays 1 and is shown at 200 dp uncropped; any other post type is
		// used as is, and types other than 1 and 2 get no media view (null).
		int type = 1;
		if(item.getType() == 1){
			List<WcPicResult> pics = item.getPics();
			if(pics.size() > 1)							// 1个图片时，显示不同的样式
				type = 2;
		}
		else
			type = item.getType();
		View view = null;
		switch (type) {
			case 1:													// 分享一张图
				// A type-1 post with an empty picture list yields null, which getView skips.
				if(!item.getPics().isEmpty())
					view = getTypeViewBy1Image(item, item.getPics().get(0), 200, false);
				break;
			case 2:													// 分享多张图
				view = getTypeViewBy9Image(item);
				break;
			default:
				break;
		}
		
		return view;
	}
	
	/** 获取添加控件的View--4张图片显示 ，其余的不处理 */
	@SuppressWarnings("unused")
	private View getTypeViewBy4Image(final WcMainResult item){
		View view = View.inflate(BaseActivity.getActivityInstance(), R.layout.wc_gridview, null);
		GridLayout gv = (GridLayout) view.findViewById(R.id.gc_wcGridView);
		// Two-column variant of the grid below, using half of the available width per cell.
		gv.setColumnCount(2);
		int width = CalculateUtil.getInstance().getDisplayWidth();
		int space = CalculateUtil.getInstance().dip2px(85);
		int wantedWidth = width-space;
		wantedWidth = wantedWidth / 2;
		for(int i=0;i<item.getPics().size();i++){
			gv.addView(getTypeViewBy1Image(item, item.getPics().get(i), CalculateUtil.getInstance().px2dip(wantedWidth), true));
		}
		return view;
	}
	
	/** 获取添加控件的View--9张图片显示 ，其余的不处理 */
	private View getTypeViewBy9Image(final WcMainResult item){
		View view = View.inflate(BaseActivity.getActivityInstance(), R.layout.wc_gridview, null);
		GridLayout gv = (GridLayout) view.findViewById(R.id.gc_wcGridView);
		// Three columns; each cell is (display width - 85 dp) / 3 in pixels, converted back to dp
		// because getTypeViewBy1Image converts its width argument from dp to px. Example: 1080 px
		// wide with 85 dp = 255 px gives 825 / 3 = 275 px per cell.
		gv.setColumnCount(3);
		int width = CalculateUtil.getInstance().getDisplayWidth();
		int space = CalculateUtil.getInstance().dip2px(85);
		int wantedWidth = width-space;
		wantedWidth = wantedWidth / 3;
		// Every picture is added, so more than nine simply continue onto further rows of three.
		for(int i=0;i<item.getPics().size();i++){
			gv.addView(getTypeViewBy1Image(item, item.getPics().get(i), CalculateUtil.getInstance().px2dip(wantedWidth), true));
		}
		return view;
	}
	
	/** 获取添加图片的视图--单个,点击的时候显示图片 */
	private View getTypeViewBy1Image(final WcMainResult item, final WcPicResult picItem, int wantedWidth, boolean isCrop){
		View view = View.inflate(BaseActivity.getActivityInstance(), R.layout.wc_imageview, null);
		UrlImageView iv = (UrlImageView) view.findViewById(R.id.iv_wcImageView);
		// wantedWidth arrives in dp; width is the pixel size used both for the minimum view size
		// and for the image request, giving square cells.
		int width = CalculateUtil.getInstance().dip2px(wantedWidth);
		int aliCrop = 0;
		// Grid cells (isCrop true) get a grey placeholder background and request a cropped image
		// (aliCrop 1); the single-image case keeps aspect ratio and aligns to the start with
		// FIT_START.
		if(isCrop){
			iv.setBackgroundColor(Color.parseColor("#e1e1e1"));
			aliCrop = 1;
		}
        else{
        	iv.setScaleType(ScaleType.FIT_START);
        }
		iv.setMinimumHeight(width);
		iv.setMinimumWidth(width);
		// Appends sizing parameters for the image service to the picture URL, so each cell
		// downloads at roughly its displayed pixel size.
		String url = picItem.getPic() + StringUtil.getInstance().getAliImageParam(width, width, aliCrop, isCrop);
		iv.setImageUrl(url);
		//点击放大图片
		/*如有多张图片，放大显示 前后滑动显示图片*/
		iv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The pager receives all of the post's picture URLs, not only the tapped one, plus
				// the tapped picture's index so it opens at that image and can swipe to the
				// others.
				ArrayList<String> pics = new ArrayList<String>();
				for (int i = 0; i < item.getPics().size(); i++)
					pics.add(item.getPics().get(i).getPic());
				Map<String, Serializable> data = new HashMap<String, Serializable>();
				data.put("image_urls", pics);
				// indexOf uses equals on WcPicResult, so the index is that of the first matching
				// picture entry.
				data.put("image_index", item.getPics().indexOf(picItem));
				data.put("EXTRA_USER_ID", item.getUserId());
				ActivityManager.getInstance().start(ImagePagerActivity.class, data);
			}
		});
		//长按图片显示窗口--收藏
		iv.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(final View v) {
				View viewW = View.inflate(BaseActivity.getActivityInstance(), R.layout.wc_black_popupwindow, null);
				final PopupWindow popupWindow = ViewUtil.getInstance().getPopupWindow(viewW);
				TextView tvCopy = (TextView) viewW.findViewById(R.id.tv_wcBlackPopupwindow_copy);
				TextView tvDelete = (TextView) viewW.findViewById(R.id.tv_wcBlackPopupwindow_delete);
				TextView tvLine = (TextView) viewW.findViewById(R.id.tv_wcBlackPopupwindow_line);
				// Reuses the black popup layout but turns its first button into 收藏 and hides the
				// delete button and divider, leaving a single action.
				tvCopy.setText("收藏");
				tvDelete.setVisibility(View.GONE);
				tvLine.setVisibility(View.GONE);
				tvCopy.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						WcCollectDynamic wcCollectDynamic = new WcCollectDynamic();
						wcCollectDynamic.settUserId(item.getUserId());
						wcCollectDynamic.setContent("");
						// A post with an empty video string is collected as an image (type 1) with
						// this picture's URL; otherwise as a video (type 2) with the post's video
						// URL.
						wcCollectDynamic.setType("".equals(item.getVideo()) ? 1 : 2);		// 0文本 1图片 2视频
						if("".equals(item.getVideo()))
							wcCollectDynamic.setUrl(picItem.getPic());
						else
							wcCollectDynamic.setUrl(item.getVideo());
						wcAddCollectDynamic(wcCollectDynamic);
						popupWindow.dismiss();
					}
				});
				int top = CalculateUtil.getInstance().dip2px(40) + 23;
				popupWindow.showAsDropDown(v, 0, -(top+v.getHeight()));
				return true;
			}
		});
		return view;
	}
	
	/** 获取添加评论的点赞、回复的View */
	private View getReplyView(final WcMainResult item, final int position){
		View view = View.inflate(BaseActivity.getActivityInstance(), R.layout.wc_main_item_comment, null);
		TextView tvTime = (TextView) view.findViewById(R.id.tv_wcMainItemComment_time);			// 发表时间
		TextView tvLike = (TextView) view.findViewById(R.id.tv_wcMainItemComment_like);			// 赞人
		TextView tvDelete = (TextView) view.findViewById(R.id.tv_wcMainItemComment_delete);		// 删除动态
		final View vLine = view.findViewById(R.id.v_wcMainItemComment_line);						// 分隔线
		ImageView ivComment = (ImageView) view.findViewById(R.id.iv_wcMainItemComment_comment);	// 点赞、回复按钮
		ImageView ivLike = (ImageView) view.findViewById(R.id.iv_wcMainItemComment_like);			// 点赞人
		final RelativeLayout rlComment = (RelativeLayout) view.findViewById(R.id.rl_wcMainItemComment_reply);
		final LinearLayout llReplys = (LinearLayout) view.findViewById(R.id.ll_wcMainItemComment_comment);		// 回复
		// 记录评论Views
		Map<String, View> viewMap = new HashMap<String, View>();
		viewMap.put("vLine", vLine);		
		viewMap.put("ivLike", ivLike);		
		viewMap.put("rlComment", rlComment);	
		viewMap.put("llReplys", llReplys);
		viewMap.put("tvLike", tvLike);
		mCommentViewMap.put(position, viewMap);
		
		tvTime.setText(item.getPostTime());
		
		// The whole like/reply box is hidden only when both the liker list and the reply list are
		// null or empty.
		if((item.getLikeUserName() == null || item.getLikeUserName().isEmpty() ) &&
				(item.getTrendReplys() == null || item.getTrendReplys().isEmpty() ))
			rlComment.setVisibility(View.GONE);
		if(item.getLikeUserName() != null && !item.getLikeUserName().isEmpty()){						// 赞人的显示
			ivLike.setVisibility(View.VISIBLE);
			tvLike.setVisibility(View.VISIBLE);
			setLikeTextViewText(item.getLikeUserName(), tvLike);
		}
		else{
			ivLike.setVisibility(View.GONE);
			tvLike.setVisibility(View.GONE);
			// The divider separates likers from replies, so it is hidden whenever either section
			// is missing.
			vLine.setVisibility(View.GONE);
		}
		if(item.getTrendReplys() != null && !item.getTrendReplys().isEmpty()){							// 回复人的显示
			for(WcTrendReplyResult reply : item.getTrendReplys()){
				// Each reply becomes its own TextView appended to llReplys, so the child count
				// later tells setCommentLayoutDisplay whether replies exist.
				setReplyLayout(reply, llReplys, position);
			}
		}
		else{
			vLine.setVisibility(View.GONE);
			llReplys.setVisibility(View.GONE);
		}
		
		/* 点赞、回复 */
		setCommentPopupWindow(ivComment, tvLike, llReplys, position, rlComment, vLine, ivLike, item);
		
		tvDelete.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onClickDeleteTrend(position);
			}
		});
		
		// The delete action is shown only when the post's author id equals the logged-in user's
		// id.
		if(item.getUserId() == UserConstant.userInfo.getId())
			tvDelete.setVisibility(View.VISIBLE);
		else
			tvDelete.setVisibility(View.GONE);
		
		return view;
	}
	
	/** 点赞和回复弹出框 */
	private void setCommentPopupWindow(ImageView ivComment, TextView tvLikeName, LinearLayout llReplys, final int position, RelativeLayout rlComment, View vLine, ImageView ivLike, final WcMainResult item){
		// A new popup is inflated for every bind, and the listeners capture this row's position
		// and item.
		View viewW = View.inflate(BaseActivity.getActivityInstance(), R.layout.wc_comment_popupwindow, null);
		final PopupWindow popupWindow = ViewUtil.getInstance().getPopupWindow(viewW);
		final TextView tvLike = (TextView) viewW.findViewById(R.id.tv_wcCommentPopupwindow_like);
		TextView tvComment = (TextView) viewW.findViewById(R.id.tv_wcCommentPopupwindow_comment);
		popupWindow.setAnimationStyle(R.style.leftRightPopupWindowAnim);
		ivComment.setOnClickListener(new OnClickListener() {	// 点击了回复
			public void onClick(View v) {
				// The popup is shifted left by 150 dp, or 185 dp when the label is not 点赞 (i.e.
				// 取消点赞), to make room for the longer text, and up by 45 dp to sit beside the
				// button.
				int dx = 150;
				String cancelLike = tvLike.getText().toString();
				if(!cancelLike.equals("点赞"))
					dx = 185;
				popupWindow.showAsDropDown(v, -CalculateUtil.getInstance().dip2px(dx), -CalculateUtil.getInstance().dip2px(45));
			}
		});
		String likeStr = "点赞";
		// The initial label reflects whether the current user already likes the post.
		if(item.isFavour())
				likeStr = "取消点赞";
		tvLike.setText(likeStr);
		tvLike.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
				// The popup is dismissed before the callback, which receives the label view so the
				// subclass can update it after the like request.
				onClickLike(tvLike, position);	// 点赞
			}
		});
		tvComment.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
				// Passing 0 and null means a reply to the post itself rather than to a specific
				// user.
				onClickReply(position, 0, null);
			}
		});
	}
	
	/** 评论、点赞整体显示判定 */
	public void setCommentLayoutDisplay(Map<String, View> map){
		RelativeLayout viewCommentLayout = (RelativeLayout) map.get("rlComment");
		LinearLayout llReply = (LinearLayout) map.get("llReplys");
		View vLine = (View) map.get("vLine");
		TextView tvLikeName = (TextView) map.get("tvLike");
		ImageView ivLike = (ImageView) map.get("ivLike");
		// Decides from what is currently displayed rather than from the data: reply child count
		// and liker text length. The four branches cover every combination, and the divider is
		// visible only when both are present.
		if(llReply.getChildCount() == 0 && tvLikeName.getText().length() == 0)
			viewCommentLayout.setVisibility(View.GONE);
		else if(llReply.getChildCount() != 0 && tvLikeName.getText().length() == 0){			// 没有点赞人的显示
			viewCommentLayout.setVisibility(View.VISIBLE);
			llReply.setVisibility(View.VISIBLE);
			vLine.setVisibility(View.GONE);
			tvLikeName.setVisibility(View.GONE);
			ivLike.setVisibility(View.GONE);
		}
		else if(llReply.getChildCount() == 0 && tvLikeName.getText().length() != 0){			// 没有回复人的显示
			viewCommentLayout.setVisibility(View.VISIBLE);
			llReply.setVisibility(View.GONE);
			vLine.setVisibility(View.GONE);
			tvLikeName.setVisibility(View.VISIBLE);
			ivLike.setVisibility(View.VISIBLE);
		}
		else if(llReply.getChildCount() != 0 && tvLikeName.getText().length() != 0){
			viewCommentLayout.setVisibility(View.VISIBLE);
			llReply.setVisibility(View.VISIBLE);
			vLine.setVisibility(View.VISIBLE);
			tvLikeName.setVisibility(View.VISIBLE);
			ivLike.setVisibility(View.VISIBLE);
		}
	}
	
	/** 评论、点赞整体显示判定 */
	public void setCommentLayoutDisplay(int position){
		// Works only for a position whose row has been bound, since the map entry is created in
		// getReplyView.
		Map<String, View> map = mCommentViewMap.get(position);
		setCommentLayoutDisplay(map);
	}

	/** 添加回复布局 */
	public void setReplyLayout(final WcTrendReplyResult reply, LinearLayout layout, final int position){
		final TextView textView = new TextView(BaseActivity.getActivityInstance());
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(lp);
		textView.setTextSize(15);
		textView.setTextColor(Color.parseColor("#666666"));

		// Builds "name 回复 rName：content" when there is a replied-to user, else "name：content".
		// Example: name A, rName B, content hi gives "A 回复 B：hi"; name span 0-1, rName span 5-6,
		// content span 7-9.
		String content = "：" + reply.getContent();
		String name = reply.getUserName();
		String rName = reply.getrUserName();
		final int userId = reply.getUserId();
		String replyStr = "";
		if(StringUtil.getInstance().nonEmptyJudge(rName))
			replyStr = name + " 回复 " + rName + content;
		else
			replyStr = name + content;
		SpannableStringBuilder ssb = new SpannableStringBuilder(replyStr);
		int start = 0;
		int end = name.length();
		// 评论人
		if(StringUtil.getInstance().nonEmptyJudge(rName)){	// 有被回复人时添加被回复人事件
			// The search for rName starts after the author's name, so a replied-to name that also
			// appears inside the author's name is not matched there.
			int rStart = replyStr.indexOf(rName, end);
			int rEnd = rStart+rName.length();
			ssb.setSpan(getClickableSpan(reply.getrUserId()), rStart, rEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		ssb.setSpan(getClickableSpan(userId), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The content is always the tail of the string, so its start is the total length minus the
		// content length.
		int contentStart = replyStr.length() - reply.getContent().length();
		int contentEnd = contentStart + reply.getContent().length();
		TouchableSpan innerClickableSpan = new TouchableSpan(Color.parseColor("#666666"), Color.parseColor("#666666"), Color.parseColor("#C9C9C9")) {
			public void onClick(View v) {
				// Tapping someone else's reply starts a reply to that user; tapping one's own
				// reply behaves like a long press.
				if(reply.getUserId() != UserConstant.userInfo.getId()){
					onClickReply(position, reply.getUserId(), reply.getUserName());
				}
				else
					onLongClickReply(textView, reply, position);
			}
		};
		ssb.setSpan(innerClickableSpan, contentStart, contentEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		textView.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View v) {
				onLongClickReply(textView, reply, position);
				return true;
			}
		});
		textView.setText(ssb);
		// 设置点击监听时需调用该函数
		textView.setMovementMethod(getLinkMovementMethod());
		
		layout.addView(textView);
	}
	
	/** 添加点赞人View--要将多个对象组合成SpannableStringBuilder方式 */
	private void setLikeTextViewText(List<WcLikeUserResult> likeUserList, TextView tvLike){
		StringBuilder sb = new StringBuilder();
		// Joins liker names with a full-width comma, none after the last: ["Li", "Wang"] becomes
		// "Li，Wang".
		for(int i=0;i<likeUserList.size();i++){
			WcLikeUserResult likeUser = likeUserList.get(i);
			if(i != likeUserList.size()-1)
				sb.append(likeUser.getUserName()+"，");
			else
				sb.append(likeUser.getUserName());
		}
		SpannableStringBuilder ssb = new SpannableStringBuilder(sb);
		String names = ssb.toString();
		// Splits the joined string back and pairs each piece with the liker at the same index,
		// finding its position with indexOf from the end of the previous name so that repeated
		// names get separate spans; for "Li，Wang" the spans are 0-2 and 3-7.
		List<String> nameList = StringUtil.getInstance().splitString(sb.toString(), "，");
		int from = 0;
		for(int i=0;i<nameList.size();i++){
			WcLikeUserResult item = likeUserList.get(i);
			String name = nameList.get(i);
			int start = names.indexOf(name, from);
			int end = start+name.length();
			from = end;
			ssb.setSpan(getClickableSpan(item.getUserId()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		tvLike.setText(ssb);
		tvLike.setMovementMethod(getLinkMovementMethod());
	}
	
	/** 添加人员的点击事件监听 */
	public TouchableSpan getClickableSpan(final int userId) {
		// Each person span forwards taps to onClickUserName with the id captured here.
		return new TouchableSpan(Color.parseColor("#00ABED"), Color.parseColor("#00ABED"), Color.parseColor("#C9C9C9")){
			public void onClick(View v) {
				onClickUserName(userId);
			}
		};
	}
	
	/** 解决长按Textview生成的对象中带超链接无法触发长按事件的问题 */
	public LinkMovementMethod getLinkMovementMethod() {
		// A new instance is returned on every call, one per TextView that needs span clicks.
		LinkMovementMethod linkMovementMethod = new LinkTouchMovementMethod();
		return linkMovementMethod;
	}
	
	/** 点击人员名称 */
	public abstract void onClickUserName(int userId);
	
	/** 长按回复内容/点击回复人弹出层--回复 */
	public abstract void onLongClickReply(TextView textView, WcTrendReplyResult reply, int position);
	
	/** 点击回复的户主名称后，弹出回复层--回复 */
	public abstract void onClickReply(int position, int mUserId, String mUserName);
	
	/** 是否成功点赞/取消成功之后要重新进行设置view可见性 */
	public abstract void onClickLike(TextView tvLike, final int position);
	
	/** 删除一条动态 */
	public abstract void onClickDeleteTrend(final int position);
	
	/** 添加收藏，提交后台 */
	public abstract void wcAddCollectDynamic(WcCollectDynamic dynamic);
	
	/**
	 * Caches only the three views that persist across binds; the content container is cleared and
	 * refilled in getView.
	 */
	class ViewHolder{
		UrlImageView ivFace;
		TextView tvName;
		LinearLayout llContent;
	}
}
