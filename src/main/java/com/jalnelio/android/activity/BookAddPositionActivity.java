/*
 * Screen for creating a position from a name and a set of checked permissions. initData asks
 * MainBookBizImpl for the permission list. setViewDisplay(true), called from onCreate, shows a
 * loading dialog over the name field and the list, and setViewDisplay(false) dismisses it and
 * shows the views. onBizFinish fills the list on code 1140 and closes the screen on code 1170.
 * Submit sends the entered name and the adapter's checked items, joined with commas, to
 * addPosition.
 */
package com.jalnelio.android.activity;

import android.app.Dialog;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.adapter.BookAuthLvAdapter;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.bean.result.BookAuthParentResult;
import com.jalnelio.android.biz.MainBookBizImpl;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加职位
 *
 */
public class BookAddPositionActivity extends BaseActivity implements
        BaseBizInteface {

    public static final String TAG = BookAddPositionActivity.class.getName();

    private List<BookAuthParentResult> mAuthList;
    private BookAuthLvAdapter mAuthAdapter;

    private MainBookBizImpl mBiz;

    private ImageView vIvBack;
    private TextView vTvSubmit;
    private EditText vEtPositionName;
    private ListView vLvContent;

    private Dialog vDialogLoad;

    @Override
    public Object putTag() {
        return TAG;
    }

    @Override
    protected int putContentView() {
        return R.layout.book_edit_position;
    }

    @Override
    protected void initView() {
        vIvBack = (ImageView) findViewById(R.id.iv_bookEditPosition_back);
        vTvSubmit = (TextView) findViewById(R.id.tv_bookEditPosition_submit);
        vEtPositionName = (EditText) findViewById(R.id.et_bookEditPosition_positionName);
        vLvContent = (ListView) findViewById(R.id.lv_bookEditPosition);
    }

    @Override
    protected void addViewListener() {
        vIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        vTvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit does nothing until the permission list has loaded and the adapter exists.
                if (mAuthAdapter == null) {
                    return;
                }
                mBiz.addPosition(vEtPositionName.getText().toString(),
                        StringUtil.getInstance().list2String(
                                mAuthAdapter.getCheckedList(), ","));

            }
        });
    }

    @Override
    protected void setViewDisplay(boolean isLoad) {
        if (isLoad) {
            vDialogLoad = DialogUtil.getInstance().showLoadGifDialog(
                    vEtPositionName, vLvContent);
        } else {
            // vDialogLoad is set by the isLoad=true call from onCreate, so that call must come
            // before any false call.
            vDialogLoad.dismiss();
            vEtPositionName.setVisibility(View.VISIBLE);
            vLvContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        mAuthList = new ArrayList<BookAuthParentResult>();
        mBiz = new MainBookBizImpl( this, TAG );
        mBiz.getAuthList();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBizFinish(Message msg) {
        // 结果码第四位不为0时关闭加载框
        char sub = String.valueOf(msg.what).charAt(3);
        // Index 3 is the fourth digit of the result code, so msg.what needs at least four digits
        // or charAt throws. For example, 1140 gives '0' and the dialog stays open here, while a
        // code like 1141 gives '1' and the dialog closes.
        if (sub != '0') {
            setViewDisplay(false);
        }

        switch (msg.what) {

            // 获取权限列表成功
            case 1140:
                List<BookAuthParentResult> list = (List<BookAuthParentResult>) msg.obj;
                // Clearing first means a repeated 1140 result replaces the list instead of adding
                // to it.
                mAuthList.clear();
                mAuthList.addAll(list);
                setListView();
                // 1140 has '0' as its fourth digit, so the check above left the dialog open. It is
                // closed here once the list is filled.
                setViewDisplay(false);
                break;

            // 添加职位成功
            case 1170:
                finish();
                break;
            default:
                break;
        }
    }

    private void setListView() {
        if (mAuthAdapter == null) {
            // The adapter wraps mAuthList itself, so clear and addAll followed by
            // notifyDataSetChanged are enough to refresh it.
            mAuthAdapter = new BookAuthLvAdapter(mAuthList, null);
            vLvContent.setAdapter(mAuthAdapter);
        } else {
            mAuthAdapter.notifyDataSetChanged();
        }

    }

}
