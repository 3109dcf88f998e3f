/*
 * Shows four guide images in a swipeable pager with a circle indicator, and reports the install to
 * the server once data is initialised. Tapping the skip text reads the saved logins. With none
 * saved it opens the login screen; otherwise it starts an automatic login whose result arrives in
 * onBizFinish. There, an accepted login opens the main screen, any other outcome opens the login
 * screen, and the guide then closes.
 */
package com.jalnelio.android.activity;

import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lidroid.xutils.db.sqlite.Selector;
import com.jalnelio.android.R;
import com.jalnelio.android.adapter.ImageViewPagerAdapter;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.bean.db.CommonLoginDb;
import com.jalnelio.android.bean.param.FeedbackInstall;
import com.jalnelio.android.bean.param.RequestForObject;
import com.jalnelio.android.bean.result.BaseResult;
import com.jalnelio.android.biz.CommonBizImpl;
import com.jalnelio.android.custom.DepthPageTransformer;
import com.jalnelio.android.manager.ActivityManager;
import com.jalnelio.android.util.DbUtil;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.HttpForStringUtil;
import com.jalnelio.android.util.OptionsUtil;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

/**
 * <说明>  引导页面  
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener,
		BaseBizInteface {

	/**
	 * The same value is passed with the install request and the login helper, and returned by
	 * putTag.
	 */
	public static final String TAG="com.jalnelio.android.activity.GuideActivity";//TAG
	private ViewPager vVpGuide;//ViewPager
	private TextView vTvSkip;//skip text
	private CirclePageIndicator vInPager;//ViewPager indicator
	private ImageViewPagerAdapter mViewPagerAdapter;//adapter
	
	/**
	 * <说明> 反馈信息安装程序  
	 */
	private void feedBackInstnstall(){
		// The version name is a double, so concatenating an empty string turns it into text for
		// the request, e.g. 1.2 becomes "1.2".
		FeedbackInstall param = new FeedbackInstall(OptionsUtil.getInstance().getVersionName()+"", 
				OptionsUtil.getInstance().getPhoneModel(), OptionsUtil.getInstance().getOSVersion(), OptionsUtil.getInstance().getIMEI());//封装参数
		String url = "http://api.example:8089/app/api/common/install";//feedback url
		// The server's reply to this report is not handled anywhere in this class.
		HttpForStringUtil.getInstance().sendJsonPost(new RequestForObject(url, param, null, TAG));//请求网络 
	}
	
	@Override
	protected int putContentView() {
		return R.layout.user_guide_view;
	}

	@Override
	protected void initData() {
		feedBackInstnstall();//feedback installed
	}

	@Override
	protected void initView() {
		vVpGuide = (ViewPager) findViewById(R.id.vp_guide);//ViewPager
		vTvSkip = (TextView) findViewById(R.id.tv_guid_skip);//skip text
		vInPager = (CirclePageIndicator) findViewById(R.id.in_userGuideView);//page indicator
		// The first argument, true, has ViewPager draw pages in reverse order while the depth
		// transformer animates them.
		vVpGuide.setPageTransformer(true, new DepthPageTransformer());//set ViewPager animation
	}

	@Override
	protected void setViewDisplay(boolean isLoad) {
		// Four pages, one per drawable, in swipe order; this relies on the views found in
		// initView.
		mViewPagerAdapter = new ImageViewPagerAdapter(R.drawable.guide1, R.drawable.guide2, R.drawable.guide3, R.drawable.guide4);//guide page images
		vVpGuide.setAdapter(mViewPagerAdapter);//set ViewPager adapter
		// The pager must already have its adapter when the indicator is bound to it.
		vInPager.setViewPager(vVpGuide);
	}

	@Override
	protected void addViewListener() {
		vTvSkip.setOnClickListener(this);//listener
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.tv_guid_skip:
			try{
				// Sorted by id descending, so the newest saved login comes first; only that row is
				// used below.
				List<CommonLoginDb> loginParam = DbUtil.getInstance().findAll(Selector.from(CommonLoginDb.class).orderBy("id", true));//获取所有登录信息
				if(loginParam == null || loginParam.isEmpty()){
					ActivityManager.getInstance().start(UserLoginActivity.class, null);
					finish();
				}else{
					// This screen stays open until onBizFinish receives the login outcome.
					new CommonBizImpl(this,GuideActivity.TAG).login4LoadActivity(loginParam.get(0).getUsername(),loginParam.get(0).getPws());
				}
			}catch(Exception e){
				// A failed query is only logged, so the user stays on the guide.
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public Object putTag() {
		return GuideActivity.TAG;
	}

	@Override
	public void onBizFinish(Message msg) {
		// what 0 carries a BaseResult; any other value is handled as a failure carrying a
		// VolleyError.
		if(msg.what == 0){//请求成功
			BaseResult t = (BaseResult)msg.obj;
			// Result code 0 means the stored login was accepted; any other code shows an expiry
			// toast and sends the user to log in again.
			if(t.getCode() == 0){
				ActivityManager.getInstance().start(MainActivity.class, null);
			}else{
				DialogUtil.getInstance().showTextToast("您的身份已过期,请重新登录");	
				ActivityManager.getInstance().start(UserLoginActivity.class, null);
			}
		}else{
			VolleyError error = (VolleyError)msg.obj;
			// The toast appears only when there is no error or no HTTP response; an error with a
			// response goes to login silently.
			if (error == null || error.networkResponse == null) {
				DialogUtil.getInstance().showTextToast("您的身份已过期,请重新登录");	
			}
			ActivityManager.getInstance().start(UserLoginActivity.class, null);
		}
		// Runs after every branch, so the guide closes whatever the login outcome.
		finish();
	}

}
