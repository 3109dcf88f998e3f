/*
 * Position picker built on the department picker's layout. It retitles the screen to 选择职位 while
 * loading and requests positions on every onStart, so edits made in position management appear
 * when the user returns. A 1120 reply replaces the list and its adapter. Tapping a row passes the
 * position to a static listener registered by the caller.
 */
package com.jalnelio.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.adapter.BookOrganizationPositionLvAdapter;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.bean.result.BookPositionListResult;
import com.jalnelio.android.biz.MainBookBizImpl;
import com.jalnelio.android.manager.ActivityManager;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.EntityUtil;
import com.jalnelio.android.util.ViewUtil;

import java.util.List;

public class BookAlertPositionActivity extends BaseActivity implements BaseBizInteface, View.OnClickListener, AdapterView.OnItemClickListener {
    public static final String TAG = "com.jalnelio.android.activity.BookAlertPositionActivity";

    private ListView vLvPosition;
    private ImageView vIvBack;
    private TextView vTvManagment;
    private TextView vTvTitle;
    private Dialog vLoadDialog;
    private MainBookBizImpl mBiz;
    private List<BookPositionListResult> mPositionList;
    private BookOrganizationPositionLvAdapter mAdapter;
    private static OnItemClickListenet mListener;

    @Override
    public Object putTag() {
        return TAG;
    }

    @Override
    protected int putContentView() {
        // Reuses the department layout, so the view ids below are the department ones.
        return R.layout.book_alert_department;
    }

    @Override
    protected void initView() {
        vIvBack = (ImageView) findViewById(R.id.iv_bookAlertDepartment_back);
        vTvManagment = (TextView) findViewById(R.id.tv_bookAlertDepartment_managment);
        vTvTitle = (TextView) findViewById(R.id.tv_bookAlertDepartment_title);
        vLvPosition = (ListView) findViewById(R.id.lv_bookAlertDepartment);
        vTvManagment.setVisibility(EntityUtil.getInstance().userAuthJudge("system_admin") ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void addViewListener() {
        ViewUtil.getInstance().setOnClickListener(this, vIvBack, vTvManagment);
        vLvPosition.setOnItemClickListener(this);
    }

    @Override
    protected void setViewDisplay(boolean isLoad) {
        if (isLoad) {
            vLoadDialog = DialogUtil.getInstance().showLoadGifDialog(vLvPosition);
            // The title is changed here because the shared layout carries the department title.
            vTvTitle.setText("选择职位");
        } else {
            vLoadDialog.dismiss();
            vLvPosition.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        // No request is made here; onStart issues it, which runs after initData and again on every
        // return.
        mBiz = new MainBookBizImpl(this, TAG);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mListener != null) {
            mListener.onItemClick(this, position, mPositionList.get(position));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_bookAlertDepartment_back:
                finish();
                break;
            case R.id.tv_bookAlertDepartment_managment:
                ActivityManager.getInstance().start(BookPositionManagmentActivity.class, null);
                break;
        }
    }

    @Override
    public void onBizFinish(Message msg) {
        // Any reply dismisses the loading dialog before its type is checked.
        setViewDisplay(false);
        switch (msg.what) {
            case 1120:
                mPositionList = (List<BookPositionListResult>) msg.obj;
                setListview();
                break;
        }
    }

    private void setListview() {
        // A new adapter is built on every reply because mPositionList is replaced each time.
        mAdapter = new BookOrganizationPositionLvAdapter(mPositionList);
        vLvPosition.setAdapter(mAdapter);
    }

    public static void setOnsubmitListener(BookAlertPositionActivity.OnItemClickListenet l) {
        mListener = l;
    }

    public interface OnItemClickListenet {
        void onItemClick(Activity alertActivity, int position, BookPositionListResult item);
    }

    // reload on every start so changes made in position management show up
    @Override
    protected void onStart() {
        super.onStart();
        mBiz.getPositionsList(TAG);
    }
}
