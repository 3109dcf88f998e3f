/*
 * Lets the user choose who can see a work-circle post and hands that choice back to the calling
 * screen as the activity result. Tapping one of four rows sets mPermissonType: 0 for everyone, 1
 * for leader and self, 2 for an allow list and 3 for a hide list. The two list rows open
 * CommonAlertStaffActivity with staff lists fetched through EntityUtil, and they get the picks
 * back through a submit listener. Picked staff fill mCheckedStaffList or mNoSeeCheckedStaffList,
 * their face values feed the two grids, and their ids are joined into openUsers. Confirm returns
 * openUsers and mPermissonType and closes the screen.
 */
package com.jalnelio.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.adapter.WcPublishDynamicFaceGridAdapter;
import com.jalnelio.android.bean.result.BookDepartmentsResult;
import com.jalnelio.android.bean.result.BookStaffResult;
import com.jalnelio.android.constant.UserConstant;
import com.jalnelio.android.manager.ActivityManager;
import com.jalnelio.android.util.EntityUtil;
import com.jalnelio.android.view.MyGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述: 工作圈-动态权限设置
 */
public class WcDynamicPermissionActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Returned by putTag as this screen's tag.
     */
    private static final String TAG = WcDynamicPermissionActivity.class
            .getName();
    private ImageView vIvBack;
    private TextView vTvComfirm;
    private ImageView vIvAll;
    private ImageView vIvLeader;
    private LinearLayout vLlAll;
    private LinearLayout vLlLeader;
    private LinearLayout vLlAllowPeopel;
    private LinearLayout vLlNoAllowPeopel;
    private MyGridView vGvShowFaces;
    private MyGridView vGvShowFacesNoSee;
    /**
     * Each flag flips on every tap of its own row; while a flag is set, the next tap of that row
     * draws its radio off.
     */
    private boolean isAll;
    private boolean isSelf;
    private WcPublishDynamicFaceGridAdapter mFaceGridAdapter;
    private WcPublishDynamicFaceGridAdapter mFaceNoGridAdapter;
    /**
     * Face values of picked staff for the allow grid and the hide grid. The grid adapters are
     * built over these same lists, so they are only ever cleared and refilled, never reassigned.
     */
    private List<String> faces;
    private List<String> noFaces;
    /**
     * Picked staff for type 2 and type 3. Opening the picker for one list empties the other, so at
     * most one of them holds entries after a pick.
     */
    private ArrayList<BookStaffResult> mCheckedStaffList;
    private ArrayList<BookStaffResult> mNoSeeCheckedStaffList;
    /**
     * 0 everyone, 1 leader and self, 2 allow list, 3 hide list. It starts at 0, so confirming
     * without any tap returns 0.
     */
    private int mPermissonType;
    /**
     * Comma-joined ids of the last pick, e.g. "5,12,30". It stays null until a list is picked.
     */
    private String openUsers;
    /**
     * Holds one entry for the current user, built on the first picker opening and sent as
     * "goneList" on every opening.
     */
    private ArrayList<BookStaffResult> mGoneStaffList;
    
    @Override
    public Object putTag() {
        return TAG;
    }

    @Override
    protected int putContentView() {
        return R.layout.wc_dynamic_permission;
    }

    @Override
    protected void initView() {
        vIvBack = (ImageView) findViewById(R.id.iv_wcDynamicPermission_back);
        vTvComfirm = (TextView) findViewById(R.id.tv_wcDynamicPermission_comfirm);
        vIvAll = (ImageView) findViewById(R.id.iv_wcDynamicPermission_all);
        vIvLeader = (ImageView) findViewById(R.id.iv_wcDynamicPermission_leader);
        vLlAll = (LinearLayout) findViewById(R.id.ll_wcDynamicPermission_all);
        vLlLeader = (LinearLayout) findViewById(R.id.ll_wcDynamicPermission_leader);
        vLlAllowPeopel = (LinearLayout) findViewById(R.id.ll_wcDynamicPermission_allowPeopel);
        vLlNoAllowPeopel = (LinearLayout) findViewById(R.id.ll_wcDynamicPermission_noAllowPeopel);
        vGvShowFaces = (MyGridView) findViewById(R.id.gv_wcDynamicPermisson_showFace);
        vGvShowFacesNoSee = (MyGridView) findViewById(R.id.gv_wcDynamicPermisson_noAllowPeopel);
    }

    @Override
    protected void addViewListener() {
        // Relies on initView having already filled these view fields.
        vIvBack.setOnClickListener(this);
        vTvComfirm.setOnClickListener(this);
        vLlAll.setOnClickListener(this);
        vLlLeader.setOnClickListener(this);
        vLlAllowPeopel.setOnClickListener(this);
        vLlNoAllowPeopel.setOnClickListener(this);
    }

    @Override
    protected void setViewDisplay(boolean isLoad) {

    }

    @Override
    protected void initData() {
        initVariable();
    }

    // 初始化变量
    private void initVariable() {
        // Each list is created only when null, so running initData again keeps existing picks.
        if (faces == null) {
            faces = new ArrayList<String>();
        }
        if (noFaces == null) {
            noFaces = new ArrayList<String>();
        }
        if (mCheckedStaffList == null) {
            mCheckedStaffList = new ArrayList<BookStaffResult>();
        }
        if (mNoSeeCheckedStaffList == null) {
            mNoSeeCheckedStaffList = new ArrayList<BookStaffResult>();
        }
        if (mGoneStaffList == null) {
            mGoneStaffList = new ArrayList<BookStaffResult>();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_wcDynamicPermission_back: // 返回
            finish();
            break;
        case R.id.tv_wcDynamicPermission_comfirm: // 完成
            // The 0 and 1 rows never touch openUsers, so it carries whatever the last list pick
            // set, or null if no list was picked.
            Intent intent = new Intent();
            intent.putExtra("openUsers", openUsers);
            intent.putExtra("permissonType", mPermissonType);
            setResult(RESULT_OK, intent);
            finish();
            break;
        case R.id.ll_wcDynamicPermission_all: // 所有人可见
            // First tap draws the radio on and turns isAll from false to true. Second tap draws it
            // on, then off because isAll is true, and turns isAll back to false. mPermissonType is
            // 0 after both taps.
            vIvAll.setBackgroundResource(R.drawable.radio_on);
            vIvLeader.setBackgroundResource(R.drawable.radio_off); // 领导和本人可见
            if (isAll) {
                vIvAll.setBackgroundResource(R.drawable.radio_off);
            }
            isAll = !isAll;
            mPermissonType = 0;
            break;
        case R.id.ll_wcDynamicPermission_leader: // 领导和本人可见
            // Same pattern with isSelf. Neither row resets the other row's flag.
            vIvLeader.setBackgroundResource(R.drawable.radio_on);
            vIvAll.setBackgroundResource(R.drawable.radio_off); // 所有人可见
            if (isSelf) {
                vIvLeader.setBackgroundResource(R.drawable.radio_off);
            }
            isSelf = !isSelf;
            mPermissonType = 1;
            break;
        case R.id.ll_wcDynamicPermission_allowPeopel: // 允许以下人员可见
            chooseAllowPeople(2, vGvShowFaces);
            break;
        case R.id.ll_wcDynamicPermission_noAllowPeopel: // 以下人员不可见
            chooseAllowPeople(3, vGvShowFacesNoSee);
            break;
        }
    }
    
    // 选择人
    private List<BookStaffResult> choosePeople (
            ArrayList<BookDepartmentsResult> departments, 
            ArrayList<BookStaffResult> noDepartments,
            ArrayList<BookStaffResult> checkedStaff) {
        
        final List<BookStaffResult> choosePeopleList = new ArrayList<BookStaffResult>();
        Map<String, Serializable> data = new HashMap<String, Serializable>();
        ArrayList<BookDepartmentsResult> list = (departments == null || departments.isEmpty()) 
                ? EntityUtil.getInstance().getBookDepartmentsResultList4Db() : departments;
        ArrayList<BookStaffResult> list1 = (noDepartments == null || noDepartments.isEmpty()) 
                ? EntityUtil.getInstance().getUnGroupStaffList4Db() : noDepartments;
        data.put("BookDepartmentsResultList", list);
        data.put("BookStaffResultList", list1);
        data.put("title", "工作圈");
        if (checkedStaff != null && !checkedStaff.isEmpty()) {
            data.put("checkedStaffList", checkedStaff);
        }
        ActivityManager.getInstance().start(CommonAlertStaffActivity.class, data);
        CommonAlertStaffActivity.setOnSubmitListener(new CommonAlertStaffActivity.OnSubmitListener() {
            private static final long serialVersionUID = 1L;
            @Override
            public void onSubmit(Activity activity, List<BookStaffResult> checkedList) {
                activity.finish();
                if (checkedList == null || checkedList.isEmpty()) {
                    return;
                }
                if (choosePeopleList == null || choosePeopleList.isEmpty()) {
                    return;
                }
                choosePeopleList.clear();
                choosePeopleList.addAll(checkedList);
            }
        });
        
        return choosePeopleList;
    }
    
    // 选择允许可见的人
    private void chooseAllowPeople(final int type, final MyGridView showFaces) {
        // Created fresh for each picker opening and captured by the listener below, which appends
        // the picked ids to it.
        final StringBuilder allowPeopleId = new StringBuilder(); // 允许可见的人id
        
        // Set before the picker opens because onSubmit reads this field, not type, to decide which
        // list to refill.
        mPermissonType = type;
        
        Map<String, Serializable> data = new HashMap<String, Serializable>();
        final ArrayList<BookDepartmentsResult> departments = EntityUtil.getInstance().getBookDepartmentsResultList4Db();
        final ArrayList<BookStaffResult> noDepartment = EntityUtil.getInstance().getUnGroupStaffList4Db();
        data.put("BookDepartmentsResultList", departments);
        data.put("BookStaffResultList", noDepartment);
        
        // 当前用户不出现在可选列表中
        if (mGoneStaffList.isEmpty()) {
            Integer id = UserConstant.userInfo.getId();
            String username = UserConstant.userInfo.getUsername();
            String face = UserConstant.userInfo.getFace();
            String truename = UserConstant.userInfo.getTruename();
            int gender = UserConstant.userInfo.getGender();
            mGoneStaffList.add(new BookStaffResult(id.intValue(), username, face, truename, gender, 1));
        }
        
        data.put("goneList", mGoneStaffList);
        
        // Allow and hide lists exclude each other. Opening the allow picker empties the hide list
        // and its faces and refreshes that grid. openUsers is reset only when the hide list had
        // entries; otherwise it keeps its old value until submit.
        if (mPermissonType == 2) {
            if (!mNoSeeCheckedStaffList.isEmpty()) {
                openUsers = "";
            }
            mNoSeeCheckedStaffList.clear();
            noFaces.clear();
            if (mFaceNoGridAdapter != null) {
                mFaceNoGridAdapter.notifyDataSetChanged();
            }
            data.put("checkedStaffList", mCheckedStaffList);
        }
        // Mirror of the block above: opening the hide picker empties the allow list, its faces and
        // its grid.
        if (mPermissonType == 3) {
            if (!mCheckedStaffList.isEmpty()) {
                openUsers = "";
            }
            mCheckedStaffList.clear();
            faces.clear();
            if (mFaceGridAdapter != null) {
                mFaceGridAdapter.notifyDataSetChanged();
            }
            data.put("checkedStaffList", mNoSeeCheckedStaffList);
        }
        data.put("title", "工作圈");
        
        // The listener is registered right after start. It closes the picker activity it is given,
        // then updates this screen's fields.
        ActivityManager.getInstance().start(CommonAlertStaffActivity.class, data);
        CommonAlertStaffActivity.setOnSubmitListener(new CommonAlertStaffActivity.OnSubmitListener() {
            private static final long serialVersionUID = 1L;
            @Override
            public void onSubmit(Activity activity, 
                    List<BookStaffResult> checkedList) {
                activity.finish();
                // The new pick replaces the stored list wholesale. The matching faces list is
                // cleared so the loop below refills it in pick order.
                if (mPermissonType == 2) {
                    mCheckedStaffList.clear();
                    mCheckedStaffList.addAll(checkedList);
                    faces.clear();
                }
                if (mPermissonType == 3) {
                    mNoSeeCheckedStaffList.clear();
                    mNoSeeCheckedStaffList.addAll(checkedList);
                    noFaces.clear();
                }
                for (int i = 0; i < checkedList.size(); i++) {
                    // Turns the numeric id into its string form.
                    String userId = new StringBuilder(String.valueOf(checkedList.get(i).getId())).toString();
                    if (mPermissonType == 2) {
                        faces.add(checkedList.get(i).getFace());
                    }
                    if (mPermissonType == 3) {
                        noFaces.add(checkedList.get(i).getFace());
                    }
                    // Each id gets a trailing comma, and the last one drops it again: ids 5, 12
                    // and 30 give "5,", "12," and "30", so the result is "5,12,30". The replace
                    // strips only the comma just added, since a numeric id holds none.
                    userId = new StringBuilder(String.valueOf(userId)).append(",").toString();
                    if (i == checkedList.size() - 1) {
                        userId = userId.replace(",", "");
                    }
                    allowPeopleId.append(userId);
                }
                bindDateFaces(checkedList);
                // An empty pick leaves the builder empty, so openUsers becomes "" rather than
                // keeping older ids.
                if (allowPeopleId.length() > 0) {
                    openUsers = allowPeopleId.toString();
                } else {
                    openUsers = "";
                }
            }
            private void bindDateFaces(List<BookStaffResult> checkedList) {
                // Chooses the grid by the captured type. The first pick for a grid builds its
                // adapter over faces or noFaces and binds it; later picks only notify, because
                // those lists were refilled in place.
                if (type == 2) {
                    if (mFaceGridAdapter == null) {
                        mFaceGridAdapter = new WcPublishDynamicFaceGridAdapter(faces, WcDynamicPermissionActivity.this);
                        vGvShowFaces.setAdapter(mFaceGridAdapter);
                    } else {
                        mFaceGridAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (mFaceNoGridAdapter == null) {
                        mFaceNoGridAdapter = new WcPublishDynamicFaceGridAdapter(noFaces, WcDynamicPermissionActivity.this);
                        vGvShowFacesNoSee.setAdapter(mFaceNoGridAdapter);
                    } else {
                        mFaceNoGridAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }
    
}
