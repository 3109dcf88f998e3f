/*
 * Runs a two-level province-then-city picker. The province list comes from CityCache, or is
 * fetched through CommonBizImpl when the cache is empty. Results arrive in onBizFinish, are cached
 * by parent id and shown by setView. Tapping an entry whose id has more than three characters
 * reports it to the static listener. A shorter id loads that entry's children in the same list.
 */
package com.jalnelio.android.activity;

import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.jalnelio.android.R;
import com.jalnelio.android.adapter.CommonAlertCityAdapter;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.bean.result.CommonCityResult;
import com.jalnelio.android.biz.CommonBizImpl;
import com.jalnelio.android.custom.CityCache;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.ViewUtil;

import java.util.List;

public class CommonAlertCityActivity extends BaseActivity implements
		BaseBizInteface {

	public static final String TAG = "com.jalnelio.android.activity.CommonAlertCity";
	/**
	 * Static listener shared by every instance; it must be set before an item is tapped.
	 */
	private static OnItemClickListener mListener;
	/**
	 * The list on screen now. It is replaced when drilling down, and stays null while a fetch is
	 * pending.
	 */
	private List<CommonCityResult> mCityData;

	private ImageView vIvBack;
	private TextView vTvTitle;
	private ListView vLvContent;
	private GifView vGifTitle;

	private CommonBizImpl mBiz;

	@Override
	public Object putTag() {
		return TAG;
	}

	@Override
	protected int putContentView() {
		return R.layout.common_alert_city;
	}

	@Override
	protected void initView() {
		vLvContent = (ListView) findViewById(R.id.lv_commonAlertCity);
		vIvBack = (ImageView) findViewById(R.id.iv_commonAlertCity_back);
		vTvTitle = (TextView) findViewById(R.id.tv_commonAlertCity_title);
		vGifTitle = (GifView) findViewById(R.id.gif_commonAlertCity_titleLoad);
	}

	@Override
	protected void addViewListener() {
		vLvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mCityData == null) {
					// Null means a fetch has not answered yet, so taps only show a toast.
					DialogUtil.getInstance().showTextToast("网络状态不佳,请关闭重试");
				} else {
					CommonCityResult staff = mCityData.get(position);
					// A three-character id drills down to its children. Four or more characters
					// count as a final choice.
					if (staff.getId().length() > 3) {
						if (mListener != null) {
							mListener.onClick(CommonAlertCityActivity.this,
									staff);
						}
					} else {
						// Cache lookup keyed by the tapped id. A miss leaves mCityData null until
						// onBizFinish fills it.
						mCityData = CityCache.getInstance().getCity(
								staff.getId());
						if (mCityData == null) {
							setView(true);
							mBiz.getCity(staff.getId());
						} else {
							setView(false);
						}
						// The title changes at once, even while the children are still loading.
						vTvTitle.setText(staff.getCityName());
					}
				}
			}
		});
		vIvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Kept empty; the display is driven by setView instead.
	 */
	@Override
	protected void setViewDisplay(boolean isLoad) {

	}

	/**
	 * Shows or hides the loading animation. It then sets a fresh adapter whenever data exists, so
	 * a null list keeps the old rows.
	 */
	protected void setView(boolean isLoad) {
		if (isLoad) {
			vGifTitle.setVisibility(View.VISIBLE);
			ViewUtil.getInstance().setGifView(vGifTitle,30);
		} else {
			vGifTitle.setVisibility(View.GONE);
		}
		if (mCityData != null) {
			vLvContent.setAdapter(new CommonAlertCityAdapter(mCityData));
		}
	}

	@Override
	protected void initData() {
		mBiz = new CommonBizImpl(this, TAG);
		mCityData = CityCache.getInstance().getProvince();
		if (mCityData == null) {
			setView(true);
			// Asks with parent 0; onBizFinish stores an answer with arg1 0 as the province list.
			mBiz.getCity(0);
		} else {
			setView(false);
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onBizFinish(Message msg) {
		// Only what 3030 is handled; other messages are ignored.
		switch (msg.what) {
		case 3030:
			mCityData = (List<CommonCityResult>) msg.obj;
			if (msg.arg1 == 0) {
				CityCache.getInstance().putProvince(mCityData);
			} else {
				// The cache key is arg1 as decimal text, for example 110 becomes "110". A later
				// getCity lookup hits it only if the tapped id has the same text.
				CityCache.getInstance().putCity(mCityData, msg.arg1 + "");
			}
			setView(false);
			break;
		}
	}

	public static void setOnItemClickListener(OnItemClickListener l) {
		mListener = l;
	}

	public static interface OnItemClickListener {
		public void onClick(Activity activity, CommonCityResult staff);
	}

}
