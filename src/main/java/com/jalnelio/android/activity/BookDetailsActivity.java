/*
 * Shows one contact's profile from the address book. initData reads the target userId from the
 * intent, and onResume asks MainBookBizImpl for that user's details. onBizFinish first gets result
 * 1080 (the details), then requests the user's last four pictures through WcBizImpl, and on result
 * 2000 calls setViewDisplay(false) to fill the views and apply permission-based visibility. Clicks
 * open other screens through ActivityManager, using fields of mDetails, so they rely on the 1080
 * result having arrived.
 */
package com.jalnelio.android.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.bean.result.BookDetailsResult;
import com.jalnelio.android.bean.result.BookPersonnelChildResult;
import com.jalnelio.android.biz.MainBookBizImpl;
import com.jalnelio.android.biz.MsgBizImpl;
import com.jalnelio.android.biz.WcBizImpl;
import com.jalnelio.android.constant.UserConstant;
import com.jalnelio.android.manager.ActivityManager;
import com.jalnelio.android.util.CalculateUtil;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.EntityUtil;
import com.jalnelio.android.util.StringUtil;
import com.jalnelio.android.view.UrlImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.senab.photoview.ImagePagerActivity;

/**
 * BookDetails:通讯录个人明细 <br/>
 * 
 */
public class BookDetailsActivity extends BaseActivity implements
		BaseBizInteface, View.OnClickListener {

	public static final String TAG = "com.jalnelio.android.activity.BookDetailsActivity";

	private UrlImageView vIvFace, vIvPhoto1, vIvPhoto2, vIvPhoto3, vIvPhoto4;

	private TextView vTvName, vTvGender, vTvDepartment, vTvPosition, vTvMobile,
			vTvEmail;

	private RelativeLayout vRlAlbum, vRlMore;

	private LinearLayout vRlGoing, vLlContent;

	private Button vBtnSendMsg;

	private ImageView vIvBack;

	private MainBookBizImpl mBookBiz;

	private WcBizImpl mWcBiz;

	private BookDetailsResult mDetails;

	/**
	 * Defaults to 0 when the intent carries no "userId" extra.
	 */
	private int mUserId;

	private Dialog vLoadDialog;

	/**
	 * Index 0–3 maps to photo slots 1–4; when it is null, every photo slot keeps its layout
	 * visibility.
	 */
	private List<String> mLastFourPics;

	@Override
	protected void initView() {
		vIvBack = (ImageView) findViewById(R.id.iv_bookDetails_back);
		vIvFace = (UrlImageView) findViewById(R.id.iv_bookDetails_face);
		vIvPhoto1 = (UrlImageView) findViewById(R.id.iv_bookDetails_photo_1);
		vIvPhoto2 = (UrlImageView) findViewById(R.id.iv_bookDetails_photo_2);
		vIvPhoto3 = (UrlImageView) findViewById(R.id.iv_bookDetails_photo_3);
		vIvPhoto4 = (UrlImageView) findViewById(R.id.iv_bookDetails_photo_4);
		vTvName = (TextView) findViewById(R.id.tv_bookDetails_name);
		vTvGender = (TextView) findViewById(R.id.tv_bookDetails_gender);
		vTvDepartment = (TextView) findViewById(R.id.tv_bookDetails_department);
		vTvPosition = (TextView) findViewById(R.id.tv_bookDetails_position);
		vTvMobile = (TextView) findViewById(R.id.tv_bookDetails_mobile);
		vTvEmail = (TextView) findViewById(R.id.tv_bookDetails_email);
		vRlGoing = (LinearLayout) findViewById(R.id.ll_bookDetails_going);
		vRlAlbum = (RelativeLayout) findViewById(R.id.rl_bookDetails_album);
		vRlMore = (RelativeLayout) findViewById(R.id.rl_bookDetails_more);
		vLlContent = (LinearLayout) findViewById(R.id.ll_bookDetails_content);
		vBtnSendMsg = (Button) findViewById(R.id.btn_bookDetails_sendMsg);
	}

	@Override
	protected void initData() {
		mBookBiz = new MainBookBizImpl(BookDetailsActivity.this, TAG);
		mWcBiz = new WcBizImpl(this, TAG);
		// 获取其他界面传递的数据
		mUserId = getIntent().getIntExtra("userId", 0);
	}

	@Override
	protected void setViewDisplay(boolean isLoad) {
		if (isLoad) {
			vLoadDialog = DialogUtil.getInstance().showLoadGifDialog(
					vLlContent);
			vLoadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {

				}
			});
		} else {
			// vLoadDialog is only assigned in the loading branch, so that branch must run before
			// the results arrive.
			vLoadDialog.dismiss();
			vLlContent.setVisibility(View.VISIBLE);
			vIvFace.setImageUrl(mDetails.getFace());
			vTvName.setText(mDetails.getTruename());
			// A non-empty department name gets a trailing colon, for example "Sales" becomes
			// "Sales:"; an empty one shows the ungrouped label instead.
			vTvDepartment
					.setText(StringUtil.getInstance().nonEmptyJudge(
							mDetails.getDepartmentName()) ? mDetails
							.getDepartmentName() + ":" : "未分组:");
			vTvEmail.setText(StringUtil.getInstance().nonEmptyJudge(
					mDetails.getEmail()) ? mDetails.getEmail() : "未填写邮箱");
			// Only 0 maps to female; any other value, including unset codes, shows male.
			vTvGender.setText(mDetails.getGender() == 0 ? "女" : "男");
			vTvMobile.setText(mDetails.getMobile());
			vTvPosition.setText(StringUtil.getInstance().nonEmptyJudge(
					mDetails.getPositionName()) ? mDetails.getPositionName()
					: "未指定职位");
			// 50 dp in pixels is used as both width and height of the image-size parameter
			// appended to each photo URL.
			int dip = CalculateUtil.getInstance().dip2px(50);
			// 显示最近四张过去的照片，没有则不显示
			if (mLastFourPics != null) {
				// Empty entries are skipped and leave their slot hidden, so ["a", "", "c"] shows
				// photos 1 and 3. Entries past index 3 match no case and are ignored.
				for (int i = 0; i < mLastFourPics.size(); i++) {
					String face = mLastFourPics.get(i);
					if (face.isEmpty()) {
						continue;
					}
					switch (i) {
					case 0:
						vIvPhoto1.setImageUrl(face
								+ StringUtil.getInstance().getAliImageParam(
										dip, dip, 1, true));
						vIvPhoto1.setVisibility(View.VISIBLE);
						break;
					case 1:
						vIvPhoto2.setImageUrl(face
								+ StringUtil.getInstance().getAliImageParam(
										dip, dip, 1, true));
						vIvPhoto2.setVisibility(View.VISIBLE);
						break;
					case 2:
						vIvPhoto3.setImageUrl(face
								+ StringUtil.getInstance().getAliImageParam(
										dip, dip, 1, true));
						vIvPhoto3.setVisibility(View.VISIBLE);
						break;
					case 3:
						vIvPhoto4.setImageUrl(face
								+ StringUtil.getInstance().getAliImageParam(
										dip, dip, 1, true));
						vIvPhoto4.setVisibility(View.VISIBLE);
						break;
					}
				}
			}
			// Runs last because it reads mDetails.getRole(), which is only available once the
			// details have arrived.
			aurhControl();
		}
	}

	/***
	 * 
	 * aurhControl:根据用户的权限控制相应控件的显示 void
	 */
	private void aurhControl() {
		// The More row needs system_admin and a user other than the viewer; the role check below
		// then hides it for role 0 whatever this line decided.
		vRlMore.setVisibility(EntityUtil.getInstance().userAuthJudge(
				"system_admin")
				&& mUserId != UserConstant.userInfo.getId() ? View.VISIBLE
				: View.GONE);
		// 普通用户不显示更多
		if (mDetails.getRole() == 0) {
			vRlMore.setVisibility(View.GONE);
		}
		// Hidden when viewing your own profile, since there is no chat with yourself.
		vBtnSendMsg.setVisibility(mUserId == UserConstant.userInfo.getId() ? View.GONE
				: View.VISIBLE);
		// 查看的不是本人时，根据权限显示行程入口
		boolean isMySubordinate = false;
		// isMySubordinate becomes true when mUserId matches any id in the current user's
		// subordinate list. A null personnel object or a null list leaves it false.
		if (UserConstant.userPersonnel != null) {
			List<BookPersonnelChildResult> subordinateList = UserConstant.userPersonnel
					.getSubordinate();
			if (subordinateList != null) {
				for (BookPersonnelChildResult subordinate : subordinateList) {
					if (mUserId == subordinate.getId()) {
						isMySubordinate = true;
					}
				}
			}
		}
		// The order of checks matters: viewing yourself hides the entry even for admins,
		// work_admin sees anyone else's schedule, and work_view sees it only for a subordinate.
		if (mUserId == UserConstant.userInfo.getId())// 本身,不显示
		{
			vRlGoing.setVisibility(View.GONE);
		} else if (EntityUtil.getInstance().userAuthJudge(// 如果是management
				"work_admin")) {
			vRlGoing.setVisibility(View.VISIBLE);
		} else if (EntityUtil.getInstance().userAuthJudge(// 如果是non-management直接上级
				"work_view") && isMySubordinate) {
			vRlGoing.setVisibility(View.VISIBLE);
		} else {
			vRlGoing.setVisibility(View.GONE);
		}
	}

	@Override
	protected void addViewListener() {
		vIvBack.setOnClickListener(this);
		vRlGoing.setOnClickListener(this);
		vRlAlbum.setOnClickListener(this);
		vRlMore.setOnClickListener(this);
		vBtnSendMsg.setOnClickListener(this);
		vIvFace.setOnClickListener(this);
	}

	@Override
	public Object putTag() {
		return TAG;
	}

	@Override
	protected int putContentView() {
		return R.layout.book_details;
	}

	@Override
	public void onBizFinish(Message msg) {
		switch (msg.what) {
		// The details alone do not fill the screen; the picture request chains on, and the views
		// are only populated at 2000.
		case 1080:
			mDetails = (BookDetailsResult) msg.obj;
			mWcBiz.getLastFourPics(mUserId);
			break;
		case 2000:
			mLastFourPics = (List<String>) msg.obj;
			setViewDisplay(false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Each branch fills this map with the values the target screen reads, and
		// ActivityManager.start launches that screen with it.
		Map<String, Serializable> data = null;
		switch (v.getId()) {
		case R.id.iv_bookDetails_back:
			finish();
			break;
		case R.id.iv_bookDetails_face:
			// The pager gets a one-item list with the face URL, starting at index 0.
			List<String> pics = new ArrayList<String>();
			pics.add(mDetails.getFace());
			data = new HashMap<String, Serializable>();
			data.put("image_urls", (Serializable) pics);
			data.put("image_index", 0);
			data.put("EXTRA_USER_ID", mUserId);
			ActivityManager.getInstance().start(ImagePagerActivity.class, data);
			break;
		case R.id.ll_bookDetails_going:
			data = new HashMap<String, Serializable>();
			// Here userId is passed as an int, while the album and chat branches pass it as a
			// String, so each target must read the type it is sent.
			data.put("userId", mDetails.getId());
			ActivityManager.getInstance().start(BookGoingActivity.class, data);
			break;
		case R.id.rl_bookDetails_album:
			data = new HashMap<String, Serializable>();
			data.put("userId", mDetails.getId() + "");
			ActivityManager.getInstance().start(WcUserTrendActivity.class, data);
			break;
		case R.id.rl_bookDetails_more:
			data = new HashMap<String, Serializable>();
			data.put("BookDetailsResult", mDetails);
			ActivityManager.getInstance().start(BookDetailsMoreActivity.class,
					data);
			break;
		case R.id.btn_bookDetails_sendMsg:
			// Until MsgBizImpl.hxLogin is true, a toast is shown and no chat screen opens.
			if (MsgBizImpl.hxLogin==false) {
				DialogUtil.getInstance().showTextToast(
						"正在初始化聊天服务器。。。");
				break;
			}
			data = new HashMap<String, Serializable>();
			data.put("userId", mDetails.getId() + "");
			data.put("title", mDetails.getTruename());
			ActivityManager.getInstance().start(MsgSingleChatActivity.class,
					data);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from another screen reloads the details and repeats
		// the 1080 → 2000 chain.
		mBookBiz.getUserDetails(mUserId);
	}

}
