/*
 * Shows the user's work plans as two tabbed pages, underway and finished, held in a pager that
 * cannot be swiped and is bound to a tab strip. The back button closes the screen, and the add
 * button opens QcAddWorkPlanActivity with no extras. initData reads a "UserId" extra and builds
 * the pager, and it expects initView to have already found the views it uses.
 */
package com.jalnelio.android.activity;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.jalnelio.android.R;
import com.jalnelio.android.adapter.QcWorkPlanPagerAdapter;
import com.jalnelio.android.fragment.QcFinishedPlanFragment;
import com.jalnelio.android.fragment.QcUnderwayPlanFragment;
import com.jalnelio.android.manager.ActivityManager;
import com.jalnelio.android.view.CustomViewPager;
import com.jalnelio.android.view.PagerSlidingTabStrip;

import java.util.ArrayList;

/**
 * 项目名称：QiChecApp<br>
 * 类描述：质检我的工作计划<br>
 */
public class QcWorkPlanActivity extends BaseFragmentActivity {
	/**
	 * Returned by putTag as this screen's tag.
	 */
	public static final String TAG = "com.jalnelio.android.activity.QcWorkPlan";
	/******************************** 标题栏 *********************************/
	// 返回
	private ImageView vIvBack;
	// 添加
	private ImageView vIvAdd;
	/******************************** 标题栏 *********************************/

	// 进行/已完成计划tab
	private PagerSlidingTabStrip vPstsTabs;
	// 进行/已完成计划body
	private CustomViewPager vVpBody;
	// bodyadapter
	private QcWorkPlanPagerAdapter adapter;
	// 装载fragment的容器
	private ArrayList<Fragment> fragmentlist;

	// 由于已完成计划界面共用此界面 所以加入id用来判断请求不同的数据
	private int userId;

	@Override
	public Object putTag() {
		return TAG;
	}

	@Override
	protected int putContentView() {

		return R.layout.qc_work_plan;
	}

	@Override
	protected void initView() {
		/******************************** 标题栏 *********************************/
		vIvBack = (ImageView) findViewById(R.id.iv_qcWorkPlan_back);
		// This is hidden in initData when a non-zero user id is passed in.
		vIvAdd = (ImageView) findViewById(R.id.iv_qcWorkPlan_add);
		/******************************** 标题栏 *********************************/
		/************************** 进行/已完成计划tab ****************************/
		vPstsTabs = (PagerSlidingTabStrip) findViewById(R.id.psts_qcWorkPlan_title);
		/************************** 进行/已完成计划tab ****************************/

		/************************** 进行/已完成计划body ****************************/
		vVpBody = (CustomViewPager) findViewById(R.id.vp_qcWorkPlan_body);
		/************************** 进行/已完成计划body ****************************/

	}

	@Override
	protected void addViewListener() {
		/******************************** 标题栏 *********************************/
		vIvBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BaseActivity.getActivityInstance().finish();
			}
		});
		vIvAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null map means the add screen starts with no extras.
				ActivityManager.getInstance().start(
						QcAddWorkPlanActivity.class, null);
			}
		});
		/******************************** 标题栏 *********************************/
	}

	@Override
	protected void setViewDisplay(boolean isLoad) {
	}

	@Override
	protected void initData() {
		// The default is 0 when the extra is absent, which keeps the add button visible. Any
		// non-zero id hides it, so viewing a plan list opened with another id offers no add.
		userId = getIntent().getIntExtra("UserId", 0);
		if (userId != 0) {
			vIvAdd.setVisibility(View.GONE);
		}
		// 初始化适配器内容
		fragmentlist = new ArrayList<Fragment>();
		// The list order sets the page order: index 0 is the underway page and index 1 is the
		// finished page.
		fragmentlist.add(new QcUnderwayPlanFragment());
		fragmentlist.add(new QcFinishedPlanFragment());
		// 设置bodyadapter
		adapter = new QcWorkPlanPagerAdapter(getSupportFragmentManager(),
				fragmentlist);
		// The adapter is set before the tab strip is bound to this pager below, so the pages exist
		// when the strip is attached.
		vVpBody.setAdapter(adapter);
		// 设置不可滑动
		vVpBody.setScanScroll(false);
		// 设置与tab绑定
		vPstsTabs.setViewPager(vVpBody);
		// 设置均匀分布
		vPstsTabs.setShouldExpand(true);
	}

}
