/*
 * Lets the user pick a date and a staff member for a workload view. The date row opens a date
 * dialog and writes the chosen month and day into a label. The name row opens
 * CommonAlertStaffActivity with department and staff lists read from the database. The chosen
 * staff member is only shown in a toast, and initData does nothing.
 */
package com.jalnelio.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.baseinteface.DialogDateListener;
import com.jalnelio.android.bean.result.BookStaffResult;
import com.jalnelio.android.manager.ActivityManager;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.EntityUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class QhWorkloadActivity extends BaseActivity {

	/**
	 * Returned by putTag as this screen's tag.
	 */
	public static final String TAG = "com.jalnelio.android.activity.QhWorkloadActivity";
	
	// 返回
	private ImageView vIvBack;
	// 日期
	private LinearLayout vLlDate;
	// 姓名
	private LinearLayout vLlName;
	// 日期
	private TextView vTvDate;

	
	@Override
	public Object putTag() {
		return TAG;
	}
	
	@Override
	protected int putContentView() {
		return R.layout.qh_work_load;
	}

	@Override
	protected void initView() {
		//返回
		vIvBack = (ImageView) findViewById(R.id.iv_qcWorkLoad_back);
		//日期
		vLlDate = (LinearLayout) findViewById(R.id.ll_qcWorkLoad_date);
		//姓名
		vLlName = (LinearLayout) findViewById(R.id.ll_qcWorkLoad_name);
		//日期
		vTvDate = (TextView) findViewById(R.id.tv_qcWorkLoad_date);
	}

	@Override
	protected void addViewListener() {
		vIvBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivityInstance().finish();
			}
		});
		
		//日期
		vLlDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogUtil.getInstance().showDateDialog(false, true, true, new DialogDateListener() {
					
					@Override
					public void onCancel(Dialog dialog) {
						dialog.dismiss();
					}
					
					@Override
					public void onAlert(Dialog dialog, Date date, int year, int month,
							int day) {
						// The month and day are shown exactly as the dialog passes them, as month
						// "月" day "日".
						vTvDate.setText(month + "月" + day + "日");
						dialog.dismiss();
					}
				});
			}
		});
		
		//姓名
		vLlName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				choiceStaff();
			}
		});
	}

	@Override
	protected void setViewDisplay(boolean isLoad) {
	}

	@Override
	protected void initData() {
		
	}


	/**
	 * 选择员工
	 */
	public void choiceStaff() {
		// The picker reads these keys: department list, ungrouped staff list and the dialog title.
		Map<String, Serializable> data = new HashMap<String, Serializable>();
		data.put("BookDepartmentsResultList", EntityUtil.getInstance()
				.getBookDepartmentsResultList4Db());
		data.put("BookStaffResultList", EntityUtil.getInstance()
				.getUnGroupStaffList4Db());
		data.put("title", "选择联系人");
		// The listener is set statically on CommonAlertStaffActivity before that screen starts, so
		// it is already in place when a staff member is chosen.
		CommonAlertStaffActivity
				.setOnCheckedListener(new CommonAlertStaffActivity.OnCheckedListener() {
					private static final long serialVersionUID = 1L;

					@Override
					public void onChecked(Activity activity,
							BookStaffResult staff) {
						
						DialogUtil.getInstance()
								.showTextToast(staff.toString());
						// Closes the picker screen passed in, not this one.
						activity.finish();
					}
				});
		ActivityManager.getInstance().start(CommonAlertStaffActivity.class,
				data);
	}

}
