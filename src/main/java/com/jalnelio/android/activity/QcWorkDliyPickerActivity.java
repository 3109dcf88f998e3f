/*
 * Shows a month grid of days for one user together with that month's daily-report status strings,
 * and opens the record screen for a tapped day. initData sets mCal to the current month, reads
 * UserId from the intent, where 0 means the logged-in user, and fills arrayList from DateUtil.
 * onResume and the arrow buttons ask QcWorkDailyBiz for the month's statuses. onBizFinish, called
 * with what 0, then builds a fresh adapter from arrayList and the returned strings and puts it on
 * the grid. mCal is the shared month cursor that the title, the day list and each status request
 * read.
 */
package com.jalnelio.android.activity;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.adapter.QcWorkDialyPickerAdapter;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.bean.common.CalendarBean;
import com.jalnelio.android.biz.QcWorkDailyBiz;
import com.jalnelio.android.constant.UserConstant;
import com.jalnelio.android.manager.ActivityManager;
import com.jalnelio.android.util.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

//扩展回调
public class QcWorkDliyPickerActivity extends BaseActivity implements
        BaseBizInteface {
    /**
     * Passed with each status request and returned by putTag.
     */
    public static final String TAG = "com.jalnelio.android.activity.QcWorkDliyPicker";

    //以往日志状态
    private ArrayList<String> mDateArray = new ArrayList<String>();

    //返回按钮
    private ImageView vIvBack;
    //左箭头
    private ImageView vIvLeft;
    //右箭头
    private ImageView vIvRight;
    //当前月
    private TextView vTvMiddle;
    //日历
    private GridView vGvBottom;
    //业务处理 回调方法
    private QcWorkDailyBiz mBiz;
    //日历
    private Calendar mCal;
    //用户ID
    private int mUserId;
    //数据列表
    private List<CalendarBean> arrayList = new ArrayList<CalendarBean>();
    // 业务处理 适配器
    private QcWorkDialyPickerAdapter mAdapter;

    @Override
    public Object putTag() {
        return TAG;
    }

    @Override
    protected int putContentView() {
        return R.layout.qc_work_daliy_picker;
    }

    @Override
    protected void initView() {
        vIvBack = (ImageView) findViewById(R.id.iv_qcWorkDaliyPicker_back);
        vIvLeft = (ImageView) findViewById(R.id.iv_qcWorkDaliyPicker_left);
        vIvRight = (ImageView) findViewById(R.id.iv_qcWorkDaliyPicker_right);
        vTvMiddle = (TextView) findViewById(R.id.tv_qcWorkDaliyPicker_middle);
        vGvBottom = (GridView) findViewById(R.id.gv_qcWorkDaliyPicker_bottom);
    }

    @Override
    protected void addViewListener() {
        vIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivityInstance().finish();
            }
        });
        vIvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar.add carries across years and clamps the day: on the 31st, a step to a
                // 30-day month lands on the 30th. Only year and month are read afterwards.
                mCal.add(Calendar.MONTH, -1);
                // MONTH is zero-based, so January reads 0 and is shown as 01 after adding one and
                // padding to two digits.
                vTvMiddle.setText(mCal.get(Calendar.YEAR) + "年"
                        + String.format("%02d", mCal.get(Calendar.MONTH) + 1)
                        + "月");
                // The day list is rebuilt and the month's statuses are requested, as in onResume.
                setDataChange();
            }
        });
        vIvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCal.add(Calendar.MONTH, 1);
                vTvMiddle.setText(mCal.get(Calendar.YEAR) + "年"
                        + String.format("%02d", mCal.get(Calendar.MONTH) + 1)
                        + "月");
                setDataChange();
            }
        });
        vGvBottom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Each cell's own year, month and day are sent as strings, so a tap uses the
                // clicked cell's date rather than mCal; UserId goes as read from the intent and
                // may be 0.
                Map<String, Serializable> data = new HashMap<String, Serializable>();
                data.put("YEAR", arrayList.get(position).year + "");// 年
                data.put("MONTH", arrayList.get(position).month_of_year + "");// 月
                data.put("DAY", arrayList.get(position).day_of_month + "");// 日
                data.put("UserId", mUserId);
                ActivityManager.getInstance().start(
                        QcWorkDailyRecordActivity.class, data);
            }
        });
    }

    @Override
    protected void setViewDisplay(boolean isLoad) {

    }

    @Override
    protected void initData() {
        // mCal starts at the current date and time.
        mCal = Calendar.getInstance();
        mBiz = new QcWorkDailyBiz(this);
        // 0 when the extra is missing; status requests then use the logged-in user's id.
        mUserId = getIntent().getIntExtra("UserId", 0);
        vTvMiddle.setText(mCal.get(Calendar.YEAR) + "年"
                + String.format("%02d", mCal.get(Calendar.MONTH) + 1) + "月");
        // A clone is passed so nothing done to the Calendar inside getDaysOfMonth can move mCal;
        // the cast requires the helper to return a LinkedList.
        @SuppressWarnings("unchecked")
        LinkedList<CalendarBean> days = (LinkedList<CalendarBean>) DateUtil
                .getInstance().getDaysOfMonth((Calendar) mCal.clone());
        List<CalendarBean> myList = new ArrayList<CalendarBean>(days);
        // Refilled in place so arrayList stays the same object that is later handed to the
        // adapter.
        arrayList.clear();
        arrayList.addAll(myList);
    }

    @Override
    protected void onResume() {
        // Runs on every return to the front, so statuses are fetched again for mCal's month, sent
        // as the year, a dash and the zero-padded month.
        if (mUserId != 0) {
            mBiz.getDailyStates(mCal.get(Calendar.YEAR) + "-"
                    + String.format("%02d", mCal.get(Calendar.MONTH) + 1), mUserId, TAG);
        } else {
            mBiz.getDailyStates(mCal.get(Calendar.YEAR) + "-"
                    + String.format("%02d", mCal.get(Calendar.MONTH) + 1), UserConstant.userInfo.getId(), TAG);
        }
        super.onResume();
    }

    /**
     * 切换时改变数据源
     */
    private void setDataChange() {
        @SuppressWarnings("unchecked")
        LinkedList<CalendarBean> days = (LinkedList<CalendarBean>) DateUtil
                .getInstance().getDaysOfMonth((Calendar) mCal.clone());
        List<CalendarBean> myList = new ArrayList<CalendarBean>(days);
        this.arrayList.clear();
        this.arrayList.addAll(myList);
        // mAdapter is null until the first status reply, so the day list can change before any
        // adapter exists; a new adapter is built when the new month's statuses arrive.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        mBiz.getDailyStates(mCal.get(Calendar.YEAR) + "-" + String.format("%02d", mCal.get(Calendar.MONTH) + 1),
                mUserId != 0 ? mUserId : UserConstant.userInfo.getId(), TAG);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBizFinish(Message msg) {
        switch (msg.what) {
            case  0://日报状态列表
                mDateArray=(ArrayList<String>)msg.obj;
                // A new adapter is made for each reply, pairing the current arrayList with the
                // statuses just received.
                mAdapter = new QcWorkDialyPickerAdapter(arrayList,mDateArray);
                vGvBottom.setAdapter(mAdapter);
                break;

            default:
                break;
        }
    }
}
