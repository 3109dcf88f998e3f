/*
 * Shows the address-book department management screen. The base class takes the layout id and the
 * tag from this class, initView binds the back image, addViewListener makes that image close the
 * activity, and setViewDisplay puts a BookOrganizationDepartmentFragment into the content frame,
 * which holds the department UI.
 */
package com.jalnelio.android.activity;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;

import com.jalnelio.android.R;
import com.jalnelio.android.fragment.BookOrganizationDepartmentFragment;

/*
 * 通信录部门管理Activity
 **/
public class BookDepartManagmentActivity extends BaseFragmentActivity {
	
	/**
	 * Returned by putTag as this screen's identifier.
	 */
	public static final String TAG = "com.jalnelio.android.activity.BookDepartmanagmentActivity";
	
	private ImageView vIvBack;
	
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
		vIvBack = (ImageView)findViewById(R.id.iv_bookDepartmentManagment_back);
	}
	
	@Override
	protected void initData() {
		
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
		// A department fragment is added to the content frame unless a re-created activity already
		// restored one. This activity itself only handles the back button.
		FragmentManager mFragmentManagmer = getSupportFragmentManager();
		//总管理页面中加载通讯录 部门管理 fragment 
		BookOrganizationDepartmentFragment fragment = new BookOrganizationDepartmentFragment();
		// A new fragment instance is built on every call, but it is only committed when the frame
		// is empty, so calling setViewDisplay again does not stack a second fragment.
		if (mFragmentManagmer.findFragmentById(R.id.fl_bookDepartmentManagment_content) == null) {
			mFragmentManagmer.beginTransaction().add(R.id.fl_bookDepartmentManagment_content, fragment).commit();
		}
	}

}
