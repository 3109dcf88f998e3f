/*
 * Shows the signed-in user's profile and lets the user edit it one field at a time. Each row opens
 * a separate editor activity and registers a static submit listener on it. The listener writes the
 * new value into mDetails and then calls editStaff, which sends the whole record through mBiz.
 * Results come back through onBizFinish, which copies mDetails into the global
 * UserConstant.userInfo and redraws. Changing the face runs a chain of steps: the picture dialog,
 * the camera or album result, cropping, uploading, and finally mBiz.updateFace.
 */
package com.jalnelio.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.jalnelio.android.R;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.baseinteface.DialogAlertListener;
import com.jalnelio.android.baseinteface.UploadFileCallback;
import com.jalnelio.android.bean.param.BookEditStaffParam;
import com.jalnelio.android.bean.result.BaseResult;
import com.jalnelio.android.bean.result.BookDepartmentsResult;
import com.jalnelio.android.bean.result.BookDetailsResult;
import com.jalnelio.android.bean.result.BookPositionListResult;
import com.jalnelio.android.bean.result.BookStaffResult;
import com.jalnelio.android.bean.result.CommonLoginResult;
import com.jalnelio.android.biz.MainBookBizImpl;
import com.jalnelio.android.biz.UploadFileBizImpl;
import com.jalnelio.android.constant.UserConstant;
import com.jalnelio.android.manager.ActivityManager;
import com.jalnelio.android.util.CalculateUtil;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.EntityUtil;
import com.jalnelio.android.util.FileUtil;
import com.jalnelio.android.util.ImageUtil;
import com.jalnelio.android.util.StringUtil;
import com.jalnelio.android.util.ViewUtil;
import com.jalnelio.android.view.UrlImageView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能:我的-个人资料界面
 */
public class MinePersonalInfoActivity extends BaseActivity implements BaseBizInteface, View.OnClickListener {
	/**
	 * Returned by putTag and passed to MainBookBizImpl, so one string identifies this screen in
	 * both places.
	 */
	public static final String TAG = MinePersonalInfoActivity.class.getName();

	/* <--------------------View相关---------------> */
	private ImageView vIvBack;
	/**
	 * Loaded from the face URL in UserConstant.userInfo. After a successful upload it is set
	 * straight from the cropped local file instead.
	 */
	private UrlImageView vIvFace;
	private ImageView vIvAccountArrow;
	private ImageView vIvNameArrow;
	private ImageView vIvGenderArrow;
	private ImageView vIvDepartmentArrow;
	private ImageView vIvPositionArrow;
	private ImageView vIvSuperiorArrow;
	private ImageView vIvMobileArrow;
	private ImageView vIvEmailArrow;
	private TextView vTvSignature;
	private TextView vTvAccount;
	private TextView vTvName;
	private TextView vTvGender;
	private TextView vTvDepartment;
	private TextView vTvPosition;
	private TextView vTvSuperior;
	private TextView vTvMobile;
	private TextView vTvEmail;
	private RelativeLayout vRlFace;
	private RelativeLayout vRlSignature;
	private RelativeLayout vRlAccount;
	private RelativeLayout vRlName;
	private RelativeLayout vRlGender;
	private RelativeLayout vRlDepartment;
	private RelativeLayout vRlPosition;
	private RelativeLayout vRlSuperior;
	private RelativeLayout vRlMobile;
	private RelativeLayout vRlEmail;
	private GifView vGifTitleLoad;

	/**
	 * The three request codes must stay distinct, because onActivityResult picks its branch by
	 * requestCode alone. Camera and album are handed to the picture dialog, and the crop code is
	 * handed to getPictureForCrop.
	 */
	public static final int REQUEST_ALBUM = 5;
	public static final int REQUEST_CAMERA = 6;
	public static final int REQUEST_CUT = 7;

	/* <---------------------数据相关---------------> */
	private File mFaceFile;
	/**
	 * The shared record that every edit listener mutates before calling editStaff. It is null
	 * until it arrives as the "userDetails" intent extra or from the load result in onBizFinish,
	 * which is why onClick ignores edit rows while it is null.
	 */
	private BookDetailsResult mDetails;
	/**
	 * Created in initData with this activity as the callback target, so its results arrive in
	 * onBizFinish.
	 */
	private MainBookBizImpl mBiz;

	@Override
	public Object putTag() {
		return TAG;
	}

	@Override
	protected void initView() {
		vIvBack = (ImageView) findViewById(R.id.iv_minePersonalInfo_back);
		vIvFace = (UrlImageView) findViewById(R.id.iv_minePersonalInfo_face);
		vIvAccountArrow = (ImageView) findViewById(R.id.iv_minePersonalInfo_accountArrow);
		vIvNameArrow = (ImageView) findViewById(R.id.iv_minePersonalInfo_nameArrow);
		vIvGenderArrow = (ImageView) findViewById(R.id.iv_minePersonalInfo_genderArrow);
		vIvDepartmentArrow = (ImageView) findViewById(R.id.iv_minePersonalInfo_departmentArrow);
		vIvPositionArrow = (ImageView) findViewById(R.id.iv_minePersonalInfo_positionArrow);
		vIvSuperiorArrow = (ImageView) findViewById(R.id.iv_minePersonalInfo_superiorArrow);
		vIvMobileArrow = (ImageView) findViewById(R.id.iv_minePersonalInfo_mobileArrow);
		vIvEmailArrow = (ImageView) findViewById(R.id.iv_minePersonalInfo_emailArrow);
		vTvSignature = (TextView) findViewById(R.id.tv_minePersonalInfo_signature);
		vTvAccount = (TextView) findViewById(R.id.tv_minePersonalInfo_account);
		vTvName = (TextView) findViewById(R.id.tv_minePersonalInfo_name);
		vTvGender = (TextView) findViewById(R.id.tv_minePersonalInfo_gender);
		vTvDepartment = (TextView) findViewById(R.id.tv_minePersonalInfo_department);
		vTvPosition = (TextView) findViewById(R.id.tv_minePersonalInfo_position);
		vTvSuperior = (TextView) findViewById(R.id.tv_minePersonalInfo_superior);
		vTvMobile = (TextView) findViewById(R.id.tv_minePersonalInfo_mobile);
		vTvEmail = (TextView) findViewById(R.id.tv_minePersonalInfo_email);
		vRlFace = (RelativeLayout) findViewById(R.id.rl_minePersonalInfo_face);
		vRlSignature = (RelativeLayout) findViewById(R.id.rl_minePersonalInfo_signature);
		vRlAccount = (RelativeLayout) findViewById(R.id.rl_minePersonalInfo_account);
		vRlName = (RelativeLayout) findViewById(R.id.rl_minePersonalInfo_name);
		vRlGender = (RelativeLayout) findViewById(R.id.rl_minePersonalInfo_gender);
		vRlDepartment = (RelativeLayout) findViewById(R.id.rl_minePersonalInfo_department);
		vRlPosition = (RelativeLayout) findViewById(R.id.rl_minePersonalInfo_position);
		vRlSuperior = (RelativeLayout) findViewById(R.id.rl_minePersonalInfo_superior);
		vRlMobile = (RelativeLayout) findViewById(R.id.rl_minePersonalInfo_mobile);
		vRlEmail = (RelativeLayout) findViewById(R.id.rl_minePersonalInfo_email);
		vGifTitleLoad = (GifView) findViewById(R.id.gif_minePersonalInfo_titleLoad);

		// 如果不是管理员，就隐藏编辑箭头
		if (EntityUtil.getInstance().userAuthJudge("system_admin")) {
			// Admins get visible arrows and enabled rows. A disabled clickable view does not
			// deliver clicks, so setEnabled is what actually gates editing, while the arrows are
			// only visual.
			vIvAccountArrow.setVisibility(View.VISIBLE);
			vIvNameArrow.setVisibility(View.VISIBLE);
			vIvDepartmentArrow.setVisibility(View.VISIBLE);
			vIvEmailArrow.setVisibility(View.VISIBLE);
			vIvGenderArrow.setVisibility(View.VISIBLE);
			vIvMobileArrow.setVisibility(View.VISIBLE);
			vIvPositionArrow.setVisibility(View.VISIBLE);
			vIvSuperiorArrow.setVisibility(View.VISIBLE);

			vRlAccount.setEnabled(true);
			vRlDepartment.setEnabled(true);
			vRlEmail.setEnabled(true);
			vRlGender.setEnabled(true);
			vRlMobile.setEnabled(true);
			vRlName.setEnabled(true);
			vRlPosition.setEnabled(true);
			vRlSuperior.setEnabled(true);
		} else {
			// INVISIBLE rather than GONE keeps each arrow's space, so the value text stays in the
			// same place for every role.
			vIvAccountArrow.setVisibility(View.INVISIBLE);
			vIvNameArrow.setVisibility(View.INVISIBLE);
			vIvDepartmentArrow.setVisibility(View.INVISIBLE);
			vIvEmailArrow.setVisibility(View.INVISIBLE);
			vIvGenderArrow.setVisibility(View.INVISIBLE);
			vIvMobileArrow.setVisibility(View.INVISIBLE);
			vIvPositionArrow.setVisibility(View.INVISIBLE);
			vIvSuperiorArrow.setVisibility(View.INVISIBLE);

			vRlAccount.setEnabled(false);
			vRlDepartment.setEnabled(false);
			vRlEmail.setEnabled(false);
			vRlGender.setEnabled(false);
			vRlMobile.setEnabled(false);
			vRlName.setEnabled(false);
			vRlPosition.setEnabled(false);
			vRlSuperior.setEnabled(false);
		}

		// This runs after the admin block and overrides it, so a user with role 0 cannot edit the
		// account or position even as an admin. The null check comes first because the == 0
		// comparison unboxes the role and would throw on null.
		if (UserConstant.userInfo.getRole() != null && UserConstant.userInfo.getRole() == 0) {
			vIvAccountArrow.setVisibility(View.INVISIBLE);
			vIvPositionArrow.setVisibility(View.INVISIBLE);
			vRlAccount.setEnabled(false);
			vRlPosition.setEnabled(false);
		}
	}

	@Override
	protected void addViewListener() {
		// All rows get the listener regardless of role. Disabled rows simply never call it, and
		// the signature and face rows are never disabled.
		ViewUtil.getInstance().setOnClickListener(this, vIvBack, vRlFace, vRlSignature, vRlAccount, vRlName, vRlGender, vRlDepartment, vRlPosition, vRlSuperior, vRlMobile, vRlEmail);
	}

	/**
	 * 设置View内容
	 * 
	 * @param isLoad
	 *            是否是读取数据前
	 */
	@Override
	protected void setViewDisplay(boolean isLoad) {

		// 设置个人信息
		CommonLoginResult userInfo = UserConstant.userInfo;
		// The top fields always come from the global userInfo, not mDetails. They only show an
		// edit after onBizFinish copies mDetails into userInfo. The same default drawable is
		// passed for both fallback arguments.
		vIvFace.setImageUrl(userInfo.getFace(), R.drawable.default_face, R.drawable.default_face);
		vTvSignature.setText(userInfo.getSignature());
		vTvAccount.setText(userInfo.getUsername());
		vTvName.setText(userInfo.getTruename());
		// The stored gender is an int (the gender editor writes 1 for "男" and 0 otherwise), and
		// EntityUtil turns it back into text.
		vTvGender.setText(EntityUtil.getInstance().getGender(userInfo.getGender()));
		vTvMobile.setText(userInfo.getMobile());
		vTvEmail.setText(userInfo.getEmail());

		// 设置其它
		if (isLoad && mDetails == null) {
			// 正在读取数据
			ViewUtil.getInstance().setGifView(vGifTitleLoad, 30, R.drawable.gif_dialog_load);
		} else if (isLoad && mDetails != null) {
			// 第一次加载有缓存
			vTvDepartment.setText(mDetails.getDepartmentName());
			// Reached on the first draw when the record came in as an intent extra, so no network
			// load is running and the gif is never started.
			vTvPosition.setText(mDetails.getPositionName());
			vTvSuperior.setText(mDetails.getSuperiorName());
		} else if (!isLoad && mDetails != null) {
			// 非第一次加载
			vGifTitleLoad.setVisibility(View.GONE);
			vTvDepartment.setText(mDetails.getDepartmentName());
			vTvPosition.setText(mDetails.getPositionName());
			vTvSuperior.setText(mDetails.getSuperiorName());
		} else {
			// 没有缓存且读取失败
			vGifTitleLoad.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void initData() {
		// Created up front so the camera option has a file to write into. The crop step later
		// replaces it with the file it returns.
		mFaceFile = FileUtil.getInstance().newImgFile();
		// When the caller already has the details, passing them as an extra skips the network
		// request, and setViewDisplay fills the department, position and superior rows
		// immediately.
		mDetails = (BookDetailsResult) getIntent().getSerializableExtra("userDetails");
		mBiz = new MainBookBizImpl(this, TAG);

		// 没有传入详情时从服务器读取
		if (mDetails == null) {
			// The response arrives asynchronously in onBizFinish. Until then mDetails is null and
			// edit clicks are ignored.
			mBiz.getUserDetails(UserConstant.userInfo.getId());
		}
	}

	@Override
	public void onBizFinish(Message msg) {
		switch (msg.what) {

		// Stores the loaded record and copies it into userInfo so both halves of the screen agree.
		case 1080:
			this.mDetails = (BookDetailsResult) msg.obj;
			UserConstant.userInfo.updateInfo4BookDetailsResult(mDetails);

			break;
		case 1110:
			// mDetails already holds the edited value because each listener sets it before calling
			// editStaff. This copies it into the global userInfo so the top fields redraw with it.
			UserConstant.userInfo.updateInfo4BookDetailsResult(mDetails);
			break;
		case 1180:
			// 上传头像成功
			vIvFace.setImageBitmap(BitmapFactory.decodeFile(mFaceFile.getAbsolutePath()));
			DialogUtil.getInstance().hideDialog();
			break;
		default:
			break;
		}

		// Runs for every message code, including ones that are not handled, so the screen is
		// always redrawn from the current mDetails and userInfo.
		setViewDisplay(false);
	}

	@Override
	public void onClick(View v) {
		// Every row but back and the face edits mDetails, which exists only once the details have
		// loaded.
		if (mDetails == null && v.getId() != R.id.iv_minePersonalInfo_back && v.getId() != R.id.rl_minePersonalInfo_face) {
			return;
		}
		switch (v.getId()) {
		case R.id.iv_minePersonalInfo_back:
			// 返回
			finish();
			break;
		case R.id.rl_minePersonalInfo_face:
			// 头像
			DialogUtil.getInstance().showPictureDialog(this, mFaceFile, REQUEST_CAMERA, REQUEST_ALBUM);
			break;
		case R.id.rl_minePersonalInfo_signature:
			// 个性签名
			alertSignature();
			break;
		case R.id.rl_minePersonalInfo_account:
			// 账号
			alertAccount();
			break;
		case R.id.rl_minePersonalInfo_name:
			// 姓名
			alertTrueName();
			break;
		case R.id.rl_minePersonalInfo_gender:
			// 性别
			alertGender();
			break;
		case R.id.rl_minePersonalInfo_department:
			// 部门
			alertDepartment();
			break;
		case R.id.rl_minePersonalInfo_position:
			// 职务
			alertPosition();
			break;
		case R.id.rl_minePersonalInfo_superior:
			// 上级
			alertSuperior();
			break;
		case R.id.rl_minePersonalInfo_mobile:
			// 手机
			alertMobile();
			break;
		case R.id.rl_minePersonalInfo_email:
			// 邮箱
			alertEmail();
			break;
		default:
			break;
		}
	}

	/**
	 * 修改邮箱
	 */
	private void alertEmail() {
		// 设置数据
		Map<String, Serializable> data = new HashMap<String, Serializable>();
		// The editor activity is shared by the email, mobile, name and signature rows. The title,
		// hint and prefilled text are what tell them apart, and the prefill comes from userInfo.
		data.put("title", "邮箱");
		data.put("hint", "请输入邮箱");
		data.put("text", UserConstant.userInfo.getEmail());

		// 开启对话框
		ActivityManager.getInstance().start(CommonOptionsEditTextActvity.class, data);

		// 设置监听
		CommonOptionsEditTextActvity.setOnSubmitListener(new CommonOptionsEditTextActvity.OnSubmitListener() {
			@Override
			public void onSubmit(Activity activity, String editStr, String title) {
				// Only a valid address is saved and closes the editor. An invalid one shows a
				// toast and leaves the editor open, so the user can correct it.
				if (CalculateUtil.getInstance().isEmail(editStr)) {

					mDetails.setEmail(editStr);
					editStaff();

					activity.finish();
				} else {
					DialogUtil.getInstance().showTextToast("请输入正确的邮箱地址");
				}

			}
		});
	}

	/**
	 * 修改手机
	 */
	private void alertMobile() {
		// 设置数据
		Map<String, Serializable> data = new HashMap<String, Serializable>();
		data.put("title", "手机");
		data.put("hint", "请输入手机号码");
		data.put("text", UserConstant.userInfo.getMobile());

		// 开启对话框
		ActivityManager.getInstance().start(CommonOptionsEditTextActvity.class, data);

		// 设置监听
		CommonOptionsEditTextActvity.setOnSubmitListener(new CommonOptionsEditTextActvity.OnSubmitListener() {
			@Override
			public void onSubmit(Activity activity, String editStr, String title) {
				// Same pattern as email: the editor closes only on a valid mobile number, and
				// mDetails is not touched otherwise.
				if (CalculateUtil.getInstance().isMobileNO(editStr)) {

					mDetails.setMobile(editStr);
					editStaff();

					activity.finish();
				} else {
					DialogUtil.getInstance().showTextToast("请输入正确的手机号码");
				}

			}
		});
	}

	/**
	 * 修改上级
	 */
	private void alertSuperior() {
		// 设置数据
		Map<String, Serializable> data = new HashMap<String, Serializable>();
		data.put("BookDepartmentsResultList", EntityUtil.getInstance().getBookDepartmentsResultList4Db());
		data.put("BookStaffResultList", EntityUtil.getInstance().getUnGroupStaffList4Db());
		// The superior field is a comma-separated id string. For example, "3,7" becomes the int
		// array [3, 7], and those staff members are preselected. An empty value skips
		// preselection.
		if (StringUtil.getInstance().nonEmptyJudge(mDetails.getSuperior())) {
			data.put("checkedStaffList", EntityUtil.getInstance()
					.getBookStaffResult4Id(StringUtil.getInstance().getIntArray4String(mDetails.getSuperior(), ",")));
		}
		data.put("title", "选择上级");

		// 去除自己
		ArrayList<BookStaffResult> goneList = new ArrayList<BookStaffResult>();
		// The current user goes into goneList so they cannot be chosen as their own superior.
		BookStaffResult staff = EntityUtil.getInstance().getBookStaffResult4Id(UserConstant.userInfo.getId().intValue());
		goneList.add(staff);

		data.put("goneList", goneList);

		// 开启对话框
		CommonAlertStaffActivity.setOnSubmitListener(new CommonAlertStaffActivity.OnSubmitListener() {
			private static final long serialVersionUID = 1L;

			@Override
			public void onSubmit(Activity activity, List<BookStaffResult> checkedList) {
				// Builds two parallel lists in selection order. For example, staff 3 "A" and staff
				// 7 "B" become "3,7" and "A,B", which keeps the ids and display names aligned.
				List<String> idList = new ArrayList<String>();
				List<String> nameList = new ArrayList<String>();
				for (BookStaffResult staff : checkedList) {
					idList.add(staff.getId() + "");
					nameList.add(staff.getTruename());
				}

				mDetails.setSuperior(StringUtil.getInstance().list2String(idList, ","));
				mDetails.setSuperiorName(StringUtil.getInstance().list2String(nameList, ","));
				editStaff();
				activity.finish();
			}
		});
		// Here the listener is registered before the activity is started, unlike the text editors,
		// which set it after starting.
		ActivityManager.getInstance().start(CommonAlertStaffActivity.class, data);
	}

	/**
	 * 修改职务
	 */
	private void alertPosition() {
		// 设置监听
		BookAlertPositionActivity.setOnsubmitListener(new BookAlertPositionActivity.OnItemClickListenet() {
			@Override
			public void onItemClick(Activity activity, int position, BookPositionListResult result) {
				// Both the id and the name are stored. The id goes to the server through
				// editStaff, and the name is what setViewDisplay shows.
				mDetails.setPosition(result.getId());
				mDetails.setPositionName(result.getName());
				editStaff();
				activity.finish();
			}
		});

		// 开启对话框
		ActivityManager.getInstance().start(BookAlertPositionActivity.class, null);
	}

	/**
	 * 修改部门
	 */
	private void alertDepartment() {
		// 设置数据
		Map<String, Serializable> data = new HashMap<String, Serializable>();

		// 设置监听
		BookAlertDepartmentActvity.setOnsubmitListener(new BookAlertDepartmentActvity.OnItemClickListenet() {
			@Override
			public void onItemClick(Activity activity, int position, BookDepartmentsResult result) {
				// Like position, the department id is sent and the name is displayed, both taken
				// from the picked list item.
				mDetails.setDepartment(result.getId());
				mDetails.setDepartmentName(result.getName());
				editStaff();
				activity.finish();
			}
		});

		// 开启对话框
		ActivityManager.getInstance().start(BookAlertDepartmentActvity.class, data);
	}

	/**
	 * 修改性别
	 */
	private void alertGender() {
		// 设置数据
		Map<String, Serializable> data = new HashMap<String, Serializable>();
		// Index 0 is "女" and index 1 is "男". The listener maps by text, not by position.
		String[] genders = new String[] { "女", "男" };
		data.put("data", genders);
		data.put("title", "性别");

		// 填写监听
		CommonOptionsListViewActivity.setOnSubmitListener(new CommonOptionsListViewActivity.OnSubmitListener() {
			@Override
			public void onSubmit(Activity activity, String option, int position, int ActionCode) {
				// Only the exact text "男" maps to 1, and any other option maps to 0.
				mDetails.setGender(option.equals("男") ? 1 : 0);
				editStaff();
				activity.finish();
			}
		});

		// 开启对话框
		ActivityManager.getInstance().start(CommonOptionsListViewActivity.class, data);
	}

	/**
	 * 修改姓名
	 */
	private void alertTrueName() {
		// 设置数据
		Map<String, Serializable> data = new HashMap<String, Serializable>();
		data.put("title", "姓名");
		data.put("hint", "请输入姓名");
		data.put("text", UserConstant.userInfo.getTruename());

		// 开启对话框
		ActivityManager.getInstance().start(CommonOptionsEditTextActvity.class, data);

		// 设置监听
		CommonOptionsEditTextActvity.setOnSubmitListener(new CommonOptionsEditTextActvity.OnSubmitListener() {
			@Override
			public void onSubmit(Activity activity, String editStr, String title) {
				mDetails.setTruename(editStr);
				editStaff();
				activity.finish();
			}
		});
	}

	/**
	 * 修改账号
	 */
	private void alertAccount() {
		// 设置数据
		Map<String, Serializable> data = new HashMap<String, Serializable>();
		// Prefills with the username from mDetails rather than userInfo, unlike the other text
		// editors.
		data.put("userName", mDetails.getUsername());

		// 填写监听
		BookAlertAccountActivity.setOnsubmitListener(new BookAlertAccountActivity.OnSubmitListener() {
			@Override
			public void onSubmit(final Activity activity, final String editStr, String title) {
				// An empty account is rejected with a toast. A non-empty one must still be
				// confirmed in a second dialog before it is saved.
				if (StringUtil.getInstance().nonEmptyJudge(editStr)) {
					DialogUtil.getInstance()
							.showCenterAlertDialog("提示信息", "您确定将账户修改为:【" + editStr + "】吗？", new String[] { "取消", "确定" },
									new DialogUtil.TextColor[] { DialogUtil.TextColor.RED, DialogUtil.TextColor.SKXX }, new DialogAlertListener() {
										@Override
										public void onClick(Dialog dialog, String option, int index) {
											// 开启编辑
											if (index == 1) {
												activity.finish();
												mDetails.setUsername(editStr);
												editStaff();
											}
											dialog.dismiss();
										}
									});
				} else {
					DialogUtil.getInstance().showTextToast("账号不能为空");
				}
			}
		});

		// 开启对话框
		ActivityManager.getInstance().start(BookAlertAccountActivity.class, data);
	}

	/**
	 * 修改签名
	 */
	private void alertSignature() {
		// 设置数据
		Map<String, Serializable> data = new HashMap<String, Serializable>();
		data.put("title", "个性签名");
		data.put("hint", "请输入个性签名");
		data.put("text", UserConstant.userInfo.getSignature());

		// 开启对话框
		ActivityManager.getInstance().start(CommonOptionsEditTextActvity.class, data);

		// 设置监听
		CommonOptionsEditTextActvity.setOnSubmitListener(new CommonOptionsEditTextActvity.OnSubmitListener() {
			@Override
			public void onSubmit(Activity activity, String editStr, String title) {
				// No validation is done, so any text, including an empty string, is saved.
				mDetails.setSignature(editStr);
				editStaff();
				activity.finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Converts the album URI to a file path and starts a crop with request code REQUEST_CUT.
		// The file the crop will write becomes mFaceFile, so the REQUEST_CUT branch uploads that
		// file.
		if (resultCode == RESULT_OK && requestCode == REQUEST_ALBUM) {
			mFaceFile = ImageUtil.getInstance().getPictureForCrop(this, new File(FileUtil.getInstance().getPathFromUri(data.getData())), REQUEST_CUT, 1, 1);
		} else if (resultCode == RESULT_OK && requestCode == REQUEST_CAMERA) {
			// The camera has already written into mFaceFile, so that same file is sent to crop.
			mFaceFile = ImageUtil.getInstance().getPictureForCrop(this, mFaceFile, REQUEST_CUT, 1, 1);
		} else if (resultCode == RESULT_OK && requestCode == REQUEST_CUT) {
			// 开始上传
			final UploadFileBizImpl uploadBiz = new UploadFileBizImpl();
			// onStart opens a loading dialog. On success the dialog stays open until case 1180 in
			// onBizFinish hides it, and on any failure it is hidden here.
			uploadBiz.start(new UploadFileCallback() {
				@Override
				public void onStart() {
					DialogUtil.getInstance().showLoadGifDialog();
				}

				@Override
				public void onLoading(int percentage) {
				}

				@Override
				public void onFinish(BaseResult result) {
					// A code of 0 means the upload succeeded. The returned data, as a string, is
					// passed to updateFace, whose result arrives in onBizFinish.
					if (result.getCode() == 0) {
						mBiz.updateFace(result.getDataInstance().toString());
					} else {
						DialogUtil.getInstance().showTextToast(result.getMessage());
						DialogUtil.getInstance().hideDialog();
					}
				}

				@Override
				public void onFaild(int httpCode, Throwable e) {
					DialogUtil.getInstance().showTextToast("头像上传失败");
					DialogUtil.getInstance().hideDialog();
				}

				@Override
				public void onCancel() {
				}

			}, mFaceFile.getAbsolutePath());
		}

		// Called for every request code, including the ones handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected int putContentView() {
		return R.layout.mine_personal_info;
	}

	/**
	 * 编辑成员
	 */
	private void editStaff() {
		// Sends the whole mDetails record rather than just the changed field, so one edit also
		// resubmits every other value it holds.
		BookEditStaffParam param = new BookEditStaffParam(mDetails);
		mBiz.editStaff(param);
	}

}
