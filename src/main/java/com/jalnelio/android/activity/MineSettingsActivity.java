/*
 * Settings screen that turns user actions into changes to app-wide state. The three switches read
 * their positions from ApplicationManager in setViewDisplay and write them back in onChange,
 * matched by view id. The row clicks either open other screens or run work directly. The version
 * check and logout go through CommonBizImpl, which is built with this activity as its
 * BaseBizInteface callback, and their results come back through onBizFinish keyed by msg.what. The
 * loading dialog shown before the version check is hidden at the top of onBizFinish.
 */
package com.jalnelio.android.activity;

import android.app.Dialog;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.jalnelio.android.R;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.baseinteface.DialogAlertListener;
import com.jalnelio.android.bean.db.CommonLoginDb;
import com.jalnelio.android.bean.result.CommonVersionResult;
import com.jalnelio.android.biz.CommonBizImpl;
import com.jalnelio.android.constant.FileConstant;
import com.jalnelio.android.constant.HttpConstant;
import com.jalnelio.android.constant.UserConstant;
import com.jalnelio.android.custom.BitmapCache;
import com.jalnelio.android.manager.ActivityManager;
import com.jalnelio.android.manager.ApplicationManager;
import com.jalnelio.android.util.DbUtil;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.FileUtil;
import com.jalnelio.android.util.HttpForStringUtil;
import com.jalnelio.android.util.OptionsUtil;
import com.jalnelio.android.util.ViewUtil;
import com.jalnelio.android.view.SwitchButton;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MineSettingsActivity extends BaseActivity implements SwitchButton.OnChangeListener, View.OnClickListener, BaseBizInteface
{
	public static final String TAG = "com.jalnelio.android.activity.UserSettingsActivity";
	
	private ImageView vIvBack;
	private RelativeLayout vRlAlertPws;
	private RelativeLayout vRlExamineVersion;
	private RelativeLayout vRlAboutSkxx;
	private RelativeLayout vRlClearCache;
	private SwitchButton vSbVoice;
	private SwitchButton vSbVibration;
	private SwitchButton vSbWcUpdate;
	private Button vBtnLogOut;
	
	/**
	 * Created in initData with this activity as the result callback, so it must exist before the
	 * version-check or logout clicks reach it.
	 */
	private CommonBizImpl mBiz;

	@Override
	public Object putTag()
	{
		return TAG;
	}

	@Override
	protected int putContentView()
	{
		return R.layout.mine_settings;
	}

	@Override
	protected void initView()
	{
		vIvBack = (ImageView) findViewById(R.id.iv_userSettings_back);
		vRlAlertPws = (RelativeLayout) findViewById(R.id.rl_userSettings_alertPasssword);
		vRlExamineVersion = (RelativeLayout) findViewById(R.id.rl_userSettings_examineVersion);
		vRlAboutSkxx = (RelativeLayout) findViewById(R.id.rl_userSettings_aboutSkxx);
		vRlClearCache = (RelativeLayout) findViewById(R.id.rl_userSettings_clearCache);
		vSbVoice = (SwitchButton) findViewById(R.id.sb_userSettings_voice);
		vSbVibration = (SwitchButton) findViewById(R.id.sb_userSettings_vibration);
		vSbWcUpdate = (SwitchButton) findViewById(R.id.sb_userSettings_wcUpdate);
		vBtnLogOut = (Button) findViewById(R.id.btn_userSettings_logOut);
	}

	@Override
	protected void addViewListener()
	{
		vSbVoice.setOnChangeListener(this);
		vSbVibration.setOnChangeListener(this);
		vSbWcUpdate.setOnChangeListener(this);

		// A single listener serves the back icon, the four rows and the logout button; onClick
		// tells them apart by view id.
		ViewUtil.getInstance().setOnClickListener(this, vIvBack, vRlAlertPws, vRlExamineVersion, vRlAboutSkxx, vRlClearCache, vBtnLogOut);

	}

	@Override
	protected void setViewDisplay(boolean isLoad)
	{
		// Only reflects the saved flags onto the switches; the flags change only when onChange
		// writes them back.
		vSbVoice.setSwitch(ApplicationManager.getInstance().isOpenVoice());
		vSbVibration.setSwitch(ApplicationManager.getInstance().isOpenVibration());
		vSbWcUpdate.setSwitch(ApplicationManager.getInstance().isOpenWcUpdate());
	}

	@Override
	protected void initData()
	{
		mBiz = new CommonBizImpl(this, TAG);
	}

	@Override
	public void onChange(SwitchButton sb, boolean state)
	{
		// Each switch id maps to one ApplicationManager setter, and the new state is stored as
		// soon as the switch is toggled.
		switch (sb.getId())
		{
		case R.id.sb_userSettings_voice:
			ApplicationManager.getInstance().setOpenVoice(state);
			break;
		case R.id.sb_userSettings_vibration:
			ApplicationManager.getInstance().setOpenVibration(state);

			break;
		case R.id.sb_userSettings_wcUpdate:
			ApplicationManager.getInstance().setOpenWcUpdate(state);
			break;
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.iv_userSettings_back:
			finish();
			break;
		case R.id.rl_userSettings_alertPasssword:
			ActivityManager.getInstance().start(UserAlertPasswordActivity.class, null);
			break;
		case R.id.rl_userSettings_examineVersion://检查版本
			// The loading dialog stays up until onBizFinish hides it when the examineVersion
			// result arrives.
			DialogUtil.getInstance().showLoadGifDialog();
			mBiz.examineVersion();
			break;
		case R.id.rl_userSettings_aboutSkxx:
			ActivityManager.getInstance().start(MineAboutSkxxActivity.class, null);
			break;
		case R.id.rl_userSettings_clearCache://清除缓存
			// All three caches are cleared in sequence on this click: image files under
			// IMAGE_PATH, the in-memory BitmapCache, then the HTTP string cache. The dialog is
			// hidden and the toast shown only after they return.
			DialogUtil.getInstance().showLoadGifDialog();
			FileUtil.getInstance().deleteAllFiles(new File(FileConstant.IMAGE_PATH));
			BitmapCache.getInstance().clear();
			HttpForStringUtil.getInstance().clearCache();
			DialogUtil.getInstance().hideDialog();
			DialogUtil.getInstance().showTextToast("清理成功");
			break;
		case R.id.btn_userSettings_logOut:// 退出用户
			DialogUtil.getInstance().showCenterAlertDialog("提示信息", "确定退出当前用户吗？", new String[] { "取消", "确定" }, new DialogUtil.TextColor[] { DialogUtil.TextColor.RED, DialogUtil.TextColor.SKXX }, new DialogAlertListener()
			{

				@Override
				public void onClick(Dialog dialog, String option, int index)
				{
					// Index 1 is the second button, the confirm option. Logout starts only there,
					// and the dialog is dismissed for either choice.
					if (index == 1)
					{
						mBiz.logOut();
					}
					dialog.dismiss();
				}
			});
			break;
		}
	}

	@Override
	public void onBizFinish(Message msg)
	{
		// Hidden for every msg.what, including codes not handled below, so no result leaves the
		// loading dialog stuck.
		DialogUtil.getInstance().hideDialog();
		switch (msg.what)
		{
		
		case 3050://退出登录
			try
			{
				// The whole logout sequence shares one try block, so an exception at any step
				// skips the steps after it.
				ActivityManager.getInstance().finishAll();
				Map<String, Serializable> data = new HashMap<String, Serializable>();
				// The mobile number is read here, before userInfo is set to null below, so the
				// login screen can receive it.
				data.put("com.jalnelio.android.activity.UserLoginActivity", UserConstant.userInfo.getMobile());
				ActivityManager.getInstance().start(UserLoginActivity.class, data);

				// The condition id > 0 removes every stored CommonLoginDb row with a positive id.
				DbUtil.getInstance().delete(CommonLoginDb.class, WhereBuilder.b("id",">","0"));
				
				HttpConstant.cookie = null;
				UserConstant.userInfo = null;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			break;
		case 3080://检测更新
			final CommonVersionResult version = (CommonVersionResult) msg.obj;
			// Both versions are compared as doubles. For example, a current 1.2 and a server 1.3
			// opens the update dialog, while equal values show the already-latest toast.
			double currentVersion = OptionsUtil.getInstance().getVersionName();
			double newVersion = version.version;
			if (newVersion > currentVersion)
			{// 检查到新版本
				DialogUtil.getInstance().showCenterAlertDialog("检查到新版本", version.message, new String[] { "取消", "更新" }, new DialogUtil.TextColor[] { DialogUtil.TextColor.RED, DialogUtil.TextColor.SKXX }, new DialogAlertListener()
				{

					@Override
					public void onClick(Dialog dialog, String option, int index)
					{
						// The dialog is dismissed before the download starts. Index 1, the second
						// button, is the only choice that calls downloadNewApk with the server's
						// apkPath.
						dialog.dismiss();
						if (index == 1)
						{
							ApplicationManager.getInstance().downloadNewApk(version.apkPath);
						}
					}
				});
			}else{
				DialogUtil.getInstance().showTextToast("已经是最新版本了");
			}
			break;
		}
	}
}
