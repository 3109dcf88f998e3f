/*
 * Shows one trend post in detail and lets the current user like it, comment on it, reply to
 * comments, copy or delete their own replies, and delete their own post. initData reads the trend
 * id from the intent and asks WcBizImpl for the details. onBizFinish stores the result in
 * mTrendDetails and calls setViewDisplay(false), which fills the header, adds the content text,
 * map link and images, sets up the like and reply sections, and wires the like/comment popup.
 * Likes, comments and deletions edit the praise and reply lists in mTrendDetails locally and
 * redraw through setCommentViewDisplay, setLikeTextView and setReplyView, while WcBizImpl
 * instances send each change to the server. The drawing and popup code reads mTrendDetails, so it
 * must run only after the details have arrived.
 */
package com.jalnelio.android.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.adapter.WcTrendDetailsReplyAdapter;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.baseinteface.DialogAlertListener;
import com.jalnelio.android.bean.common.QcMapInfoEntity;
import com.jalnelio.android.bean.result.WcPicResult;
import com.jalnelio.android.bean.result.WcTrendDetailsResult;
import com.jalnelio.android.biz.WcBizImpl;
import com.jalnelio.android.constant.UserConstant;
import com.jalnelio.android.custom.LinkTouchMovementMethod;
import com.jalnelio.android.custom.TouchableSpan;
import com.jalnelio.android.manager.ActivityManager;
import com.jalnelio.android.util.CalculateUtil;
import com.jalnelio.android.util.DateUtil;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.LogUtil;
import com.jalnelio.android.util.StringUtil;
import com.jalnelio.android.util.ViewUtil;
import com.jalnelio.android.view.UrlImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.senab.photoview.ImagePagerActivity;

/**
 * 微吧动态详细信息
 */
public class WcTrendDetailsActivity extends BaseActivity implements BaseBizInteface {
    /**
     * Returned by putTag and passed to every WcBizImpl created here.
     */
    public static final String TAG = "com.jalnelio.android.activity.WcTrendDetailsActivity";

    /**
     * Read from the "trendId" intent extra, defaulting to 0 when absent; used to load the trend,
     * delete it and post replies.
     */
    private int mTrendId;
    /**
     * Null until the details request returns; the like and reply actions then edit its lists in
     * place.
     */
    private WcTrendDetailsResult mTrendDetails;
    /**
     * Bound to this activity as callback, so results of like, cancelLike and deleteTrend also
     * reach onBizFinish, which acts only on what == 2070.
     */
    private WcBizImpl mBiz;

    private ImageView vIvBack, vIvComment, vIvLike, vIvReply;
    private UrlImageView vIvFace;
    private TextView vTvName, vTvTime, vTvDelete, vTvLike;
    private LinearLayout vLlContent, vLlData;
    private ListView vLvReply;
    private RelativeLayout vRlReply;
    private ScrollView vSvContent;
    private View vLine;

    /**
     * Created on the first setReplyView call and reused afterwards.
     */
    private WcTrendDetailsReplyAdapter mAdapter;
    /**
     * Set by setViewDisplay(true) and dismissed by setViewDisplay(false).
     */
    private Dialog vLoadDialog;

    @Override
    public Object putTag() {
        return TAG;
    }

    @Override
    protected int putContentView() {
        return R.layout.wc_trend_details;
    }

    @Override
    protected void initView() {
        vIvBack = (ImageView) findViewById(R.id.iv_wcTrendDeTails_back);
        vIvFace = (UrlImageView) findViewById(R.id.iv_wcTrendDeTails_face);
        vIvComment = (ImageView) findViewById(R.id.iv_wcTrendDeTails_comment);
        vIvLike = (ImageView) findViewById(R.id.iv_wcTrendDeTails_like);
        vIvReply = (ImageView) findViewById(R.id.iv_wcTrendDeTails_reply);
        vLine = findViewById(R.id.v_wcTrendDeTails_line);
        vTvName = (TextView) findViewById(R.id.tv_wcTrendDeTails_name);
        vTvTime = (TextView) findViewById(R.id.tv_wcTrendDeTails_time);
        vTvDelete = (TextView) findViewById(R.id.tv_wcTrendDeTails_delete);
        vTvLike = (TextView) findViewById(R.id.tv_wcTrendDeTails_like);
        vLlContent = (LinearLayout) findViewById(R.id.ll_wcTrendDeTails_content);
        vLlData = (LinearLayout) findViewById(R.id.ll_wcTrendDeTails_data);
        vRlReply = (RelativeLayout) findViewById(R.id.rl_wcTrendDeTails_reply);
        vLvReply = (ListView) findViewById(R.id.lv_wcTrendDeTails_reply);
        vSvContent = (ScrollView) findViewById(R.id.sv_wcTrendDetails_content);
        // 点赞链接监听
        vTvLike.setMovementMethod(new LinkTouchMovementMethod());
    }

    @Override
    protected void addViewListener() {
        // 返回
        vIvBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // 删除
        vTvDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 删除提示
                DialogUtil.getInstance().showCenterAlertDialog("提示信息",
                        "确定删除此条动态？",
                        new String[] { "取消", "确定" },
                        new DialogUtil.TextColor[] { DialogUtil.TextColor.RED, DialogUtil.TextColor.SKXX },
                        new DialogAlertListener() {

                            @Override
                            public void onClick(Dialog dialog, String name, int id) {
                                // Id 1 is the second button, the confirm label; any other button
                                // only closes the dialog.
                                dialog.dismiss();
                                if (id == 1) {
                                    // The delete request is sent and the screen closed at once,
                                    // without waiting for the server result.
                                    mBiz.deleteTrend(mTrendId);
                                    WcTrendDetailsActivity.this.finish();
                                }
                            }
                        });
            }
        });
    }

    /**
     * 显示评论Popupwindow
     */
    private void showCommentPopupwindow() {
        // The popup is built once per details load; the click listener set on vIvComment below
        // reuses this same instance.
        View view = View.inflate(BaseActivity.getActivityInstance(), R.layout.wc_comment_popupwindow,
                null);
        final PopupWindow popupWindow = ViewUtil.getInstance().getPopupWindow(view);
        final TextView tvLike = (TextView) view.findViewById(R.id.tv_wcCommentPopupwindow_like);
        TextView tvComment = (TextView) view.findViewById(R.id.tv_wcCommentPopupwindow_comment);
        // 显示
        vIvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is shifted left by its own width: 150 dp while the short like label
                // shows, 185 dp when the longer cancel label makes it wider, and lifted 45 dp.
                int popWidth = tvLike.getText().toString().equals("点赞") ? 150 : 185;
                popupWindow.showAsDropDown(v, -CalculateUtil.getInstance().dip2px(popWidth),
                        -CalculateUtil.getInstance().dip2px(45));
            }
        });
        // 点赞
        tvLike.setText(mTrendDetails.isFavour() ? "取消点赞" : "点赞");
        tvLike.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Local praise entry with id 0 built from the current user, only added to the list
                // when liking.
                WcTrendDetailsResult.Praises trend = mTrendDetails.new Praises(0, UserConstant.userInfo
                        .getId(), UserConstant.userInfo.getTruename(), UserConstant.userInfo.getFace());
                if (mTrendDetails.isFavour()) {
                    // Removes the current user's entries from the praise list before sending the
                    // cancel request.
                    for (int i = 0; i < mTrendDetails.getPraises().size(); i++) {
                        if (mTrendDetails.getPraises().get(i).getUserId() == UserConstant.userInfo
                                .getId()) {
                            mTrendDetails.getPraises().remove(i);
                        }
                    }
                    // 调用取消赞接口
                    mBiz.cancelLike(mTrendDetails.getId());
                } else {
                    mTrendDetails.getPraises().add(trend);
                    mBiz.like(mTrendDetails.getId());
                }
                // Visibility is refreshed first because setLikeTextView returns early on an empty
                // list and would leave the old names; setCommentViewDisplay hides that row
                // instead.
                setCommentViewDisplay();
                setLikeTextView();
                popupWindow.dismiss();
                // The flag is flipped only after the lists are updated, so the next click takes
                // the opposite branch and the label matches the new state.
                mTrendDetails.setFavour(!mTrendDetails.isFavour());
                tvLike.setText(mTrendDetails.isFavour() ? "取消点赞" : "点赞");
            }
        });
        // 评论
        tvComment.setOnClickListener(new View.OnClickListener() {
            // Kept in a field so the send listener inside can dismiss the dialog it belongs to.
            private Dialog mCommentDialog;

            @Override
            public void onClick(View v) {
                mCommentDialog = DialogUtil.getInstance().showCommentDialog(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mCommentDialog.dismiss();
                                // A top-level comment passes reply user id 0 and no user name; the
                                // text comes from the clicked view's tag.
                                addReply(0, null, (String) v.getTag());
                            }
                        }, "评论");
                popupWindow.dismiss();
            }
        });
    }

    @Override
    protected void setViewDisplay(boolean isLoad) {
        if (isLoad) {
            // Shows the loading dialog over vLlData while the request is pending.
            vLoadDialog = DialogUtil.getInstance().showLoadGifDialog(vLlData);
        } else {
            // Relies on an earlier call with true having created vLoadDialog.
            vLoadDialog.dismiss();
            vLlData.setVisibility(View.VISIBLE);
            // 设置用户信息
            vIvFace.setImageUrl(mTrendDetails.getFace());
            vTvName.setText(mTrendDetails.getTruename());
            vTvTime.setText(mTrendDetails.getPostTime());
            // 设置删除
            vTvDelete
                    .setVisibility(mTrendDetails.getUserId() == UserConstant.userInfo.getId() ? View.VISIBLE
                            : View.GONE);
            // 设置微信动态内容
            setTrendContentView();
            // 设置地图视图
            if (mTrendDetails.getShowMap() == 1) {
                setMapView();
            }
            // 设置收藏和回复
            boolean[] visibleArray = setCommentViewDisplay();
            if (visibleArray[0]) {
                setLikeTextView();
            }
            if (visibleArray[1]) {
                setReplyView();
            }
            // 显示评论框
            showCommentPopupwindow();
            // Posted so the scroll runs after the new content has been laid out.
            vSvContent.post(new Runnable() {
                public void run() {
                    vSvContent.fullScroll(ScrollView.FOCUS_UP); // 滚动到顶部
                }
            });
        }
    }

    /**
     * 设置地图视图
     */
    private void setMapView() {
        // Blue clickable address line appended to vLlContent.
        TextView textView = new TextView(BaseActivity.getActivityInstance());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(lp);
        textView.setTextSize(13);
        textView.setTextColor(Color.parseColor("#00ABED"));
        // For example, if 4 dp converts to 8 px, the padding is 18 px on top, 8 px right and
        // bottom, and 0 on the left.
        int padding = CalculateUtil.getInstance().dip2px(4);
        textView.setPadding(0, padding + 10, padding, padding);
        textView.setText(mTrendDetails.getMapAddress());
        textView.setBackgroundResource(R.drawable.relative_layout_bg_selector);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The first part of mapXY is read as longitude and the second as latitude, so
                    // "lng,lat" order is expected.
                    String xy[] = mTrendDetails.getMapXY().split(",");
                    double latitude = Double.parseDouble(xy[1]);
                    double longitude = Double.parseDouble(xy[0]);
                    QcMapInfoEntity mapinfo = new QcMapInfoEntity(latitude, longitude,
                            mTrendDetails.getMapAddress());
                    LogUtil.d("位置信息", mapinfo.toString());
                    Map<String, Serializable> mapinfoMap = new HashMap<String, Serializable>();
                    mapinfoMap.put("mapInfo", mapinfo);
                    ActivityManager.getInstance().start(CommonSeeLocationActivity.class, mapinfoMap);
                } catch (Exception e) {
                    LogUtil.d("位置信息", "" + e);
                    DialogUtil.getInstance().showTextToast("无法打开位置");
                }
            }
        });
        vLlContent.addView(textView);
    }

    /**
     * 设置回复
     */
    private void setReplyView() {
        // The adapter is created once over the reply list; later calls just notify it so the list
        // view redraws.
        if (mAdapter == null) {
            mAdapter = new WcTrendDetailsReplyAdapter(mTrendDetails.getReplys()) {
                private Dialog mCommentDialog;
                // True while the copy/delete popup is open; it blocks a second popup and
                // suppresses tap-to-reply during that time.
                private boolean isShowPopupwindow;

                @Override
                public void onLongClickReply(final int position, TextView v) {
                    if (!isShowPopupwindow) {
                        View view = View.inflate(BaseActivity.getActivityInstance(),
                                R.layout.wc_black_popupwindow, null);
                        final PopupWindow popupWindow = ViewUtil.getInstance().getPopupWindow(view);
                        TextView tvCopy = (TextView) view
                                .findViewById(R.id.tv_wcBlackPopupwindow_copy);
                        TextView tvDelete = (TextView) view
                                .findViewById(R.id.tv_wcBlackPopupwindow_delete);
                        // 弹出
                        popupWindow.showAsDropDown(v, 0, -(CalculateUtil
                                .getInstance().dip2px(40) + 23 + v.getHeight()));
                        isShowPopupwindow = true;
                        // Delete is offered only for replies written by the current user; copy is
                        // always shown.
                        if (mTrendDetails.getReplys().get(position).getUserId() == UserConstant.userInfo
                                .getId()) {
                            tvDelete.setVisibility(View.VISIBLE);
                        } else {
                            tvDelete.setVisibility(View.GONE);
                        }
                        // 复制
                        tvCopy.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                StringUtil.getInstance().copy(
                                        mTrendDetails.getReplys().get(position).getContent());
                                DialogUtil.getInstance().showTextToast("已复制");
                                popupWindow.dismiss();
                            }
                        });
                        // 删除
                        tvDelete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                                // The Reply object is captured before the async request, so
                                // removal later targets that object even if positions have
                                // shifted.
                                final WcTrendDetailsResult.Reply reply = mTrendDetails.getReplys().get(position);
                                new WcBizImpl(new BaseBizInteface() {

                                    @Override
                                    public void onBizFinish(Message msg) {
                                        // The reply list and the section visibility refresh only
                                        // after the delete request succeeds.
                                        if (msg.what == 2030) {
                                            // Removed by object rather than index, then the
                                            // adapter and section visibility are refreshed.
                                            mTrendDetails.getReplys().remove(reply);
                                            WcTrendDetailsActivity.this.setReplyView();
                                            WcTrendDetailsActivity.this.setCommentViewDisplay();
                                        }
                                    }
                                }, TAG).deleteReply(reply.getId());
                            }
                        });
                        // Clears the flag however the popup closes, so the next long press can
                        // open one again.
                        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                            @Override
                            public void onDismiss() {
                                isShowPopupwindow = false;
                            }
                        });
                    }
                }

                @Override
                public void onClickReply(int position) {
                    // Ignored while the copy/delete popup is open, so a long press does not also
                    // start a reply.
                    if (!isShowPopupwindow) {
                        final WcTrendDetailsResult.Reply reply = mTrendDetails.getReplys().get(position);
                        mCommentDialog = DialogUtil.getInstance().showCommentDialog(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mCommentDialog.dismiss();
                                        // Passes the replied-to user's id and name so the new
                                        // reply is shown as a reply to that person.
                                        WcTrendDetailsActivity.this.addReply(reply.getUserId(),
                                                reply.getUserName(), (String) v.getTag());
                                    }
                                }, "回复：" + reply.getUserName());
                    }
                }
            };
            vLvReply.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }
    /**
     * 设置微信动态内容
     */
    private void setTrendContentView() {
        // The post text view is added before any images.
        TextView tvContent = new TextView(this);
        LinearLayout.LayoutParams textViwLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textViwLp.bottomMargin = CalculateUtil.getInstance().dip2px(5);
        tvContent.setLayoutParams(textViwLp);
        tvContent.setTextSize(15);
        tvContent.setText(mTrendDetails.getContent());
        tvContent.setTextColor(Color.parseColor("#313131"));
        tvContent.setBackgroundResource(R.drawable.bg_gray_press_selector);
        vLlContent.addView(tvContent);

        // 类型1时按图片数量选择单图或多图显示
        int type = mTrendDetails.getType();
        // Type 1 is split by picture count; for example 3 pictures become type 2 and a grid, 1
        // picture stays type 1 and a single 200 dp image.
        if (type == 1) {
            type = mTrendDetails.getPics().size() > 1 ? 2 : 1 ;
        } else {
            type = mTrendDetails.getType();
        }
        View view = null;
        switch (type) {
        case 1:
            view = getTypeViewBy1Image(mTrendDetails.getPics().get(0), 200, false);
            break;
        case 2:
            view = getTypeViewBy9Image();
            break;
        // Type 3, and any other type value, adds no image view.
        case 3:
            break;
        }
        if (view != null) {
            vLlContent.addView(view);
        }
    }

    /**
     * 设置喜欢提示文本
     */
    private void setLikeTextView() {
        // On a null or empty list the previous text stays; callers rely on setCommentViewDisplay
        // to hide the row.
        List<WcTrendDetailsResult.Praises> likeList = mTrendDetails.getPraises();
        if (likeList == null || likeList.isEmpty()) {
            return;
        }
        // 收藏列表文本
        final SpannableStringBuilder ssb = new SpannableStringBuilder();
        for (int i = 0; i < likeList.size(); i++) {
            final WcTrendDetailsResult.Praises like = likeList.get(i);
            String name = like.getUserName();
            // 当前名字的起始位置
            int start = ssb.length();
            if (i != likeList.size() - 1) {
                ssb.append(name + "，");
            } else {
                ssb.append(name);
            }
            // 可点击字体设置
            ssb.setSpan(new TouchableSpan("#00ABED", "#00ABED", "#C9C9C9") {
                @Override
                public void onClick(View widget) {
                    Map<String, Serializable> data = new HashMap<String, Serializable>();
                    data.put("userId", ""+like.getUserId());
                    ActivityManager.getInstance().start(WcUserTrendActivity.class, data);
                }
            }, start, start + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        vTvLike.setText(ssb);
    }

    @Override
    protected void initData() {
        // The result comes back asynchronously through onBizFinish.
        mTrendId = getIntent().getIntExtra("trendId", 0);
        mBiz = new WcBizImpl(this, TAG);
        mBiz.getTrendInfo(mTrendId);
    }

    @Override
    public void onBizFinish(Message msg) {
        // Only the details result is handled; other codes from mBiz are ignored.
        switch (msg.what) {
        case 2070:
            mTrendDetails = (WcTrendDetailsResult) msg.obj;
            setViewDisplay(false);
            break;
        }
    }

    /**
     * 设置收藏视图和回复视图的显示
     */
    public boolean[] setCommentViewDisplay() {
        // A null list counts the same as an empty one.
        boolean isShowLike = mTrendDetails.getPraises() == null
                || mTrendDetails.getPraises().isEmpty() ? false : true;
        boolean isShowReply = mTrendDetails.getReplys() == null
                || mTrendDetails.getReplys().isEmpty() ? false : true;

        // Both present shows everything with the divider; one present hides the other's icon and
        // content and the divider; none hides the whole section. For example 2 praises and 0
        // replies returns {true, false}.
        if (isShowLike && isShowReply) {
            vRlReply.setVisibility(View.VISIBLE);
            vIvLike.setVisibility(View.VISIBLE);
            vIvReply.setVisibility(View.VISIBLE);
            vLvReply.setVisibility(View.VISIBLE);
            vTvLike.setVisibility(View.VISIBLE);
            vLine.setVisibility(View.VISIBLE);
        } else if (isShowLike && !isShowReply) {
            vRlReply.setVisibility(View.VISIBLE);
            vIvLike.setVisibility(View.VISIBLE);
            vIvReply.setVisibility(View.GONE);
            vLvReply.setVisibility(View.GONE);
            vTvLike.setVisibility(View.VISIBLE);
            vLine.setVisibility(View.GONE);
        } else if (!isShowLike && isShowReply) {
            vRlReply.setVisibility(View.VISIBLE);
            vIvLike.setVisibility(View.GONE);
            vIvReply.setVisibility(View.VISIBLE);
            vLvReply.setVisibility(View.VISIBLE);
            vTvLike.setVisibility(View.GONE);
            vLine.setVisibility(View.GONE);
        } else {
            vRlReply.setVisibility(View.GONE);
        }
        return new boolean[] { isShowLike, isShowReply };
    }   
    
    /**
     * 四张图显示效果
     */
    private View getTypeViewBy4Image(){
        View view = View.inflate(BaseActivity.getActivityInstance(), R.layout.wc_gridview, null);
        GridLayout gv = ((GridLayout)view.findViewById(R.id.gc_wcGridView));
        gv.setColumnCount(2);
        for (int i = 0; i < mTrendDetails.getPics().size(); i++) {
            gv.addView(getTypeViewBy1Image(mTrendDetails.getPics().get(i), 100, true));
        }
        return view;
    }
    
    /**
     * 九张图显示效果
     */
    private View getTypeViewBy9Image(){
        // Three-column grid of 75 dp cropped thumbnails, one per picture.
        View view = View.inflate(BaseActivity.getActivityInstance(), R.layout.wc_gridview, null);
        GridLayout gv = ((GridLayout)view.findViewById(R.id.gc_wcGridView));
        gv.setColumnCount(3);
        for (int i = 0; i < mTrendDetails.getPics().size(); i++) {
            gv.addView(getTypeViewBy1Image(mTrendDetails.getPics().get(i), 75, true));
        }
        return view;
    }
    
    /**
     * 一张图显示效果
     */
    private View getTypeViewBy1Image(final WcPicResult item, int size, boolean isCrop){
        // Converts the size from dp to px and requests a square image of that size, cropped when
        // isCrop is true.
        View view = View.inflate(BaseActivity.getActivityInstance(), R.layout.wc_imageview, null);
        UrlImageView iv = ((UrlImageView)view.findViewById(R.id.iv_wcImageView));
        
        // 设置图片
        int dip2px = CalculateUtil.getInstance().dip2px(size);
        iv.setBackgroundColor(Color.parseColor("#00FFFFFF"));
        iv.setImageUrl(item.getPic() + StringUtil.getInstance().getAliImageParam(dip2px, dip2px, 1, isCrop));
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the image pager with all picture URLs and starts at the tapped item's
                // index in the list.
                ArrayList<String> pics = new ArrayList<String>();
                for (int i = 0; i < mTrendDetails.getPics().size(); i++) {
                    pics.add(mTrendDetails.getPics().get(i).getPic());
                }
                Map<String, Serializable> data = new HashMap<String, Serializable>();
                data.put("image_urls", pics);
                data.put("image_index", mTrendDetails.getPics().indexOf(item));
                data.put("EXTRA_USER_ID", mTrendDetails.getUserId());
                ActivityManager.getInstance().start(ImagePagerActivity.class, data);
            }
        });
        return view;
    }
    
    /**
     * 添加回复
     * @param rUserId
     * @param rUserName
     * @param content
     */
    private void addReply(final int rUserId, final String rUserName,
            final String content) {
        // A separate WcBizImpl is used so this result goes to the callback below instead of the
        // activity's onBizFinish.
        WcBizImpl biz = new WcBizImpl(new BaseBizInteface() {
            @Override
            public void onBizFinish(Message msg) {
                // The local reply is added only when the result code is 2020; otherwise nothing
                // changes on screen.
                if (msg.what == 2020) {
                    // 获取时间
                    String createTime = DateUtil.getInstance().date2String(
                            new Date(System.currentTimeMillis()), "");
                    // 获取用户id
                    int userId = UserConstant.userInfo.getId();
                    // 添加回复数据
                    WcTrendDetailsResult.Reply re = mTrendDetails.new Reply();
                    re.setContent(content);
                    re.setCreateDate(System.currentTimeMillis()); 
                    re.setCreateTime(createTime); 
                    re.setFace(UserConstant.userInfo.getFace());
                    re.setrUserId(rUserId);
                    // The new reply's id is taken from msg.arg1 so a later delete can refer to it.
                    re.setId(msg.arg1);
                    re.setrUserName(rUserName);
                    re.setUserName(UserConstant.userInfo.getTruename());
                    re.setUserId(userId);
                    // Appended locally, then visibility is set before the adapter so the reply
                    // section is shown; on the first reply setReplyView creates the adapter.
                    mTrendDetails.getReplys().add(re);
                    setCommentViewDisplay();
                    setReplyView();
                    // Posted so the scroll to the bottom happens after the new row has been laid
                    // out.
                    vSvContent.post(new Runnable() {
                        public void run() {
                            vSvContent.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }
            }
        }, TAG);
        biz.addReply(mTrendId, content, rUserId);
    }
}
