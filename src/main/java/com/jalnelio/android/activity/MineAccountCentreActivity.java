/*
 * Shows the company's paid-account summary: how many accounts are open now, how many were paid
 * for, and the expiry time with a remaining-day count. initData creates a CommonBizImpl bound to
 * this activity and asks for the pay record of the logged-in user's company. The reply comes back
 * through onBizFinish, which stores it in mPayInfo and redraws through setViewDisplay(false). The
 * add button only opens DialogUtil's add-payment dialog.
 */
package com.jalnelio.android.activity;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.bean.result.MineCompanyPayResult;
import com.jalnelio.android.biz.CommonBizImpl;
import com.jalnelio.android.constant.UserConstant;
import com.jalnelio.android.util.DateUtil;
import com.jalnelio.android.util.DialogUtil;

import java.util.Date;

/**
 * 我的账户中心
 */
public class MineAccountCentreActivity extends BaseActivity implements BaseBizInteface {

	public static final String TAG = MineAccountCentreActivity.class.getName();
	@Override
	public Object putTag() {
		return TAG;
	}

	// 返回键
	private ImageView vIvBack;
	// 当前开通账户数
	private TextView vTvCurrent;
	// 总开通用户数
	private TextView vTvTotal;
	// 添加账户
	private TextView vTvAdd;
	// 到期时间
	private TextView vTvExpire;
	// 内容
	private LinearLayout vLlContent;
	
	// 请求的业务
	private CommonBizImpl mBiz;
	// 支付信息对象
	private MineCompanyPayResult mPayInfo;
	
	@Override
	protected int putContentView() {
		return R.layout.mine_account_centre;
	}

	@Override
	protected void initView() {
		vIvBack = (ImageView) findViewById(R.id.iv_mineAccountCentre_back);
		vTvCurrent = (TextView) findViewById(R.id.tv_mineAccountCentre_current);
		vTvTotal = (TextView) findViewById(R.id.tv_mineAccountCentre_total);
		vTvAdd = (TextView) findViewById(R.id.tv_mineAccountCentre_add);
		vTvExpire = (TextView) findViewById(R.id.tv_mineAccountCentre_expire);
		vLlContent = (LinearLayout) findViewById(R.id.ll_mineAccountCentre_content);
	}

	@Override
	protected void addViewListener() {
		vIvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		vTvAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.getInstance().showAddPayDialog(MineAccountCentreActivity.this);
			}
		});
	}

	@Override
	protected void setViewDisplay(boolean isLoad) {
		// With isLoad true a loading animation is shown over the content area. Otherwise the views
		// are filled only once mPayInfo is set, so the dialog and hidden content stay as they are
		// until the pay record has arrived.
		if (isLoad) {
			DialogUtil.getInstance().showLoadGifDialog(vLlContent);
		} else {
			if (mPayInfo != null) {
				DialogUtil.getInstance().hideDialog();
				vLlContent.setVisibility(View.VISIBLE);
				// 到期时间
				String dateStr = "yyyy-MM-dd HH:mm:ss";
				// The current time is formatted with the same pattern that is passed for parsing,
				// so both time strings given to getDaySub share one format; the returned count is
				// shown in brackets after the end time.
				long day = DateUtil.getInstance().getDaySub(DateUtil.getInstance().date2String(new Date(), dateStr), mPayInfo.getEndTime(), dateStr);
				vTvExpire.setText(mPayInfo.getEndTime() + "（剩余" + day + "天）");
				vTvTotal.setText(mPayInfo.getPayUsers() + "人");
				vTvCurrent.setText(mPayInfo.getCurUsers() + "人");
			}
		}
	}

	@Override
	protected void initData() {
		// 业务初始化
		mBiz = new CommonBizImpl(this, TAG);
		mBiz.getCompanyPay(UserConstant.userInfo.getCompanyId());
	}

	@Override
	public void onBizFinish(Message msg) {
		// Only code 3060 is handled; any other reply leaves mPayInfo null and the screen
		// unchanged.
		switch (msg.what) {
		// 获取支付信息成功
		case 3060:
			mPayInfo = (MineCompanyPayResult)msg.obj;
			setViewDisplay(false);
			break;
		default:
			break;
		}
	}

}
