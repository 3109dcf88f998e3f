/*
 * Lets the user write a work log with a title and body, choose who may see it, and send it through
 * QcWorkDailyBiz. The visibility choice lives in mOpenState and mCheckedStaffList. Both are sent
 * to QcWorkDailyVisiblePersion when the visibility row is tapped, and both are replaced from its
 * reply in onActivityResult. Publishing checks the two text fields, then calls addDaily with the
 * state code and, for state 2, an id string built from the chosen staff. When the biz layer
 * reports what 0, the screen broadcasts "com.daily.update", clears the fields, opens
 * QcWorkDliyPickerActivity and finishes. mBiz is created in initData, so every addDaily call
 * relies on initData having run.
 */
package com.jalnelio.android.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.bean.result.BookStaffResult;
import com.jalnelio.android.biz.QcWorkDailyBiz;
import com.jalnelio.android.manager.ActivityManager;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.StringUtil;

import java.util.ArrayList;

/**
 * 发布日志
 */
public class QcAddWorkDailyActivity extends BaseActivity implements BaseBizInteface {

    /**
     * Returned by putTag and passed as the last argument of each addDaily call.
     */
    public static final String TAG = "com.jalnelio.android.activity.QcAddWorkDaily";
    /**
     * 选择可见人员请求码
     */
    public static final int DAILYVISIBLEPERSION_REQUST = 999;
    // auto
    private ImageView vIvBack;
    /**
     * Tapping this opens the history list of logs.
     */
    private TextView vTvRecord;
    /**
     * Shows the label for the visibility state chosen in the picker.
     */
    private TextView vTvVisiblePersion;
    private EditText vEtTitle;
    private EditText vEtContent;
    private RelativeLayout vRlVisiblePersion;
    private Button vBtnPublish;

    /**
     * 逻辑层
     */
    private QcWorkDailyBiz mBiz;

    /**
     * 选择的人员数组
     */
    private ArrayList<BookStaffResult> mCheckedStaffList = new ArrayList<BookStaffResult>();
    /**
     * 选择人员的逻辑大的范围：0 所有人；1 直属上司；2 部分人
     */

    private int mOpenState = 0;

    @Override
    public Object putTag() {
        return TAG;
    }

    @Override
    protected int putContentView() {
        return R.layout.qc_add_work_daliy;
    }

    @Override
    protected void initView() {
        vIvBack = (ImageView) findViewById(R.id.iv_qcAddWorKDaliy_back);
        vTvRecord = (TextView) findViewById(R.id.tv_qcAddWorKDaliy_Record);
        vTvVisiblePersion = (TextView) findViewById(R.id.tv_qcAddWorKDaliy_VisiblePersion);
        vEtTitle = (EditText) findViewById(R.id.et_qcAddWorKDaliy_title);
        vEtContent = (EditText) findViewById(R.id.et_qcAddWorKDaliy_content);
        vRlVisiblePersion = (RelativeLayout) findViewById(R.id.rl_qcAddWorKDaliy_VisiblePersion);
        vBtnPublish = (Button) findViewById(R.id.btn_qcAddWorKDaliy_Publish);

    }

    @Override
    protected void addViewListener() {
        vIvBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BaseActivity.getActivityInstance().finish();
            }
        });
        /** 跳转到选择人员界面 */
        vRlVisiblePersion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(getActivityInstance(), QcWorkDailyVisiblePersion.class);
                // The current state and staff list go out under "openState" and "StaffList". The
                // picker's reply comes back under different keys, which are read in
                // onActivityResult.
                it.putExtra("openState", mOpenState);
                it.putExtra("StaffList", mCheckedStaffList);
                startActivityForResult(it, DAILYVISIBLEPERSION_REQUST);
            }
        });

        /** 发布日志 */
        vBtnPublish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The title is checked first, so an empty title shows its toast and returns before
                // the content is checked.
                if (!StringUtil.getInstance().nonEmptyJudge(vEtTitle)) {
                    DialogUtil.getInstance().showTextToast("请输入标题");
                    return;
                }
                if (!StringUtil.getInstance().nonEmptyJudge(vEtContent)) {
                    DialogUtil.getInstance().showTextToast("请输入日志内容");
                    return;
                }
                // States 0 and 1 send an empty id string; only state 2 builds one.
                if (mOpenState == 0) {
                    // 所有人
                    mBiz.addDaily(vEtTitle.getText().toString(), vEtContent.getText().toString(), 0, "", TAG);

                } else if (mOpenState == 1) {
                    // 直属上司可见
                    mBiz.addDaily(vEtTitle.getText().toString(), vEtContent.getText().toString(), 1, "", TAG);
                } else if (mOpenState == 2) {
                    // 部分人可见
                    ArrayList<String> StaffIdList = new ArrayList<String>();
                    // The ids come from each checked staff member's getId. For ids 3 and 8 the
                    // list holds "3" and "8" before list2String joins them with ",".
                    for (int i = 0; i < mCheckedStaffList.size(); i++) {
                        StaffIdList.add(String.valueOf(mCheckedStaffList.get(i).getId()));
                    }
                    String Ids = StringUtil.getInstance().list2String(StaffIdList, ",");
                    mBiz.addDaily(vEtTitle.getText().toString(), vEtContent.getText().toString(), 2, Ids, TAG);

                } else {
                    // Any state other than 0, 1 or 2 sends nothing and only asks the user to
                    // choose who may view.
                    DialogUtil.getInstance().showTextToast("请选择谁可以查看");
                }
            }
        });
        /**
         * 跳转至历史日志记录列表
         * */
        vTvRecord.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityManager.getInstance().start(QcWorkDliyPickerActivity.class, null);

            }
        });
    }

    @Override
    protected void setViewDisplay(boolean isLoad) {
    }

    @Override
    protected void initData() {
        mBiz = new QcWorkDailyBiz(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case DAILYVISIBLEPERSION_REQUST:
                if (resultCode == RESULT_OK) {
                    // 获取的选择
                    mOpenState = data.getIntExtra("com.jalnelio.android.activity.QcWorkDailyVisiblePersion", 0);
                    // 获取的数组
                    mCheckedStaffList = (ArrayList<BookStaffResult>) data
                            .getSerializableExtra("com.jalnelio.android.activity.QcWorkDailyVisiblePersionARRAY");
                    // The label follows the state: 0 everyone, 1 direct superior, 2 some people,
                    // and any other value blank.
                    if (mOpenState == 0) {
                        vTvVisiblePersion.setText("所有人");
                    } else if (mOpenState == 1) {
                        vTvVisiblePersion.setText("直属上司");
                    } else if (mOpenState == 2) {
                        vTvVisiblePersion.setText("部分人");
                    } else {
                        vTvVisiblePersion.setText("");

                    }

                }
                break;

            default:
                break;
        }

        // super is still called for every request code, including ones this switch ignores.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBizFinish(Message msg) {
        // Only code 0 is handled; any other code from the biz layer leaves the screen unchanged.
        switch (msg.what) {
            case 0:
                // 广播通知刷新界面
                Intent it = new Intent();
                // Receivers registered for "com.daily.update" are told that a log was added.
                it.setAction("com.daily.update");
                sendBroadcast(it);
                DialogUtil.getInstance().showTextToast(msg.obj.toString());
                vEtTitle.setText("");
                vEtContent.setText("");
                // On success the history list is opened and this screen closed, so going back does
                // not return to the sent form.
                ActivityManager.getInstance().start(QcWorkDliyPickerActivity.class, null);
                BaseActivity.getActivityInstance().finish();
                break;

            default:
                break;
        }
    }

}
