/*
 * Hosts BookOrganizationPositionFragment alone under the title "职位管理", reusing the
 * department-management layout and its view ids. setViewDisplay adds the fragment to the content
 * frame only when the frame holds none, so repeated calls do not stack copies. initData does
 * nothing.
 */
package com.jalnelio.android.activity;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.fragment.BookOrganizationPositionFragment;

public class BookPositionManagmentActivity extends BaseFragmentActivity {
	public static final String TAG = "com.jalnelio.android.activity.BookPositionManagmentActivity";

	private ImageView vIvBack;
	private TextView vTvTitle;

	@Override
	public Object putTag() {
		return TAG;
	}
	
	@Override
	protected int putContentView() {
		return R.layout.book_department_managment;
	}

	@Override
	protected void initView() {
		vIvBack = (ImageView) findViewById(R.id.iv_bookDepartmentManagment_back);
		vTvTitle = (TextView) findViewById(R.id.tv_bookDepartmentManagment_title);
	}

	@Override
	protected void addViewListener() {
		vIvBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@SuppressLint("Recycle")
	@Override
	protected void setViewDisplay(boolean isLoad) {
		vTvTitle.setText("职位管理");

		FragmentManager mFragmentManagmer;
		// 获取Fragment管理器

		mFragmentManagmer = getSupportFragmentManager();
		// 新建一个Fragment实体对象
		BookOrganizationPositionFragment fragment = new BookOrganizationPositionFragment();
		// 将碎片1添加到Activity界面的碎片管理布局中,会返回事务处理自己
		// 事物提交
		if (mFragmentManagmer.findFragmentById(R.id.fl_bookDepartmentManagment_content) == null) {
			// Skipped when a fragment already fills the frame, for example one the fragment
			// manager restored after the activity was recreated; the newly created instance is
			// then discarded.
			mFragmentManagmer.beginTransaction()
					.add(R.id.fl_bookDepartmentManagment_content, fragment).commit();
		}
	}

	/**
	 * This screen needs no data of its own, so initData does nothing.
	 */
	@Override
	protected void initData() {
		
	}

}
