/*
 * Shows one staff member's details for editing, working on a single BookDetailsResult read from
 * the "BookDetailsResult" intent extra. Each selectable row registers a static listener on a
 * picker activity and then starts it through ActivityManager. The listener writes the choice into
 * both mDetails and the row's label, then closes the picker. Submit checks the required fields,
 * copies the edited text into mDetails and sends it all through MainBookBizImpl. Save, delete and
 * password reset results come back to onBizFinish, keyed by msg.what.
 */
package com.jalnelio.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnelio.android.R;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.baseinteface.DialogAlertListener;
import com.jalnelio.android.bean.common.NoteParam;
import com.jalnelio.android.bean.param.BookEditStaffParam;
import com.jalnelio.android.bean.result.BookDepartmentsResult;
import com.jalnelio.android.bean.result.BookDetailsResult;
import com.jalnelio.android.bean.result.BookPositionListResult;
import com.jalnelio.android.bean.result.BookStaffResult;
import com.jalnelio.android.biz.MainBookBizImpl;
import com.jalnelio.android.constant.UserConstant;
import com.jalnelio.android.manager.ActivityManager;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.EntityUtil;
import com.jalnelio.android.util.HttpForStringUtil;
import com.jalnelio.android.util.StringUtil;
import com.jalnelio.android.util.ViewUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BookDetailsMoreActivity extends BaseActivity implements
		View.OnClickListener, BaseBizInteface {
	public static final String TAG = BookDetailsMoreActivity.class.getName();
	private ImageView vIvBack;
	private TextView vTvAccount;
	private EditText vEtName;
	private EditText vEtPhone;
	private EditText vEtEmail;
	private TextView vTvGender;
	private TextView vTvDepartment;
	private TextView vTvPosition;
	private TextView vTvSuperior;
	private TextView vTvSubmit;
	private RelativeLayout vRlGender;
	private RelativeLayout vRlDepartment;
	private RelativeLayout vRlPosition;
	private RelativeLayout vRlSuperior;
	private RelativeLayout vRlAccount;
	private Button vBtnResetPws;
	private Button vBtnDelete;
	/**
	 * Sends edit, delete and reset requests and reports each result to onBizFinish with the
	 * matching msg.what code.
	 */
	private MainBookBizImpl mBiz;
	/**
	 * Shared record for the whole screen: picker callbacks and submit write into it, and submit
	 * sends it whole, so unsaved picks are lost if the screen closes.
	 */
	private BookDetailsResult mDetails;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_bookDetailsMore_back:
			finish();
			break;
		case R.id.tv_bookDetailsMore_submit:
			submit();
			break;
		case R.id.rl_bookDetailsMore_account:
			alertAccount();
			break;
		case R.id.rl_bookDetailsMore_gender:
			alertGender();
			break;
		case R.id.rl_bookDetailsMore_department:
			alertDepartment();
			break;
		case R.id.rl_bookDetailsMore_position:
			alertPosition();
			break;
		case R.id.rl_bookDetailsMore_superior:
			alertSuperior();
			break;
		case R.id.btn_bookDetailsMore_reset:
			// Reset only needs the staff id; success arrives as code 1090, which then sends the
			// SMS note.
			mBiz.resetPwd(mDetails.getId());
			break;
		case R.id.btn_bookDetailsMore_delete:
			delete();
			break;
		default:
			break;
		}
	}

	/**
	 * 调整职位
	 */
	private void alertPosition() {
		BookAlertPositionActivity
				.setOnsubmitListener(new BookAlertPositionActivity.OnItemClickListenet() {
					@Override
					public void onItemClick(Activity activity, int position,
							BookPositionListResult result) {
						// The id goes into the saved record and the name is kept for display, so
						// both stay in step with the label.
						mDetails.setPosition(result.getId());
						mDetails.setPositionName(result.getName());
						vTvPosition.setText(result.getName());
						activity.finish();
					}
				});
		// The listener is registered before the picker is started; no extras are passed.
		ActivityManager.getInstance().start(BookAlertPositionActivity.class,
				null);
	}

	/**
	 * 选择上级
	 */
	private void alertSuperior() {
		Map<String, Serializable> data = new HashMap<String, Serializable>();
		data.put("BookDepartmentsResultList", EntityUtil.getInstance()
				.getBookDepartmentsResultList4Db());
		data.put("BookStaffResultList", EntityUtil.getInstance()
				.getUnGroupStaffList4Db());
		// Preselects current superiors only when the stored value is non-empty; it holds
		// comma-separated ids, so "3,7" becomes {3, 7} and those staff are looked up.
		if (StringUtil.getInstance().nonEmptyJudge(
				mDetails.getSuperior().trim())) {
			data.put("checkedStaffList", EntityUtil.getInstance()
					.getBookStaffResult4Id(
							StringUtil.getInstance().getIntArray4String(
									mDetails.getSuperior(), ",")));
		}
		data.put("title", "选择上级");

		CommonAlertStaffActivity
				.setOnSubmitListener(new CommonAlertStaffActivity.OnSubmitListener() {
					private static final long serialVersionUID = 1L;

					@Override
					public void onSubmit(Activity activity,
							List<BookStaffResult> checkedList) {
						// Builds ids and names in parallel, so picking staff 3 "A" and 7 "B"
						// stores superior "3,7" and shows and stores the name "A,B".
						List<String> ids = new ArrayList<String>();
						List<String> names = new ArrayList<String>();
						for (BookStaffResult staff : checkedList) {
							ids.add(staff.getId() + "");
							names.add(staff.getTruename());
						}
						vTvSuperior.setText(StringUtil.getInstance()
								.list2String(names, ","));
						mDetails.setSuperior(StringUtil.getInstance()
								.list2String(ids, ","));
						mDetails.setSuperiorName(StringUtil.getInstance()
								.list2String(names, ","));
						activity.finish();
					}
				});
		ActivityManager.getInstance().start(CommonAlertStaffActivity.class,
				data);
	}

	/**
	 * 保存
	 */
	private void submit() {
		// Checks run in order and stop at the first failure with a toast, so nothing is sent. The
		// account is read from mDetails because it is only changed through the account picker.
		if (!StringUtil.getInstance().nonEmptyJudge(mDetails.getUsername())) {
			DialogUtil.getInstance().showTextToast("账户不能为空");
			return;
		}
		if (!StringUtil.getInstance().nonEmptyJudge(vEtName.getText().toString())) {
			DialogUtil.getInstance().showTextToast("姓名不能为空");
			return;
		}
		// A gender label that still shows the placeholder "请选择" means no gender was picked.
		if (vTvGender.getText().toString().equals("请选择")) {
			DialogUtil.getInstance().showTextToast("性别不能为空");
			return;
		}
		if (!StringUtil.getInstance().nonEmptyJudge(vEtPhone.getText().toString())) {
			DialogUtil.getInstance().showTextToast("手机不能为空");
			return;
		}
		// Email is not required and is copied even when blank; the three text fields are only
		// copied here, on a valid submit.
		mDetails.setEmail(vEtEmail.getText().toString());
		mDetails.setTruename(vEtName.getText().toString());
		mDetails.setMobile(vEtPhone.getText().toString());
		BookEditStaffParam param = new BookEditStaffParam(mDetails);
		mBiz.editStaff(param);
	}

	/**
	 * 删除员工
	 */
	private void delete() {
		DialogUtil.getInstance()
				.showBottomAlertDialog(
						"删除后该员工客户将归入公海", new String[] { "确定", "取消" },
						new DialogUtil.TextColor[] { DialogUtil.TextColor.SKXX, DialogUtil.TextColor.RED },
						new DialogAlertListener() {
							@Override
							public void onClick(Dialog dialog, String option,
									int position) {
								// Index 0 is the confirm option "确定"; cancel, or any other index,
								// only closes the dialog. The prompt warns that the staff member's
								// customers move to the public pool.
								if (position == 0) {
									mBiz.deleteStaff(mDetails.getId());
								}
								dialog.dismiss();
							}
						});
	}

	/**
	 * 选择部门
	 */
	private void alertDepartment() {
		// The department picker gets an empty value map.
		Map<String, Serializable> values = new HashMap<String, Serializable>();
		BookAlertDepartmentActvity
				.setOnsubmitListener(new BookAlertDepartmentActvity.OnItemClickListenet() {
					@Override
					public void onItemClick(Activity activity, int position,
							BookDepartmentsResult result) {
						vTvDepartment.setText(result.getName());
						mDetails.setDepartment(result.getId());
						mDetails.setDepartmentName(result.getName());
						activity.finish();
					}
				});
		ActivityManager.getInstance().start(BookAlertDepartmentActvity.class,
				values);
	}

	/**
	 * 选择性别
	 */
	private void alertGender() {
		Map<String, Serializable> values = new HashMap<String, Serializable>();
		// Option order matters: index 0 is female and index 1 is male.
		String[] datas = new String[] { "女", "男" };
		values.put("data", datas);
		values.put("title", "性别");
		CommonOptionsListViewActivity
				.setOnSubmitListener(new CommonOptionsListViewActivity.OnSubmitListener() {
					@Override
					public void onSubmit(Activity activity, String option,
							int position, int ActionCode) {
						vTvGender.setText(option);
						// Only "男" (male) maps to 1; any other option, including "女", maps to 0.
						mDetails.setGender(option.equals("男") ? 1 : 0);
						activity.finish();
					}
				});
		ActivityManager.getInstance().start(CommonOptionsListViewActivity.class,
				values);
	}

	/**
	 * 账号修改
	 */
	private void alertAccount() {
		Map<String, Serializable> values = new HashMap<String, Serializable>();
		values.put("userName", mDetails.getUsername());
		BookAlertAccountActivity
				.setOnsubmitListener(new BookAlertAccountActivity.OnSubmitListener() {
					@Override
					public void onSubmit(Activity activity, String str,
							String title) {
						vTvAccount.setText(str);
						activity.finish();
						// The new account name is kept only in mDetails until submit sends it.
						mDetails.setUsername(str);
					}
				});
		ActivityManager.getInstance()
				.start(BookAlertAccountActivity.class, values);
	}

	@Override
	public Object putTag() {
		return TAG;
	}

	@Override
	protected int putContentView() {
		return R.layout.book_details_more;
	}

	@Override
	protected void initView() {
		vIvBack = (ImageView) findViewById(R.id.iv_bookDetailsMore_back);
		vTvAccount = (TextView) findViewById(R.id.et_bookDetailsMore_account);
		vEtName = (EditText) findViewById(R.id.et_bookDetailsMore_name);
		vEtPhone = (EditText) findViewById(R.id.et_bookDetailsMore_phone);
		vEtEmail = (EditText) findViewById(R.id.et_bookDetailsMore_email);
		vTvGender = (TextView) findViewById(R.id.tv_bookDetailsMore_gender);
		vTvDepartment = (TextView) findViewById(R.id.tv_bookDetailsMore_department);
		vTvPosition = (TextView) findViewById(R.id.tv_bookDetailsMore_position);
		vTvSuperior = (TextView) findViewById(R.id.tv_bookDetailsMore_superior);
		vTvSubmit = (TextView) findViewById(R.id.tv_bookDetailsMore_submit);
		vRlGender = (RelativeLayout) findViewById(R.id.rl_bookDetailsMore_gender);
		vRlDepartment = (RelativeLayout) findViewById(R.id.rl_bookDetailsMore_department);
		vRlPosition = (RelativeLayout) findViewById(R.id.rl_bookDetailsMore_position);
		vRlSuperior = (RelativeLayout) findViewById(R.id.rl_bookDetailsMore_superior);
		vRlAccount = (RelativeLayout) findViewById(R.id.rl_bookDetailsMore_account);
		vBtnResetPws = (Button) findViewById(R.id.btn_bookDetailsMore_reset);
		vBtnDelete = (Button) findViewById(R.id.btn_bookDetailsMore_delete);
	}

	@Override
	protected void addViewListener() {
		// Registers this activity for every clickable view; onClick routes by view id.
		ViewUtil.getInstance().setOnClickListener(BookDetailsMoreActivity.this,
				vIvBack, vRlGender, vRlDepartment, vRlPosition, vRlSuperior,
				vRlAccount, vBtnResetPws, vBtnDelete, vTvSubmit);
	}

	@Override
	protected void setViewDisplay(boolean isLoad) {
		// Shows nothing while mDetails is null, for example when the intent had no
		// "BookDetailsResult" extra.
		if (mDetails != null) {
			vTvAccount.setText(mDetails.getUsername());
			vEtName.setText(mDetails.getTruename());
			// Gender is stored as a number and turned back into a label by EntityUtil.
			vTvGender.setText(EntityUtil.getInstance().getGender(
					mDetails.getGender()));
			vTvDepartment.setText(mDetails.getDepartmentName());
			vTvPosition.setText(mDetails.getPositionName());
			vTvSuperior.setText(mDetails.getSuperiorName());
			vEtPhone.setText(mDetails.getMobile());
			vEtEmail.setText(mDetails.getEmail());
			// Hides delete when the shown staff id equals the logged-in user's id.
			if (mDetails.getId() == UserConstant.userInfo.getId()) {
				vBtnDelete.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void initData() {
		mDetails = (BookDetailsResult) getIntent().getSerializableExtra(
				"BookDetailsResult");
		// TAG ties the biz calls to this screen.
		mBiz = new MainBookBizImpl(this, TAG);
	}

	@Override
	public void onBizFinish(Message msg) {
		switch (msg.what) {
		// 1110: the staff record was saved.
		case 1110:
			// 员工信息已保存
			finish();
			break;
		// 1100: the staff member was deleted, so this screen and the BookDetailsActivity behind it
		// are both closed.
		case 1100:
			// 员工已删除
			finish();
			ActivityManager.getInstance().finishForClz(
					BookDetailsActivity.class);
			break;
		// 1090: the password was reset; the note text names the admin and tells the staff member
		// the password now equals their mobile number, and it is sent to that same number.
		case 1090:
			// 密码已重置，短信通知该员工
			List<NoteParam> params = new LinkedList<NoteParam>();
			String content = "管理员" + UserConstant.userInfo.getTruename()
					+ "已将你的【时刻销销】账号密码都重置为:" + mDetails.getMobile();
			params.add(new NoteParam(mDetails.getMobile(), content));
			HttpForStringUtil.getInstance().sendNote(
					new Response.Listener<String>() {
						@Override
						public void onResponse(String json) {
							// The success dialog appears only once the SMS request answers; a
							// failed request only shows a toast, and the password reset has
							// already happened either way.
							DialogUtil.getInstance().showCenterAlertDialog(
									"提示信息",
									"重置" + mDetails.getMobile() + "的密码成功",
									new String[] { "确定" },
									new DialogUtil.TextColor[] { DialogUtil.TextColor.SKXX },
									new DialogAlertListener() {
										@Override
										public void onClick(Dialog dialog,
												String option, int position) {
											dialog.dismiss();
										}
									});
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							DialogUtil.getInstance().showTextToast("发送短信失败");
						}
					}, params);
			break;
		default:
			break;
		}
	}
}
