/*
 * Shows a paged list of messages with pull-to-refresh and load-more, and opens a trend detail
 * screen when an item is tapped. initData asks for page 1. Every answer comes back through
 * onBizFinish, which merges the page into mMsgList and redraws through setViewDisplay(false).
 * onRefresh and onLoad move mPage and ask again, and mTotal from the last answer decides whether
 * more pages remain.
 */
package com.jalnelio.android.activity;

import android.app.Dialog;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jalnelio.android.R;
import com.jalnelio.android.adapter.WcMsgAdapter;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.bean.result.WcMsgResult;
import com.jalnelio.android.biz.WcBizImpl;
import com.jalnelio.android.constant.SettingsConstant;
import com.jalnelio.android.manager.ActivityManager;
import com.jalnelio.android.manager.TrendMsgManager;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.view.SwipeLoadLayout;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class WcMsgActivity extends BaseActivity implements BaseBizInteface,
        SwipeRefreshLayout.OnRefreshListener, SwipeLoadLayout.OnLoadListener {

    public static final String TAG = "com.jalnelio.android.activity.WcMsgActivity";

    /**
     * Sent with every request; together with mPage it fixes which slice of messages is asked for.
     */
    private static final int PAGE_SIZE = 20;
    private ImageView vIvBack;
    private ListView vLvContent;
    private SwipeLoadLayout vSllContent;
    private RelativeLayout vRlNoData;
    private Dialog vLoadDialog;

    private WcBizImpl mBiz;

    private WcMsgAdapter mAdapter;
    private List<WcMsgResult> mMsgList;

    /**
     * 1-based page of the latest request; while it is 1, the next 2090 answer replaces the list
     * instead of appending.
     */
    private int mPage = 1;
    /**
     * Taken from arg1 of the last 2090 answer; it stays 0 until then, so onLoad asks for nothing
     * before the first answer.
     */
    private int mTotal;

    /**
     * 页面tag
     *
     * @return 页面对应的tag
     */
    @Override
    public Object putTag() {
        return TAG;
    }

    /**
     * 布局资源文件
     *
     * @return 布局ID
     */
    @Override
    protected int putContentView() {
        return R.layout.wc_msg;
    }

    /**
     * 实例化view控件
     */
    @Override
    protected void initView() {
        vIvBack = (ImageView) findViewById(R.id.iv_wcMsg_back);
        vLvContent = (ListView) findViewById(R.id.lv_wcMsg);
        vSllContent = (SwipeLoadLayout) findViewById(R.id.sll_wcMsg);
        vRlNoData = (RelativeLayout) findViewById(R.id.rl_wcMsg_noData);
    }

    /**
     * 添加view监听事件
     */
    @Override
    protected void addViewListener() {
        //刷新、加载更多
        vSllContent.setOnRefreshListener(this);
        vSllContent.setOnLoadListener(this);
        //返回
        vIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //列表项
        vLvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String,Serializable> data=new HashMap<>();
                // The tapped position is used directly as an index into mMsgList, so the list must
                // stay in the order the adapter shows.
                data.put("trendId",mMsgList.get(position).getTrendId());
                ActivityManager.getInstance().start(WcTrendDetailsActivity.class,data);
                // This screen closes after starting the detail screen, so going back from details
                // does not return here.
                finish();
            }
        });
        //刷新、加载更多
        vSllContent.setOnRefreshListener(this);
        vSllContent.setOnLoadListener(this);
    }

    /**
     * 设置view的展示
     *
     * @param isLoad 加载或刷新判断标志
     */
    @Override
    protected void setViewDisplay(boolean isLoad) {
        //加载或刷新
        if (isLoad) {
            // The dialog is kept in vLoadDialog because a later setViewDisplay(false) dismisses
            // it, so the true call has to come first.
            vLoadDialog = DialogUtil.getInstance().showLoadGifDialog(vSllContent);
            vSllContent.setColorSchemeColors(SettingsConstant.REFRESH_COLOR);
        } else {
            //显示列表或者空布局
            if (mMsgList == null || mMsgList.size() == 0) {
                vRlNoData.setVisibility(View.VISIBLE);
                vSllContent.setVisibility(View.GONE);
            } else {
                vRlNoData.setVisibility(View.GONE);
                vSllContent.setVisibility(View.VISIBLE);
            }
            vLoadDialog.dismiss();
            //显示相关列表
            setListView();
        }
    }

    /**
     * 设置列表显示
     */
    private void setListView() {
        // mMsgList is only cleared and appended in place, never reassigned after initData, so
        // after the first build a notify is enough.
        if (mAdapter == null) {
            mAdapter = new WcMsgAdapter(mMsgList);
            vLvContent.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化页面数据
     */
    @Override
    protected void initData() {
        //list
        mMsgList = new LinkedList<>();
        //biz
        mBiz = new WcBizImpl(this, TAG);
        // The list is created just above so the answer to this request has somewhere to go; stored
        // trend messages and the red dot are cleared whether or not the request succeeds.
        mBiz.getWcMsg(mPage, PAGE_SIZE);
        //清除所有动态消息
        TrendMsgManager.getInstance().deleteAll();
        //圆点
        TrendMsgManager.getInstance().changeRedDotNum(0);
    }

    /**
     * biz层返回结果handler
     *
     * @param msg 消息
     */
    @Override
    public void onBizFinish(Message msg) {
        //结束请求
        vSllContent.setRefreshing(false);
        vSllContent.setLoading(false);
        // Both spinners are stopped above for every what value, so a failed request also ends the
        // refresh or load animation.
        switch (msg.what) {
            //获取消息列表
            case 2090:
                // After onRefresh the old items stay on screen until this point, where they are
                // replaced by page 1.
                if (mPage == 1) {
                    mMsgList.clear();
                }
                mTotal = msg.arg1;
                mMsgList.addAll((List<WcMsgResult>) msg.obj);
                //更新显示
                setViewDisplay(false);
                break;
            case 2091:
            case 2092:
                // A failed load-more gives its page back, so the next one asks for it again.
                if (mPage > 1) mPage--;
                break;
        }
    }

    /**
     * 加载更多
     *
     * @return true/false
     */
    @Override
    public boolean onLoad() {
        // With mTotal 45 and 40 items after page 2, 40 < 45, so mPage becomes 3 and 20 more are
        // asked for. At 45 items it returns false.
        if (mMsgList.size() >= mTotal) {
            return false;
        } else {
            mPage++;
            mBiz.getWcMsg(mPage, PAGE_SIZE);
            return true;
        }
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        mPage = 1;
        mBiz.getWcMsg(mPage, PAGE_SIZE);
    }
}
