/*
 * Shows today's date and weekday on the left, lets the user pick an end date on the right through
 * a bottom date dialog, and opens the plan editor from the create button. The chosen end date is
 * kept in mYear, mMonth, mDay and mEndDayWeek. onResume redraws the right side from these fields,
 * and the create button reads them to build a default title and a QcAddWorkPlanParam. The right
 * weekday label's text doubles as the "no end date yet" flag, which is why the dialog's rejection
 * branch writes the placeholder back into it.
 */
package com.jalnelio.android.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.activity.QcEditWorkPlanActivity;
import com.jalnelio.android.baseinteface.DialogDateListener;
import com.jalnelio.android.baseinteface.DialogEditTextAlertListener;
import com.jalnelio.android.bean.param.QcAddWorkPlanParam;
import com.jalnelio.android.manager.ActivityManager;
import com.jalnelio.android.util.DateUtil;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.LogUtil;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class QcCustomPlanFragment extends Fragment {

	private TextView vTvLeftDate;
	private TextView vTvleftWeek;
	private TextView vTvRightDate;
	private TextView vTvRightWeek;
	private Button vBtnCreate;

	/** 结束时间 */
	private int mYear;
	/**
	 * Month as the date dialog reports it, taken as 1 to 12: onAlert subtracts one only for
	 * Calendar.set and stores it unchanged for display and for the param.
	 */
	private int mMonth;
	private int mDay;
	/**
	 * Weekday text of the accepted end date. Null means no valid end date is held, and onResume
	 * then leaves the right side alone.
	 */
	private String mEndDayWeek;

	private View vView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		vView = inflater.inflate(R.layout.qc_custom_plan, null);
		// initView must run first, because initListener and initData both use the views it looks
		// up.
		initView();
		initListener();
		initData();
		return vView;
	}

	@Override
	public void onResume() {
		// Restores the right date and weekday from the fields whenever a valid end date was
		// accepted earlier.
		if (mEndDayWeek != null) {
			vTvRightDate.setVisibility(View.VISIBLE);
			vTvRightDate.setText(mYear + "-" + mMonth + "-" + mDay);
			vTvRightWeek.setText(mEndDayWeek);
		}
		super.onResume();
	}

	private void initView() {
		vTvLeftDate = (TextView) vView
				.findViewById(R.id.tv_qcCusTomPlan_leftDate);
		vTvleftWeek = (TextView) vView
				.findViewById(R.id.tv_qcCusTomPlan_leftWeek);
		vTvRightDate = (TextView) vView
				.findViewById(R.id.tv_qcCusTomPlan_rightDate);
		vTvRightWeek = (TextView) vView
				.findViewById(R.id.tv_qcCusTomPlan_rightWeek);
		vBtnCreate = (Button) vView.findViewById(R.id.btn_qcCusTomPlan_create);
	}

	private void initListener() {
		/** 打开日期选择器 */
		vTvRightWeek.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBottomDateDialog();
			}
		});
		vTvRightDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBottomDateDialog();
			}
		});
		/** 新建自定义计划 */
		vBtnCreate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Compares against the same placeholder text that the rejection branch in
				// showBottomDateDialog sets, so a rejected pick also blocks creation.
				if (vTvRightWeek.getText().toString().equals("结束日期")) {
					DialogUtil.getInstance().showTextToast("请输入结束日期");
				} else {
					// Builds the default title from today's year, month and day and the chosen end
					// month and day. Each part calls getCurrentDate again and reads a single
					// index.
					String plan = DateUtil.getInstance().getCurrentDate()[0]
							+ "年"
							+ DateUtil.getInstance().getCurrentDate()[1] + "月"
							+ DateUtil.getInstance().getCurrentDate()[2] + "日~"
							+ mMonth + "月" + mDay + "日的工作计划";
					DialogUtil.getInstance().showCenterEditTextDialog(
							"新建工作计划",
							plan,
							new String[] { "取消", "提交" },
							new DialogUtil.TextColor[] {
									DialogUtil.TextColor.BLACK,
									DialogUtil.TextColor.WHITE },
							new DialogEditTextAlertListener() {
								@Override
								public void onClick(Dialog dialog, String msg,
										int index) {
									// The index follows the button array order: 0 is the first
									// button, which only dismisses, and 1 is the second, which
									// submits.
									switch (index) {
									case 0:
										dialog.dismiss();
										break;
									case 1:
										// An empty title shows a toast and returns without
										// dismissing, so the user can type one and submit again.
										if (msg.length() == 0) {
											DialogUtil.getInstance()
													.showTextToast("请输入标题");
											return;
										}
										// Passes the edited title, today's date joined with
										// dashes, the chosen end date in the same dash form, and
										// the constant 2.
										QcAddWorkPlanParam param = new QcAddWorkPlanParam(
												msg,
												DateUtil.getInstance()
														.getCurrentDate()[0]
														+ "-"
														+ DateUtil
																.getInstance()
																.getCurrentDate()[1]
														+ "-"
														+ DateUtil
																.getInstance()
																.getCurrentDate()[2],
												mYear + "-" + mMonth + "-"
														+ mDay, 2);
										Map<String, Serializable> data = new HashMap<String, Serializable>();
										// The receiving activity's class name is used as the key
										// for the param.
										data.put(
												QcEditWorkPlanActivity.class
														.getName(), param);
										ActivityManager.getInstance().start(
												QcEditWorkPlanActivity.class,
												data);
										dialog.dismiss();
										break;
									}

								}
							});
				}
			}
		});
	}

	private void initData() {
		String Time = DateUtil.getInstance().getCurrentDate()[0]
				+ "-"
				+ DateUtil.getInstance().getCurrentDate()[1]
				+ "-"
				+ DateUtil.getInstance().getCurrentDate()[2];
		vTvLeftDate.setText(Time);
		vTvleftWeek.setText(DateUtil.getInstance().getWeek(
				Calendar.getInstance().getTime()));
	}

	/** 显示底部选择时间BottomDialog */
	private void showBottomDateDialog() {
		// The listener replaces the end-date fields only when the pick passes the check in
		// onAlert.
		DialogUtil.getInstance().showDateDialog(true, true, true,
				new DialogDateListener() {
					@Override
					public void onCancel(Dialog dialog) {
						dialog.dismiss();
					}

					@Override
					public void onAlert(Dialog dialog, Date date, int year,
							int month, int day) {
						mYear = year;
						mMonth = month;
						mDay = day;
						Calendar nowCalendar = Calendar.getInstance();
						// Cloning "now" keeps the current time of day, so only the date differs
						// between the two calendars. Picking today gives a difference of 0 ms and
						// is rejected. Picking tomorrow gives about 86,400,000 ms and passes the
						// 1000 ms threshold.
						Calendar mCalendar = (Calendar) nowCalendar.clone();
						mCalendar.set(year, (month - 1), day);
						
						LogUtil.i("time", mCalendar.getTime().getTime()
								- nowCalendar.getTime().getTime() + "++");
						if (mCalendar.getTime().getTime()
								- nowCalendar.getTime().getTime() > 1000) {
							String mEndDay = year + "-" + month + "-" + day;
							vTvRightDate.setText(mEndDay);
							vTvRightDate.setVisibility(View.VISIBLE);
							// The weekday comes from parsing the chosen date with a fixed time of
							// day in the pattern yyyy-MM-dd HH:mm:ss.
							mEndDayWeek = DateUtil.getInstance().getWeek(
									DateUtil.getInstance().String2Date(
											year + "-" + month + "-" + day
													+ " 12:50:50",
											"yyyy-MM-dd HH:mm:ss"));
							vTvRightWeek.setText(mEndDayWeek);
						} else {
							DialogUtil.getInstance().showTextToast("结束日期要大于当前日期");
							// The rejection hides the right date, restores the placeholder and
							// clears mEndDayWeek, so both onResume and the create button treat the
							// end date as unset.
							vTvRightDate.setVisibility(View.GONE);
							vTvRightWeek.setText("结束日期");
							mEndDayWeek = null;
						}
						// Dismisses the dialog in both the accepted and the rejected case.
						dialog.dismiss();

					}
				});
	}
}
