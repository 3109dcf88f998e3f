/*
 * Builds the personal page that shows the signed-in user's face, name, department and position,
 * and opens other screens from its rows. Once the host activity exists, views are bound, the
 * user-details request starts, and click listeners are attached, in that order. The result comes
 * back through onBizFinish, which copies it into the shared UserConstant.userInfo and then fills
 * every field. onResume redraws only face and name from userInfo, so edits made on other screens
 * show when the user returns.
 */
package com.jalnelio.android.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.activity.MineAccountCentreActivity;
import com.jalnelio.android.activity.MineCollectActivity;
import com.jalnelio.android.activity.MineEnterpriseSettingsActivity;
import com.jalnelio.android.activity.MineFeedbackActivity;
import com.jalnelio.android.activity.MinePersonalInfoActivity;
import com.jalnelio.android.activity.MineSettingsActivity;
import com.jalnelio.android.activity.WcUserTrendActivity;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.bean.common.ShareEntity;
import com.jalnelio.android.bean.result.BookDetailsResult;
import com.jalnelio.android.bean.result.CommonLoginResult;
import com.jalnelio.android.biz.MainBookBizImpl;
import com.jalnelio.android.constant.UserConstant;
import com.jalnelio.android.manager.ActivityManager;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.EntityUtil;
import com.jalnelio.android.util.ReceiverUtil;
import com.jalnelio.android.util.StringUtil;
import com.jalnelio.android.util.ViewUtil;
import com.jalnelio.android.view.UrlImageView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MainMineFragment extends Fragment implements BaseBizInteface, View.OnClickListener
{
	private ShareEntity				mShareToFriendEntity;
	
	/**
	 * Set only by the details callback, so it stays null until that request returns;
	 * setViewDisplay(false) reads it and must not run before then.
	 */
	private BookDetailsResult		mDetails;
	
	private RelativeLayout			vRlDetail;
	private RelativeLayout			vRlAlbum;
	private RelativeLayout			vRlCollect;
	private RelativeLayout			vRlShareToFriend;
	
	private RelativeLayout			vRlESettings;
	private RelativeLayout			vRlAccount;
	private RelativeLayout			vRlFeedback;
	private RelativeLayout			vRlGrade;
	
	private RelativeLayout			vRlSettings;
	
	private LinearLayout			vLlEnterpriseSettings;
	private ScrollView				vSvContent;
	
	/* 头像、姓名、职务、部门*/
	private UrlImageView			vIvFace;
	private TextView				vTvName;
	private TextView				vTvPosition;
	private TextView				vTvDepartment;
	
	private View					vMainView;
	
	/**
	 * Created in initData with this fragment as the callback target, so its results arrive in
	 * onBizFinish.
	 */
	private MainBookBizImpl			mBiz;
	
	public MainMineFragment()
	{
		super();
	}
	
	public static MainMineFragment newInstance()
	{
		return new MainMineFragment();
	}
	
	/**
	 * Inflating with a null parent means the layout root's own layout params are dropped; the view
	 * is kept so initView can look up its children.
	 */
	@SuppressLint("InflateParams") @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		vMainView=inflater.inflate(R.layout.main_mine, null);
		return vMainView;
	}
	
	/**
	 * initView must run first, because both the data callback and the listeners use the views it
	 * binds.
	 */
	@Override public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		initView();
		initData();
		addViewListener();
	}
	
	private void initView()
	{
		// 头像、姓名、职务、部门
		vIvFace=(UrlImageView)vMainView.findViewById(R.id.iv_mainMine_face);
		vTvName=(TextView)vMainView.findViewById(R.id.tv_mainMine_name);
		vTvPosition=(TextView)vMainView.findViewById(R.id.tv_mainMine_position);
		vTvDepartment=(TextView)vMainView.findViewById(R.id.tv_mainMine_department);
		vRlDetail=(RelativeLayout)vMainView.findViewById(R.id.rl_mainMine_detail);
		
		vRlAlbum=(RelativeLayout)vMainView.findViewById(R.id.rl_mainMine_album);
		vRlCollect=(RelativeLayout)vMainView.findViewById(R.id.rl_mainMine_collect);
		vRlSettings=(RelativeLayout)vMainView.findViewById(R.id.rl_mainMine_settings);
		vRlShareToFriend=(RelativeLayout)vMainView.findViewById(R.id.rl_mainMine_shareToFriend);
		vRlESettings=(RelativeLayout)vMainView.findViewById(R.id.rl_mainMine_enterpriseSettings);
		vRlFeedback=(RelativeLayout)vMainView.findViewById(R.id.rl_mainMine_feedback);
		vRlAccount=(RelativeLayout)vMainView.findViewById(R.id.rl_mainMine_account);
		vRlGrade=(RelativeLayout)vMainView.findViewById(R.id.rl_mainMine_grade);
		
		vLlEnterpriseSettings=(LinearLayout)vMainView.findViewById(R.id.ll_mainMine_enterpriseSettings);
		vSvContent=(ScrollView)vMainView.findViewById(R.id.sv_mainMine);
		
		// The enterprise settings block is shown only when the user holds the "system_admin"
		// authority; otherwise GONE removes it from the layout.
		vLlEnterpriseSettings.setVisibility(EntityUtil.getInstance().userAuthJudge("system_admin") ? View.VISIBLE : View.GONE);
	}
	
	private void initData()
	{
		mBiz=new MainBookBizImpl(this, "com.jalnelio.android.activity.MainActivity");
		
		// Turns on the main title's loading state; only a non-null details result clears it again
		// through setViewDisplay(false).
		ReceiverUtil.getInstance().toMainLoadTitle(true);
		// Asks for details of the current user's id; the reply arrives as message 1080 in
		// onBizFinish.
		mBiz.getUserDetails(UserConstant.userInfo.getId());
		
		// 分享
		mShareToFriendEntity=new ShareEntity("app.example", "时刻销销,让销售变的更简单", "HI 你还记得我吗，你再也不用那么累了！你可以随时随地在手机上管理好你的公司，管理好你的团队，让销售变的简单。"
		        + "app.example", "", R.drawable.skxx_logo, ShareEntity.Type.WEBPAGE, ShareEntity.To.WX_COF);
	}
	
	///////////////////////////////////////////以下为数据处理和点击处理//////////////////////////////////////////
	
	/**
	 * 设置写控件显示
	 */
	private void setViewDisplay(boolean isLoad)
	{
		CommonLoginResult userInfo=UserConstant.userInfo;
		
		// With a face URL it is loaded directly; with an empty one the default_face drawable is
		// passed as well.
		if(StringUtil.getInstance().nonEmptyJudge(userInfo.getFace()))
			vIvFace.setImageUrl(userInfo.getFace());
		else
			vIvFace.setImageUrl(userInfo.getFace(), R.drawable.default_face, R.drawable.default_face);
		
		vTvName.setText(userInfo.getTruename());
		
		// isLoad true (from onResume) refreshes only face and name; false (after details arrive)
		// also fills department and position from mDetails.
		if(!isLoad)
		{
			ReceiverUtil.getInstance().toMainLoadTitle(false);
			
			// A known department gets " : " appended, for example "Sales" becomes "Sales : "; with
			// no department a fixed fallback label is shown.
			vTvDepartment.setText(StringUtil.getInstance().nonEmptyJudge(mDetails.getDepartmentName()) ? mDetails.getDepartmentName() + " : " : "未分组:");
			vTvPosition.setText(StringUtil.getInstance().nonEmptyJudge(mDetails.getPositionName()) ? mDetails.getPositionName() : "未指定职位");
			// Scrolls the content back to the top once the full details are in place.
			vSvContent.fullScroll(ScrollView.FOCUS_UP);
		}
	}
	
	/**
	 * 控件添加监听
	 */
	private void addViewListener()
	{
		// Every row shares onClick, which tells them apart by view id.
		ViewUtil.getInstance().setOnClickListener(this, vRlDetail, vRlAlbum, vRlCollect, vRlShareToFriend, vRlSettings, vRlESettings, vRlFeedback, vRlAccount, vRlGrade);
	}
	
	@Override public void onBizFinish(Message msg)
	{
		switch(msg.what)
		{
			// 获取用户详情
			case 1080:
			{
				// Assigned before the null check, so a null result also clears any earlier
				// details.
				mDetails=(BookDetailsResult)msg.obj;
				
				if(mDetails != null)
				{
					// Copies the details into the shared user info before redrawing, so that later
					// onResume redraws use the new values.
					UserConstant.userInfo.updateInfo4BookDetailsResult(mDetails);
					
					setViewDisplay(false);
				}
			}
				break;
			default:
				break;
		}
	}
	
	/**
	 * onResume always runs after onActivityCreated, so the views exist before this redraw.
	 */
	@Override public void onResume()
	{
		super.onResume();
		// 修改后可能需要重载下个人信息
		setViewDisplay(true);
	}
	
	@Override public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.rl_mainMine_detail:
				ActivityManager.getInstance().start(MinePersonalInfoActivity.class, null);
				break;
			case R.id.rl_mainMine_album:
			{
				Map<String, Serializable> data=new HashMap<String, Serializable>();
				// The id is turned into a String by concatenating it with "", and passed in the
				// extras map under "userId".
				data.put("userId", UserConstant.userInfo.getId() + "");
				ActivityManager.getInstance().start(WcUserTrendActivity.class, data);
			}
				break;
			case R.id.rl_mainMine_collect:
				ActivityManager.getInstance().start(MineCollectActivity.class, null);
				break;
			case R.id.rl_mainMine_shareToFriend:
				DialogUtil.getInstance().showShareDialog(mShareToFriendEntity);
				break;
			case R.id.rl_mainMine_settings:
				ActivityManager.getInstance().start(MineSettingsActivity.class, null);
				break;
			case R.id.rl_mainMine_enterpriseSettings:
				ActivityManager.getInstance().start(MineEnterpriseSettingsActivity.class, null);
				break;
			case R.id.rl_mainMine_feedback:
				ActivityManager.getInstance().start(MineFeedbackActivity.class, null);
				break;
			case R.id.rl_mainMine_account:
				ActivityManager.getInstance().start(MineAccountCentreActivity.class, null);
				break;
			case R.id.rl_mainMine_grade:
			{
				// Builds a market: URI from this app's package name, so the rating row opens this
				// app's store page.
				Uri uri=Uri.parse("market://details?id=" + getActivity().getPackageName());
				Intent intent=new Intent(Intent.ACTION_VIEW, uri);
				// Starts the store view in a new task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
				break;
			default:
				break;
		}
	}
}
