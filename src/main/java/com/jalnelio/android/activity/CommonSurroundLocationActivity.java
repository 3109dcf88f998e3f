/*
 * Finds the device's position and lists nearby places so the user can pick one to return. initData
 * creates the list, the adapter and the result intent, then starts real-time location through
 * MapUtil, with this activity as both location and search listener. The first fix with a usable
 * keyword and city starts a single POI search, whose results fill the list after two fixed rows.
 * Tapping a row toggles its check, stores it as the "location" extra and finishes with RESULT_OK.
 * Back also returns RESULT_OK. Location stops on pause and destroy.
 */
package com.jalnelio.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.PoiItem;
import com.jalnelio.android.R;
import com.jalnelio.android.adapter.CommonSurroundLocationAdapter;
import com.jalnelio.android.bean.common.LocationInfoEntity;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.MapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：周边地点位置选择界面
 */

public class CommonSurroundLocationActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		MapUtil.RelocationCompleteListener, MapUtil.SearchCompleteListener {
	private ListView vLvLocation;
	private LinearLayout vLlNoDate;
	private TextView vTvNoDataMsg;
	private ImageView vIvBack;

	private List<LocationInfoEntity> mLocationList;
	private LocationInfoEntity mLocationInfo;
	private static final String TAG = CommonSurroundLocationActivity.class.getName();
	private CommonSurroundLocationAdapter mLocationAdapter;
	private Intent intent;
	/**
	 * Set as soon as a POI search is started; it blocks further searches and stops onResume from
	 * restarting location.
	 */
	private boolean isSuccess; // 搜索成功与否
	private String mMapXY = ""; // 定位的经纬度值
	private MapUtil mMapUtil;
	private String addressPrefix;
	private String mCurrentLocation; // 地图定位时的当前位置
	private boolean isPaused;
	/**
	 * Public and static, so the last non-null fix outlives this instance.
	 */
	public static AMapLocation mLocation;

	@Override
	protected int putContentView() {
		return R.layout.common_surround_location;
	}

	@Override
	public Object putTag() {
		return TAG;
	}

	@Override
	protected void initView() {
		this.vIvBack = (ImageView) findViewById(R.id.iv_commonSurroundLocation_back);
		this.vTvNoDataMsg = (TextView) findViewById(R.id.tv_noData_msg);
		this.vLvLocation = (ListView) findViewById(R.id.lv_commonSurround_location);
		this.vLlNoDate = (LinearLayout) findViewById(R.id.in_commonSurroundLocation_isData);
	}

	@Override
	protected void addViewListener() {
		this.vIvBack.setOnClickListener(this);
		this.vLvLocation.setOnItemClickListener(this);
	}

	@Override
	protected void setViewDisplay(boolean isLoad) {
		bindData();
	}

	private void bindData() {
		vLvLocation.setAdapter(mLocationAdapter);
	}

	protected void initData() {
		initVariable();
	}

	private void initVariable() {
		if (mLocationList == null) {
			mLocationList = new ArrayList<LocationInfoEntity>();
		}
		if (mLocationAdapter == null) {
			mLocationAdapter = new CommonSurroundLocationAdapter(mLocationList, this);
		}
		if (intent == null) {
			intent = new Intent();
		}
		getCurrentLocation();
	}

	/**
	 * 获取当前位置
	 */
	private void getCurrentLocation() {
		DialogUtil.getInstance().showLoadGifDialog();
		mMapUtil = MapUtil.getInstance(this);
		mMapUtil.setListener(this);
		mMapUtil.setRealTime(true); // 实时定位
		mMapUtil.setSearchListener(this); // POI搜索
		mMapUtil.getCurrentLocation(true, "", 0, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮
		case R.id.iv_commonSurroundLocation_back: {
			// Back still reports RESULT_OK; the intent carries "location" only if a row was picked
			// earlier.
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 定位失败时的提示
	 */
	private void showNoDataTips(AMapLocation aMapLocation) {
		DialogUtil.getInstance().hideDialog();
		// A non-null location hides the no-data view. A null one shows the message and, if a row
		// was chosen, clears its district and address while keeping the last coordinates.
		if (aMapLocation != null) {
			vLlNoDate.setVisibility(View.GONE);
			vTvNoDataMsg.setText("");
		} else {
			vLlNoDate.setVisibility(View.VISIBLE);
			vTvNoDataMsg.setText("\u5b9a\u4f4d\u51fa\u9519\uff0c\u7a0d\u540e\u518d\u8bd5");
			if (mLocationInfo != null) {
				mLocationInfo.setDistrict("");
				mLocationInfo.setAddress("");
				mLocationInfo.setMapXY(mMapXY);
			}
		}
	}

	/**
	 * 条目点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Any tap clears row 0, which starts checked, and the previously stored row, so at most
		// one new row ends up checked. For example, tapping unchecked row 3 checks it and stores
		// it as "location". Tapping a checked row only unchecks it and leaves any earlier extra in
		// the intent.
		boolean isChecked = mLocationList.get(position).isChecked();
		if (mLocationList.get(0).isChecked()) {
			mLocationList.get(0).setChecked(false);
		}
		if (mLocationInfo != null && mLocationInfo.isChecked()) {
			mLocationInfo.setChecked(false);
		}
		if (isChecked) {
			mLocationList.get(position).setChecked(false);
		} else {
			mLocationList.get(position).setChecked(true);
			mLocationInfo = (LocationInfoEntity) (vLvLocation.getItemAtPosition(position));
			intent.putExtra("location", mLocationInfo);
		}
		mLocationAdapter.notifyDataSetChanged();
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Location stops here and in onDestroy; onResume starts it again until a search has begun.
		isPaused = true;
		MapUtil.getInstance(this).stopLocation();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// For example, a pause before any fix followed by a resume finds isPaused true and
		// isSuccess false, so location restarts; once a search has begun, resume does nothing.
		if (isPaused && !isSuccess) {
			isPaused = false;
			getCurrentLocation();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MapUtil.getInstance(this).stopLocation();
	}

	/**
	 * 定位成功
	 */
	@Override
	public void onSuccess(AMapLocation aMapLocation) {
		// A pipe-separated filter passed as the type argument of doSearchQuery.
		String poiType = "\u516c\u53f8\u4f01\u4e1a|\u5546\u52a1\u4f4f\u5b85|\u4f4f\u5bbf\u670d\u52a1|\u98ce\u666f\u540d\u80dc|\u91d1\u878d\u4fdd\u9669\u670d\u52a1";
		if (aMapLocation != null) {
			mLocation = aMapLocation;
			mCurrentLocation = aMapLocation.getAddress();
			addressPrefix = aMapLocation.getCity();
			mMapXY = aMapLocation.getLatitude() + "," + aMapLocation.getLongitude();
			String keyWord = aMapLocation.getStreet();
			String city = aMapLocation.getCity();

			// The keyword falls back from street to POI name to district. If all three are null or
			// empty, the no-data tips are shown and no search runs.
			if (keyWord == null || "".equals(keyWord)) {
				keyWord = aMapLocation.getPoiName();
				if (keyWord == null || "".equals(keyWord)) {
					keyWord = aMapLocation.getDistrict();
				}
				if (keyWord == null || "".equals(keyWord)) {
					showNoDataTips(null);
					return;
				}
			}
			// A missing city also prevents the search. Otherwise the search runs only once,
			// because isSuccess becomes true right after it starts.
			if (city == null || "".equals(city)) {
				showNoDataTips(null);
			} else {
				if (!isSuccess) {
					MapUtil.getInstance(this).doSearchQuery(keyWord, poiType, city, aMapLocation);
					isSuccess = true;
				}
			}
		} else {
			// A null fix clears the coordinates, so rows built afterwards get an empty mapXY.
			mMapXY = "";
		}
	}

	/**
	 * 定位失败
	 */
	@Override
	public void onFailed(AMapLocation aMapLocation) {
		showNoDataTips(aMapLocation);
	}

	/**
	 * poi搜索成功
	 */
	@Override
	public void onSuccess(List<PoiItem> pList) {
		vLlNoDate.setVisibility(View.GONE);
		// Each POI item gives one row, named by its title.
		// Two fixed rows come first: row 0 is the checked placeholder and row 1 is the current
		// address.
		mLocationList.add(new LocationInfoEntity("", "\u4e0d\u663e\u793a\u4f4d\u7f6e", "", true));
		mLocationList.add(new LocationInfoEntity("", mCurrentLocation, "", false));
		// Rows are appended to the existing list. Each POI row takes the city as district and the
		// POI title as address, and uses the device's coordinates rather than the POI's own.
		for (int i = 0; i < pList.size(); i++) {
			LocationInfoEntity maoInfoEntity = new LocationInfoEntity();
			maoInfoEntity.setDistrict(addressPrefix);
			maoInfoEntity.setAddress(pList.get(i).getTitle());
			maoInfoEntity.setMapXY(mMapXY);
			mLocationList.add(maoInfoEntity);
		}
		mLocationAdapter.notifyDataSetChanged();
	}

	/**
	 * poi搜索失败
	 */
	@Override
	public void onFailed(List<PoiItem> pList) {
		showNoDataTips(null);
	}

}
