/*
 * Shows either the shared open-sea customer list or one user's own customers, chosen by the
 * "UserId" extra, and lets the user search it. Every load goes through mBiz with the current page,
 * size and key, and the result comes back in onBizFinish, which refills OpenSeaEntities in place
 * and refreshes the adapter. The search, cancel and overlay views switch the screen between list
 * mode and search mode, and isSeach records which one is active. A broadcast with BROADCAST_ACTION
 * reloads the unfiltered list through update(); the receiver is registered in initData and
 * unregistered in onDestroy.
 */
package com.jalnelio.android.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.jalnelio.android.R;
import com.jalnelio.android.adapter.QcOpenSeaAdapter;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.bean.result.QcClientResult;
import com.jalnelio.android.biz.QcClientManagementBizImp;
import com.jalnelio.android.manager.ActivityManager;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.ViewUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 公海 我的客户
 */
public class QcOpenSeaActivity extends BaseActivity implements View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener, BaseBizInteface {

    /**
     * Action the dynamically registered OpenSeaReceiver listens for; any broadcast carrying it
     * reloads the list with an empty key.
     */
    public static final String BROADCAST_ACTION = "com.pickup.update";
    /**
     * Passed as the last argument of every biz request and returned by putTag.
     */
    private static final String TAG = QcOpenSeaActivity.class.getName();
    private RelativeLayout vRlseach;
    private TextView vTvCancel;
    private RelativeLayout vRlmainbody;
    private RelativeLayout vRlbody;
    private ImageView vIvAdd;
    private EditText vEtSearch;
    private ImageView vIvback;
    private ListView vlvOpenSea;
    private FrameLayout vFrFrame;
    private RelativeLayout vRlmainbodyAttention;
    private RelativeLayout vRlTitle;
    private RelativeLayout vRlSeachTitle;
    private TextView vTvtitleName;
    private RelativeLayout vRlLoad;
    private GifView vGifload;
    /**
     * Loading dialog created in initData; it is dismissed on result codes 0 and 5, and update()
     * replaces it with a fresh one.
     */
    private Dialog dialog;

    private QcOpenSeaAdapter adapter;
    /**
     * Backing list handed to the adapter; onBizFinish clears and refills this same instance
     * instead of assigning a new list.
     */
    private ArrayList<QcClientResult> OpenSeaEntities;
    private TranslateAnimation mTranslateAnimation;
    /**
     * True while search mode is active; onBizFinish only re-shows the search entry bar when this
     * is false.
     */
    private boolean isSeach;
    private InputMethodManager mImm;
    private QcClientManagementBizImp mBiz;

    /**
     * page and pageSize are never changed in this class, so every request asks for page 1 with 50
     * rows.
     */
    private int page = 1;
    private int pageSize = 50;
    /**
     * Search keyword sent with each request; it is reset to an empty string by hideSeachView and
     * update.
     */
    private String key = "";
    /**
     * 0 selects the open-sea list (getOpenSeaList, title "公海"); any other value selects
     * getMyClientList for that user (title "客户").
     */
    private int mUserId;
    /** 提醒刷新 */
    private OpenSeaReceiver mOpenSeaReceiver;

    @Override
    protected void initView() {
        vRlseach = (RelativeLayout) findViewById(R.id.rl_qcMyClient_seach);
        vIvAdd = (ImageView) findViewById(R.id.iv_qcmyClient_add);
        vlvOpenSea = (ListView) findViewById(R.id.Lv_qcOpensea);
        vRlbody = (RelativeLayout) findViewById(R.id.ll_qc_myclient_body);
        vRlTitle = (RelativeLayout) findViewById(R.id.rl_qcMyClient_title);
        vRlSeachTitle = (RelativeLayout) findViewById(R.id.rl_qcMyClient_seach_title);
        vRlmainbody = (RelativeLayout) findViewById(R.id.rl_qc_myClient_mainbody);
        vFrFrame = (FrameLayout) findViewById(R.id.fr_qc_myClient_mainbody_frame);
        vTvCancel = (TextView) findViewById(R.id.tv_qc_myclient_cancel);
        vEtSearch = (EditText) findViewById(R.id.sv_qc_myclient_search);
        vRlmainbodyAttention = (RelativeLayout) findViewById(R.id.rl_qcmyClientMainbody_attention);
        vTvtitleName = (TextView) findViewById(R.id.tv_qcClient_titleName);
        vIvback = (ImageView) findViewById(R.id.iv_QcmyClient_back);
        vRlLoad = (RelativeLayout) findViewById(R.id.rl_qcMyClient_load);
        vGifload = (GifView) findViewById(R.id.gif_qcMyClient_load);
    }

    @Override
    protected void initData() {

        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        mOpenSeaReceiver = new OpenSeaReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_ACTION);
        registerReceiver(mOpenSeaReceiver, intentFilter); //动态注册广播

        // The first request is sent before OpenSeaEntities, adapter and dialog are assigned
        // further down, and onBizFinish uses all three, so this relies on the result arriving
        // after initData returns.
        mBiz = new QcClientManagementBizImp(this);
        // A missing extra defaults to 0, which means the open-sea list.
        mUserId = getIntent().getIntExtra("UserId", 0);
        ViewUtil.getInstance().setGifView(vGifload, 50);
        if (mUserId == 0) {
            mBiz.getOpenSeaList(page, pageSize, key, mUserId, TAG);
            vTvtitleName.setText("公海");
        } else {
            mBiz.getMyClientList(page, pageSize, key, mUserId, TAG);
            vTvtitleName.setText("客户");
        }
        vIvAdd.setVisibility(View.GONE);
        mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        OpenSeaEntities = new ArrayList<>();
        adapter = new QcOpenSeaAdapter(OpenSeaEntities);
        vlvOpenSea.setAdapter(adapter);
        dialog = DialogUtil.getInstance().showLoadGifDialog();
        isSeach = false;

    }

    @Override
    protected void addViewListener() {
        vIvAdd.setOnClickListener(this);
        vRlseach.setOnClickListener(this);
        vTvCancel.setOnClickListener(this);
        vEtSearch.addTextChangedListener(this);
        vlvOpenSea.setOnItemClickListener(this);
        vIvback.setOnClickListener(this);
        // The frame is the dim overlay shown in search mode; any touch on it leaves search mode,
        // and returning true consumes the event.
        vFrFrame.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSeachView();
                return true;
            }
        });
    }

    @Override
    public Object putTag() {
        return TAG;
    }

    @Override
    protected int putContentView() {
        return R.layout.qc_my_client;
    }

    @Override
    protected void setViewDisplay(boolean isLoad) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_qcmyClient_add: // 添加
                break;
            case R.id.rl_qcMyClient_seach: // 搜索view
                showSeachView();
                break;
            case R.id.tv_qc_myclient_cancel: // 取消
                hideSeachView();
                break;
            case R.id.iv_QcmyClient_back: // 返回
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Each edit with non-empty text sends a new request using the whole text as key; for example
     * typing "ab" sends one request for "a" and one for "ab".
     */
    @Override
    public void afterTextChanged(Editable s) {
        isSeach = true;
        if (s.toString().length() != 0) {
            key = s.toString();
            vRlLoad.setVisibility(View.VISIBLE);
            if (mUserId == 0) {
                mBiz.getOpenSeaList(page, pageSize, key, mUserId, TAG);
            } else {
                mBiz.getMyClientList(page, pageSize, key, mUserId, TAG);
            }
        } else if (s.toString().length() == 0) {
            vRlmainbody.setVisibility(View.GONE);
            vRlmainbodyAttention.setVisibility(View.VISIBLE);
            vFrFrame.setVisibility(View.GONE);
        }
    }

    /**
     * position indexes OpenSeaEntities; the customer id is passed as a string under a key equal to
     * QcClientInfoActivity's full class name.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Map<String, Serializable> data = new HashMap<>();
        data.put("com.jalnelio.android.activity.QcClientInfoActivity", OpenSeaEntities.get(position).getId() + "");

        // Own-client entries pass the user id with type "3"; open-sea entries pass only type "2".
        if (mUserId != 0) {
            data.put("UserId", mUserId);
            data.put("type", "3");
        } else {
            data.put("type", "2");
        }
        ActivityManager.getInstance().start(QcClientInfoActivity.class, data);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onBizFinish(Message msg) {

        // Code 0 carries the result list in msg.obj and code 5 means no data; any other code
        // changes nothing and leaves the dialog showing.
        switch (msg.what) {
            case 0:
                vRlLoad.setVisibility(View.GONE);
                dialog.dismiss();
                ArrayList<QcClientResult> list = (ArrayList<QcClientResult>) msg.obj;
                // Clearing and refilling the adapter's list in place, then calling
                // notifyDataSetChanged, keeps the adapter and the data on the same instance.
                OpenSeaEntities.clear();
                OpenSeaEntities.addAll(list);
                vRlmainbody.setVisibility(View.VISIBLE);
                vRlmainbodyAttention.setVisibility(View.GONE);
                vRlmainbodyAttention.setVisibility(View.GONE);
                vFrFrame.setVisibility(View.GONE);
                if (!isSeach) {
                    vRlseach.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
                break;
            case 5:
                noData();
                dialog.dismiss();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy matches the registerReceiver call in initData.
        unregisterReceiver(mOpenSeaReceiver);
        super.onDestroy();
    }

    private void showSeachView() { // 显示搜索视图
        mTranslateAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(QcOpenSeaActivity.this,
                R.anim.uptranslate);
        // The layout switch is delayed 400 ms so that the slide-up animation plays first; isSeach
        // only becomes true once that delay ends.
        vRlbody.startAnimation(mTranslateAnimation);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                isSeach = true;
                vRlseach.setVisibility(View.GONE);
                vRlTitle.setVisibility(View.GONE);
                vRlSeachTitle.setVisibility(View.VISIBLE);
                vFrFrame.setVisibility(View.VISIBLE);
                vFrFrame.setFocusable(false);
                vlvOpenSea.setFocusable(false);

            }
        }, 400);

        // Focus is requested at once, not after the delay, so the field takes input while the
        // animation is still running.
        vEtSearch.requestFocus();
    }

    /**
     * Restores list mode, hides the keyboard, clears key and reloads the full list for the current
     * mode.
     */
    private void hideSeachView() { // 隐藏搜索view
        vRlmainbody.setVisibility(View.VISIBLE);
        vFrFrame.setVisibility(View.GONE);
        vRlSeachTitle.setVisibility(View.GONE);
        vRlseach.setVisibility(View.VISIBLE);
        vRlTitle.setVisibility(View.VISIBLE);
        // 软键盘隐藏
        mImm.hideSoftInputFromWindow(vRlmainbody.getWindowToken(), 0);
        key = "";
        if (mUserId == 0) {
            mBiz.getOpenSeaList(page, pageSize, key, mUserId, TAG);
        } else {
            mBiz.getMyClientList(page, pageSize, key, mUserId, TAG);
        }
        // Set after the request is sent, so a result that arrives later sees false and shows the
        // search bar again.
        isSeach = false;
    }

    /**
     * Shows the attention panel in place of the list and hides the progress view and the overlay.
     */
    private void noData() {
        vRlLoad.setVisibility(View.GONE);
        vRlmainbody.setVisibility(View.GONE);
        vRlmainbodyAttention.setVisibility(View.VISIBLE);
        vFrFrame.setVisibility(View.GONE);
    }

    /**
     * Reloads the unfiltered list and replaces the loading dialog, dismissing the old one before
     * showing a new one.
     */
    private void update() {
        key = "";
        if (mUserId == 0) {
            mBiz.getOpenSeaList(page, pageSize, key, mUserId, TAG);
        } else {
            mBiz.getMyClientList(page, pageSize, key, mUserId, TAG);
        }
        dialog.dismiss();
        dialog = DialogUtil.getInstance().showLoadGifDialog();
    }

    // Activity广播接收器
    public class OpenSeaReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            update();
        }
    }
}
