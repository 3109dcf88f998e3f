/*
 * Lists strings supplied by the caller under a title and reports taps and long presses on them.
 * initData reads the "data" string array and the "title" extra, setViewDisplay hands the array to
 * CommonOptionsListViewAdapter, and the item handlers pass the string, its position and an action
 * code to the static OnSubmitListener. Nothing comes back through setResult. Without a listener,
 * taps do nothing and only the back image closes the screen. Pull-to-refresh just stops its own
 * spinner.
 */
package com.jalnelio.android.activity;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.adapter.CommonOptionsListViewAdapter;

import java.io.Serializable;

/**
 * 类说明：通用带有选择功能的ListView界面
 */
public class CommonOptionsListViewActivity extends BaseActivity {

    private String mTitle;
    private TextView vTvTitle;
    private String[] mData;
    /**
     * Static, so it is shared by every instance and outlives this activity until it is replaced
     * through setOnSubmitListener.
     */
    private static OnSubmitListener mListener;
    private ListView vLvOptions;
    private SwipeRefreshLayout vSrlContent;
    private ImageView vIvBack;
    public static final String TAG = "com.jalnelio.android.activity.CommonOptionsListViewActivity";

    @Override
    public Object putTag() {
        return TAG;
    }

    @Override
    protected int putContentView() {
        return R.layout.common_options_listview;
    }

    @Override
    protected void initView() {
        vIvBack = (ImageView) findViewById(R.id.iv_commonOptionsListview_back);
        vTvTitle = (TextView) findViewById(R.id.tv_commonOptionsListview_title);
        vLvOptions = (ListView) findViewById(R.id.lv_commonOptionsListview);
        vSrlContent = (SwipeRefreshLayout) findViewById(R.id.srl_commonOptionsListview);
        // 设置刷新指示图标颜色
        vSrlContent.setColorScheme(android.R.color.holo_blue_dark, android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_red_light);
    }

    @Override
    protected void addViewListener() {
        vIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        vLvOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    // Indexes mData directly by position, which assumes the adapter shows the
                    // array one row per element in order; the listener chooses whether to finish
                    // the activity.
                    mListener.onSubmit(CommonOptionsListViewActivity.this, mData[position], position, OnSubmitListener.ACTION_CLICK);
                }
            }
        });

        // 设置刷新动作
        vSrlContent.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Nothing is reloaded: the spinner is switched off at once, so the gesture has no
                // lasting effect.
                vSrlContent.setRefreshing(false);
            }
        });

        // 设置条目长点击事件
        vLvOptions.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    mListener.onSubmit(CommonOptionsListViewActivity.this, mData[position], position, OnSubmitListener.ACTION_LONG_CLICK);
                }
                // Returning true consumes the long press, so the ordinary item click does not also
                // fire for it.
                return true;
            }
        });
    }

    @Override
    protected void setViewDisplay(boolean isLoad) {
        vTvTitle.setText(mTitle);
        vLvOptions.setAdapter(new CommonOptionsListViewAdapter(mData));
    }

    @Override
    protected void initData() {
        // Both extras must be read here, before setViewDisplay builds the adapter and sets the
        // title from them.
        mData = getIntent().getStringArrayExtra("data");
        mTitle = getIntent().getStringExtra("title");
    }

    public static void setOnSubmitListener(OnSubmitListener listener) {
        mListener = listener;
    }

    public interface OnSubmitListener extends Serializable {

        /**
         * 长点击事件
         */
        public static final int ACTION_LONG_CLICK = 1;

        /**
         * 点击事件
         */
        public static final int ACTION_CLICK = 0;

        /**
         * 提交返回按钮事件
         *
         * @param activity 上下文环境
         * @param text     选中项
         */
        public void onSubmit(Activity activity, String text, int position, int action);

    }

}
