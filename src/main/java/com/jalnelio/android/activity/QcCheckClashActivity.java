/*
 * Searches clients as the user types and lists the matches under a header that gives their count.
 * Each non-empty edit stores mSeachText and asks QcClientManagementBizImp.getAllList for page 1
 * with page size 50. Replies arrive in onBizFinish: what 0 carries a list, and what 5 shows the
 * notice row. mCleared drops replies that arrive after the box was emptied. A "com.pickup.update"
 * broadcast reruns the search with the current text; the receiver is registered in initData and
 * unregistered in onDestroy.
 */
package com.jalnelio.android.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.adapter.QcCheckClashAdapter;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.bean.result.QcCheckClashResult;
import com.jalnelio.android.biz.QcClientManagementBizImp;

import java.util.ArrayList;

/**
 * 查看客户
 */
public class QcCheckClashActivity extends BaseActivity implements TextWatcher, View.OnClickListener, BaseBizInteface {
    public static final String TAG = "com.jalnelio.android.activity.QcCheckClashActivity";
    // auto
    private ImageView vIvback;
    /**
     * Inflated without a parent and added to the list before its adapter is set.
     */
    private View headerView;
    private EditText vEtSeach;
    private ListView vLvbody;
    private RelativeLayout vRlAttention;
    private TextView vTvHead;
    private ArrayList<QcCheckClashResult> mArray = new ArrayList<QcCheckClashResult>();
    private QcCheckClashAdapter mAdapter;
    /**
     * Null until the first character is typed, so the adapter is first built with null.
     */
    private String mSeachText;
    private QcClientManagementBizImp mBiz;
    /**
     * True while the search box has been emptied and no new request has been sent since.
     */
    private boolean mCleared;
    private PickupReceiver mPickupReceiver;
    /**
     * page and pageSize never change, so every request asks for page 1 with 50 items.
     */
    private int page = 1;
    private int pageSize = 50;

    @Override
    @SuppressLint("InflateParams")
    protected void initView() {
        // 头布局
        headerView = LayoutInflater.from(this).inflate(R.layout.qc_checkclash_head, null);

        vIvback = (ImageView) findViewById(R.id.iv_qcCheckClash_back);
        vEtSeach = (EditText) findViewById(R.id.et_qcCheckClash_seach);
        vLvbody = (ListView) findViewById(R.id.lv_qcCheckClash_body);
        vRlAttention = (RelativeLayout) findViewById(R.id.rl_qcCheckClash_attention);

        vTvHead = (TextView) headerView.findViewById(R.id.tv_qcCheckClash_head);
        // 获取焦点
        vRlAttention.setFocusable(false);
        vEtSeach.setFocusable(true);
        // The list stays hidden until the first result arrives.
        vLvbody.setVisibility(View.GONE);

    }

    @Override
    protected void initData() {
        // 注册广播刷新界面
        mPickupReceiver = new PickupReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.pickup.update");
        registerReceiver(mPickupReceiver, intentFilter);

        mBiz = new QcClientManagementBizImp(this);

        // addHeaderView comes before setAdapter, which older Android versions require.
        vLvbody.addHeaderView(headerView);
        vLvbody.setAdapter(mAdapter = new QcCheckClashAdapter(mArray, mSeachText));

    }

    @Override
    protected void onDestroy() {
        // Matches the registration in initData, so the receiver does not outlive this activity.
        unregisterReceiver(mPickupReceiver);
        super.onDestroy();
    }

    @Override
    protected void addViewListener() {
        vEtSeach.addTextChangedListener(this);
        vIvback.setOnClickListener(this);
        vLvbody.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

    }

    @Override
    public Object putTag() {
        return TAG;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit that leaves text sends a new request; emptying the box hides both the list
        // and the notice row.
        if (s.toString().length() != 0) {
            mSeachText = s.toString();
            mCleared = false;
            mBiz.getAllList(page, pageSize, s.toString(), TAG);
            vEtSeach.requestFocus();
        } else {
            // Requests already sent still reply; this flag makes onBizFinish discard those
            // replies.
            mCleared = true;
            vRlAttention.setVisibility(View.GONE);
            vLvbody.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_qcCheckClash_back:
            finish();
            break;

        default:
            break;
        }

    }

    @Override
    public void onBizFinish(Message msg) {
        switch (msg.what) {
        case 0:
            // Discards results that arrive after the box was emptied, so the hidden list is not
            // shown again.
            if (mCleared) {
                break;
            }
            ArrayList<QcCheckClashResult> list = (ArrayList<QcCheckClashResult>) msg.obj;
            // mArray is cleared and refilled in place rather than replaced, keeping the same list
            // object that was given to the adapter.
            mArray.clear();
            mArray.addAll(list);
            if (mArray != null) {

                vLvbody.setVisibility(View.VISIBLE);
            }
            mAdapter.setSeachText(mSeachText);
            // The count comes from mArray. For example, three results give "找到3个客户".
            vTvHead.setText("找到" + mArray.size() + "个客户");
            mAdapter.notifyDataSetChanged();
            break;
        // 提示
        case 5:
            // Code 5 only shows the notice row and leaves the list's visibility unchanged.
            if (mCleared) {
                break;
            }
            vRlAttention.setVisibility(View.VISIBLE);
            break;

        default:
            break;
        }

    }

    @Override
    protected void setViewDisplay(boolean isLoad) {
    }

    @Override
    protected int putContentView() {
        return R.layout.qc_check_clash;
    }

    private void update() {
        // Resets mCleared so the reply to this refresh is shown, whatever the box holds at that
        // moment.
        mCleared = false;
        mBiz.getAllList(page, pageSize, vEtSeach.getText().toString(), TAG);
    }

    /**
     * 广播接收器
     */
    public class PickupReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast reruns the search with the box's current text.
            update();
        }
    }
}
