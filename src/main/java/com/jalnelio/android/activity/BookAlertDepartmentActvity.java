/*
 * Department picker. initData requests the tree through getTree, and the 1030 reply is flattened
 * by splitBookDepartmentsResultList into the list's rows. Tapping a row hands the department to a
 * static listener registered by the caller. A management link, visible only to system_admin users,
 * opens department management and closes the picker. The loading dialog is created by
 * setViewDisplay(true) and dismissed once the reply is shown.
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
import com.jalnelio.android.adapter.BookOrganizationDepartmentLvAdapter;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.bean.result.BookDepartmentsResult;
import com.jalnelio.android.biz.MainBookBizImpl;
import com.jalnelio.android.manager.ActivityManager;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.EntityUtil;
import com.jalnelio.android.util.ViewUtil;

import java.io.Serializable;
import java.util.List;

public class BookAlertDepartmentActvity extends BaseActivity implements BaseBizInteface, View.OnClickListener,
        AdapterView.OnItemClickListener {
    public static final String TAG = "com.jalnelio.android.activity.BookAlertDepartmentActvity";

    private ListView vLvDepartment;
    private ImageView vIvBack;
    private TextView vTvManagment;
    private Dialog vLoadDialog;
    private MainBookBizImpl mBiz;
    private List<BookDepartmentsResult> mLvDepartmentList;
    /**
     * Comes from the "onClick" extra. When true, any department can be picked; when false, only
     * departments without sub-departments can. It is also passed to the adapter.
     */
    private boolean mIsClick;
    private BookOrganizationDepartmentLvAdapter mLvAdapter;
    private static OnItemClickListenet mListener;

    @Override
    public Object putTag() {
        return TAG;
    }

    @Override
    protected int putContentView() {
        return R.layout.book_alert_department;
    }

    @Override
    protected void initView() {
        vIvBack = (ImageView) findViewById(R.id.iv_bookAlertDepartment_back);
        vTvManagment = (TextView) findViewById(R.id.tv_bookAlertDepartment_managment);
        vLvDepartment = (ListView) findViewById(R.id.lv_bookAlertDepartment);
        vTvManagment.setVisibility(EntityUtil.getInstance().userAuthJudge("system_admin") ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void addViewListener() {
        ViewUtil.getInstance().setOnClickListener(this, vIvBack, vTvManagment);
        vLvDepartment.setOnItemClickListener(this);
    }

    @Override
    protected void setViewDisplay(boolean isLoad) {
        if (isLoad) {
            // The false branch dismisses the dialog created here, so it depends on the true branch
            // having run first.
            vLoadDialog = DialogUtil.getInstance().showLoadGifDialog(vLvDepartment);
        } else {
            vLoadDialog.dismiss();
            vLvDepartment.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        mIsClick = getIntent().getBooleanExtra("onClick", false);
        mBiz = new MainBookBizImpl(this, TAG);
        // Only requests the tree; the result arrives asynchronously in onBizFinish.
        mBiz.getTree();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mListener != null) {
            // The list has no header, so the position indexes the flattened list directly.
            BookDepartmentsResult item = mLvDepartmentList.get(position);
            if (mIsClick) {
                mListener.onItemClick(this, position, mLvDepartmentList.get(position));
            } else {
                // without mIsClick only leaf departments can be picked
                if (item.getDeps() == null || item.getDeps().isEmpty()) {
                    mListener.onItemClick(this, position, mLvDepartmentList.get(position));
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_bookAlertDepartment_back:
                finish();
                break;
            case R.id.tv_bookAlertDepartment_managment:
                ActivityManager.getInstance().start(BookDepartManagmentActivity.class, null);
                // The picker closes instead of refreshing, unlike the position picker, which
                // reloads in onStart.
                finish();
                break;
        }
    }

    @Override
    public void onBizFinish(Message msg) {
        switch (msg.what) {
            case 1030:
                List<BookDepartmentsResult> list = (List<BookDepartmentsResult>) msg.obj;
                // The nested tree becomes one flat list, whose order defines the row positions
                // used in onItemClick.
                mLvDepartmentList = EntityUtil.getInstance().splitBookDepartmentsResultList(list);
                setListview();
                setViewDisplay(false);
                break;
        }
    }

    private void setListview() {
        // The adapter is built on the first reply with the current list and the pick mode.
        if (mLvAdapter == null) {
            mLvAdapter = new BookOrganizationDepartmentLvAdapter(mLvDepartmentList, mIsClick);
            vLvDepartment.setAdapter(mLvAdapter);
        } else {
            mLvAdapter.notifyDataSetChanged();
        }
    }

    public static void setOnsubmitListener(OnItemClickListenet l) {
        mListener = l;
    }

    /**
     * Extends Serializable, unlike the position picker's listener; it is kept in a static field
     * and registered before launch.
     */
    public interface OnItemClickListenet extends Serializable {
        void onItemClick(Activity alertActivity, int position, BookDepartmentsResult item);
    }
}
