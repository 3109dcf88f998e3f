/*
 * Shows three plan pages, week, month and custom, in a ViewPager with a PagerSlidingTabStrip above
 * it, and closes on the back arrow. initData builds the fragment list, wraps it in
 * QcAddWorkPlanPagerAdapter, sets that adapter on the pager and then attaches the pager to the tab
 * strip.
 */
package com.jalnelio.android.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.jalnelio.android.R;
import com.jalnelio.android.adapter.QcAddWorkPlanPagerAdapter;
import com.jalnelio.android.fragment.QcCustomPlanFragment;
import com.jalnelio.android.fragment.QcMonthPlanFragment;
import com.jalnelio.android.fragment.QcWeekPlanFragment;
import com.jalnelio.android.view.PagerSlidingTabStrip;

import java.util.ArrayList;

/**
 * 加入计划
 */
public class QcAddWorkPlanActivity extends BaseFragmentActivity {

    /** TAG */
    private static final String TAG = "com.jalnelio.android.activity.QcAddWorkPlanActivity";
    //auto
    private ImageView vIvBack;
    private PagerSlidingTabStrip vPstsTabs;
    private ViewPager vVpBody;
    
    /**
     * Holds the pages in display order; the adapter is built from this list.
     */
    private ArrayList<Fragment> fragmentlist;
    private QcAddWorkPlanPagerAdapter adapter;

    @Override
    public Object putTag() {
        return TAG;
    }

    @Override
    protected void initView() {
        vIvBack = (ImageView) findViewById(R.id.iv_qcAddWorkPlan_back);
        vPstsTabs = (PagerSlidingTabStrip) findViewById(R.id.psts_qcAddWorkPlan_title);
        vVpBody = (ViewPager) findViewById(R.id.vp_qcAddWorkPlan_body);
    }

    @Override
    protected void addViewListener() {

        vIvBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                BaseActivity.getActivityInstance().finish();
            }
        });
    }

    @Override
    protected void setViewDisplay(boolean isLoad) {
    }

    @Override
    protected void initData() {
        fragmentlist = new ArrayList<Fragment>();
        // The order added here is the page order: index 0 week, 1 month, 2 custom.
        fragmentlist.add(new QcWeekPlanFragment());
        fragmentlist.add(new QcMonthPlanFragment());
        fragmentlist.add(new QcCustomPlanFragment());
        adapter = new QcAddWorkPlanPagerAdapter(getSupportFragmentManager(), fragmentlist);
        // The pager gets its adapter before it is attached to the strip, so the strip is linked to
        // a pager that already has its pages.
        vVpBody.setAdapter(adapter);
        vPstsTabs.setViewPager(vVpBody);
        vPstsTabs.setShouldExpand(true);

    }

    @Override
    protected int putContentView() {
        return R.layout.qc_add_work_plan;
    }

}
