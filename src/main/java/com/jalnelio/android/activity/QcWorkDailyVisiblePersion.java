/*
 * Lets the user choose who may see a daily report and hands that choice back to the caller as an
 * activity result. The choices are everyone (state 0), leaders (1), a hand-picked staff list (2)
 * or nothing (5). initData reads the starting state and staff list from the launching intent. The
 * check boxes and their rows untick each other and empty the staff list, and choiceStaff opens a
 * staff picker whose answer replaces that list. addImg redraws up to ten avatars after every
 * change. The back arrow, the system back key and the submit text each return the state under TAG
 * and the list under TAG plus ARRAY, except that submit will not close when nothing is chosen.
 */
package com.jalnelio.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.bean.result.BookStaffResult;
import com.jalnelio.android.constant.UserConstant;
import com.jalnelio.android.manager.ActivityManager;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.EntityUtil;
import com.jalnelio.android.view.UrlImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 日报可见人界面
 */
public class QcWorkDailyVisiblePersion extends BaseActivity {
    /**
     * Returned by putTag and reused as the result extra key: the state goes under TAG itself and
     * the staff list under TAG plus ARRAY, so the caller must read both keys with this exact
     * string.
     */
    public static final String TAG = "com.jalnelio.android.activity.QcWorkDailyVisiblePersion";
    private int openState;//可见范围 0 全体人员，1 领导，2 指定人员，5 未选择
    //控件
    private ImageView vIvback;
    private TextView vTvSubmit;
    private RelativeLayout vRlrlAllPersion, vRlLead, vRlSomeOnes;
    private CheckBox vCbAllPersion, vCbLead;
    /**
     * Ten avatar slots, shown and filled in order by addImg through ImgviewArray.
     */
    private UrlImageView vIvImg0, vIvImg1, vIvImg2, vIvImg3, vIvImg4, vIvImg5, vIvImg6, vIvImg7, vIvImg8, vIvImg9;
    private LinearLayout vLvImgGroup;
    /**
     * Built by initViewArray in the order vIvImg0 to vIvImg9, so slot i shows staff i; it must
     * exist before addImg runs, which is why initData builds it first.
     */
    private ArrayList<UrlImageView> ImgviewArray;
    /**
     * Staff chosen for state 2; shared by every handler and sent back with every result, even when
     * a box is ticked, in which case the box handlers have already emptied it. initData and the
     * picker callback replace the object instead of filling it.
     */
    private ArrayList<BookStaffResult> mCheckedStaffList = new ArrayList<BookStaffResult>();

    @Override
    public Object putTag() {
        return TAG;
    }

    @Override
    protected int putContentView() {
        return R.layout.qc_work_daily_visible_persion;
    }

    @Override
    protected void initView() {
        vIvback = (ImageView) findViewById(R.id.iv_qcWorKDaliyVisiablePersion_back);
        vTvSubmit = (TextView) findViewById(R.id.tv_qcWorKDaliyVisiablePersion_submit);
        vRlrlAllPersion = (RelativeLayout) findViewById(R.id.rl_qcWorKDaliyVisiablePersion_AllPersion);
        vRlLead = (RelativeLayout) findViewById(R.id.rl_qcWorKDaliyVisiablePersion_Lead);
        vRlSomeOnes = (RelativeLayout) findViewById(R.id.rl_qcWorKDaliyVisiablePersion_someOnes);
        vCbAllPersion = (CheckBox) findViewById(R.id.cb_qcWorKDaliyVisiablePersion_AllPersion);
        vCbLead = (CheckBox) findViewById(R.id.cb_qcWorKDaliyVisiablePersion_Lead);
        vIvImg0 = (UrlImageView) findViewById(R.id.iv_qcWorKDaliyVisiablePersion_img1);
        vIvImg1 = (UrlImageView) findViewById(R.id.iv_qcWorKDaliyVisiablePersion_img2);
        vIvImg2 = (UrlImageView) findViewById(R.id.iv_qcWorKDaliyVisiablePersion_img3);
        vIvImg3 = (UrlImageView) findViewById(R.id.iv_qcWorKDaliyVisiablePersion_img4);
        vIvImg4 = (UrlImageView) findViewById(R.id.iv_qcWorKDaliyVisiablePersion_img5);
        vIvImg5 = (UrlImageView) findViewById(R.id.iv_qcWorKDaliyVisiablePersion_img6);
        vIvImg6 = (UrlImageView) findViewById(R.id.iv_qcWorKDaliyVisiablePersion_img7);
        vIvImg7 = (UrlImageView) findViewById(R.id.iv_qcWorKDaliyVisiablePersion_img8);
        vIvImg8 = (UrlImageView) findViewById(R.id.iv_qcWorKDaliyVisiablePersion_img9);
        vIvImg9 = (UrlImageView) findViewById(R.id.iv_qcWorKDaliyVisiablePersion_img10);
        vLvImgGroup = (LinearLayout) findViewById(R.id.lv_qcWorKDaliyVisiablePersion_imgGroup);

    }

    @Override
    protected void addViewListener() {
        // Uses the same priority as backData but never blocks: with no box ticked and an empty
        // list it reports state 5 and closes anyway.
        vIvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vCbAllPersion.isChecked()) {
                    openState = 0;
                    //回调
                    Intent intent = new Intent();
                    intent.putExtra(TAG, openState);
                    intent.putExtra(TAG + "ARRAY", mCheckedStaffList);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (vCbLead.isChecked()) {
                    openState = 1;
                    //回调
                    Intent intent = new Intent();
                    intent.putExtra(TAG, openState);
                    intent.putExtra(TAG + "ARRAY", mCheckedStaffList);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (mCheckedStaffList.size() != 0) {
                    openState = 2;
                    //回调
                    Intent intent = new Intent();
                    intent.putExtra(TAG, openState);
                    intent.putExtra(TAG + "ARRAY", mCheckedStaffList);
                    setResult(RESULT_OK, intent);
                    getActivityInstance().finish();
                } else {
                    openState = 5;
                    //回调
                    Intent intent = new Intent();
                    intent.putExtra(TAG, openState);
                    intent.putExtra(TAG + "ARRAY", mCheckedStaffList);
                    setResult(RESULT_OK, intent);
                    getActivityInstance().finish();
                }
                getActivityInstance().finish();
            }
        });
        vTvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backData();
            }
        });
        vRlrlAllPersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row toggles its own box by hand, then unticks the other box and empties the
                // staff list so only one kind of scope stays selected; addImg then hides every
                // avatar.
                vCbAllPersion.setChecked(!vCbAllPersion.isChecked());
                vCbLead.setChecked(false);
                mCheckedStaffList.clear();
                addImg();
            }
        });
        vRlLead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vCbLead.setChecked(!vCbLead.isChecked());
                vCbAllPersion.setChecked(false);
                mCheckedStaffList.clear();
                addImg();
            }
        });
        // A CheckBox toggles itself before its click listener runs, so this handler only clears
        // the other box and the list instead of toggling again.
        vCbAllPersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vCbLead.setChecked(false);
                mCheckedStaffList.clear();
                addImg();
            }
        });
        vCbLead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vCbAllPersion.setChecked(false);
                mCheckedStaffList.clear();
                addImg();
            }
        });

        vRlSomeOnes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceStaff();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, since it must be in
        // place when the activity finishes for the caller to get it; like the back arrow, this
        // reports state 5 with an empty list when nothing is chosen.
        if (vCbAllPersion.isChecked()) {
            openState = 0;
            //回调
            Intent intent = new Intent();
            intent.putExtra(TAG, openState);
            intent.putExtra(TAG + "ARRAY", mCheckedStaffList);
            setResult(RESULT_OK, intent);
            finish();
        } else if (vCbLead.isChecked()) {
            openState = 1;
            //回调
            Intent intent = new Intent();
            intent.putExtra(TAG, openState);
            intent.putExtra(TAG + "ARRAY", mCheckedStaffList);
            setResult(RESULT_OK, intent);
            finish();
        } else if (mCheckedStaffList.size() != 0) {
            openState = 2;
            //回调
            Intent intent = new Intent();
            intent.putExtra(TAG, openState);
            intent.putExtra(TAG + "ARRAY", mCheckedStaffList);
            setResult(RESULT_OK, intent);
            getActivityInstance().finish();
        } else {
            openState = 5;
            //回调
            Intent intent = new Intent();
            intent.putExtra(TAG, openState);
            intent.putExtra(TAG + "ARRAY", mCheckedStaffList);
            setResult(RESULT_OK, intent);
            getActivityInstance().finish();
        }
        super.onBackPressed();
    }

    @Override
    protected void setViewDisplay(boolean isLoad) {

    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initData() {
        // initViewArray must run before addImg, which loops over ImgviewArray.
        initViewArray();
        Intent intent = getIntent();

        // A missing openState extra counts as 0, all staff.
        openState = intent.getIntExtra("openState", 0);
        mCheckedStaffList = (ArrayList<BookStaffResult>) intent.getSerializableExtra("StaffList");
        // addImg unticks both boxes when the passed list is not empty, so the switch runs after
        // it; for example openState 1 with three staff ticks the leader box again while the three
        // avatars stay shown.
        addImg();

        // States 2 and 5 leave both boxes unticked; state 2 shows only through the avatars already
        // drawn.
        switch (openState) {
            case 0:
                vCbAllPersion.setChecked(true);
                break;
            case 1:
                vCbLead.setChecked(true);
                break;
            default:
                break;
        }

    }

    /**
     * 选择联系人
     */
    public void choiceStaff() {
        // Packs the picker's input as serializable extras: departments and ungrouped staff from
        // the local store, the current selection under checkedStaffList, a one-item goneList
        // holding the logged-in user's own staff record, and the title.
        Map<String, Serializable> data = new HashMap<String, Serializable>();
        data.put("BookDepartmentsResultList", EntityUtil.getInstance().getBookDepartmentsResultList4Db());
        data.put("BookStaffResultList", EntityUtil.getInstance().getUnGroupStaffList4Db());
        data.put("checkedStaffList", mCheckedStaffList);
        ArrayList<BookStaffResult> goneList = new ArrayList<BookStaffResult>();
        goneList.add(EntityUtil.getInstance().getBookStaffResult4Id(UserConstant.userInfo.getId().intValue()));
        data.put("goneList", goneList);
        data.put("title", "选择联系人");
        // The listener is registered on CommonAlertStaffActivity before it is started, so it is in
        // place when the picker submits.
        CommonAlertStaffActivity.setOnSubmitListener(new CommonAlertStaffActivity.OnSubmitListener() {
            private static final long serialVersionUID = 1L;

            @Override
            public void onSubmit(Activity context, List<BookStaffResult> checkedList) {
                // The cast requires the picker to hand back an ArrayList; any other List type
                // throws ClassCastException here. A non-empty answer makes addImg untick both
                // boxes, so the next return reports state 2.
                mCheckedStaffList = (ArrayList<BookStaffResult>) checkedList;
                addImg();
                // This screen closes the picker once it has taken the answer.
                context.finish();
            }
        });
        ActivityManager.getInstance().start(CommonAlertStaffActivity.class, data);
    }

    private void initViewArray() {
        ImgviewArray = new ArrayList<UrlImageView>();
        ImgviewArray.add(vIvImg0);
        ImgviewArray.add(vIvImg1);
        ImgviewArray.add(vIvImg2);
        ImgviewArray.add(vIvImg3);
        ImgviewArray.add(vIvImg4);
        ImgviewArray.add(vIvImg5);
        ImgviewArray.add(vIvImg6);
        ImgviewArray.add(vIvImg7);
        ImgviewArray.add(vIvImg8);
        ImgviewArray.add(vIvImg9);
    }

    private void addImg() {
        // Every slot is hidden first so avatars left from a longer earlier list disappear; with an
        // empty list none is shown again.
        for (int i = 0; i < ImgviewArray.size(); i++) {
            ImgviewArray.get(i).setVisibility(View.GONE);
        }
        // A non-empty list means state 2, so both boxes are unticked here.
        if (mCheckedStaffList.size() != 0) {
            vCbAllPersion.setChecked(false);
            vCbLead.setChecked(false);
            vLvImgGroup.setVisibility(View.VISIBLE);
            for (int i = 0; i < mCheckedStaffList.size(); i++) {
                // 头像位有限，多出的人员不显示头像
                if (i < ImgviewArray.size()) {
                    // Example: with 12 staff, slots 0 to 9 show staff 0 to 9, while staff 10 and
                    // 11 get no avatar but stay in the list and are still returned.
                    ImgviewArray.get(i).setVisibility(View.VISIBLE);
                    ImgviewArray.get(i).setImageUrl(mCheckedStaffList.get(i).getFace());
                }
                // tag is cleared on every staff object in the list, not only on the ten that get
                // an avatar.
                mCheckedStaffList.get(i).tag=null;
            }

        }
    }
    //数据回调
    private void backData() {
        // Checks in fixed priority: the all-staff box, then the leader box, then a non-empty list;
        // the first match sets openState and closes with the result.
        if (vCbAllPersion.isChecked()) {
            openState = 0;
            //回调
            Intent intent = new Intent();
            intent.putExtra(TAG, openState);
            intent.putExtra(TAG + "ARRAY", mCheckedStaffList);
            setResult(RESULT_OK, intent);
            finish();
        } else if (vCbLead.isChecked()) {
            openState = 1;
            //回调
            Intent intent = new Intent();
            intent.putExtra(TAG, openState);
            intent.putExtra(TAG + "ARRAY", mCheckedStaffList);
            setResult(RESULT_OK, intent);
            finish();
        } else if (mCheckedStaffList.size() != 0) {
            openState = 2;
            //回调
            Intent intent = new Intent();
            intent.putExtra(TAG, openState);
            intent.putExtra(TAG + "ARRAY", mCheckedStaffList);
            setResult(RESULT_OK, intent);
            getActivityInstance().finish();
        } else {
            // Unlike both back paths, submit with nothing chosen keeps the screen open and only
            // shows a toast.
            DialogUtil.getInstance().showTextToast("请选择一个类型");
        }

    }


}
