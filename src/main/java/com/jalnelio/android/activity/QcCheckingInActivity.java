/*
 * Shows today's check-in screen. A map finds the user through the AMap location manager, and three
 * buttons send a check-in (type 0), check-out (type 1) or location report (type 2) through the
 * business object, along with the latest address. Results come back by message code to
 * onBizFinish, which enables buttons from the check state and splits today's records into
 * check-in, check-out and position entries for setData to render. Shared preferences keep the last
 * coordinates, used to centre the map on the next opening, and the last reported location and
 * time, used to lock the report button for ten minutes.
 */
package com.jalnelio.android.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.ant.liao.GifView;
import com.jalnelio.android.R;
import com.jalnelio.android.adapter.QcCheckInAdapter;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.bean.result.QcCheckInItemResult;
import com.jalnelio.android.bean.result.QcCheckInResult;
import com.jalnelio.android.bean.result.QcCheckStateResult;
import com.jalnelio.android.biz.QcCheckinBizImp;
import com.jalnelio.android.constant.UserConstant;
import com.jalnelio.android.manager.ActivityManager;
import com.jalnelio.android.util.CalculateUtil;
import com.jalnelio.android.util.DateUtil;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.SharedPreferenceUtil;
import com.jalnelio.android.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 类描述：签到
 */
public class QcCheckingInActivity extends BaseActivity implements
		LocationSource, AMapLocationListener, BaseBizInteface {
	public static final String TAG = "com.jalnelio.android.activity.QcCheckingInActivity";
	private TextView vTvRecord, vTvArea, vTvLocation;
	private Button vBtnCheckIn, vBtnCheckOut, vBtngetAddress;
	private TextView vTvDate, vTvInAddress, vTvOutAddress, vTvThisAddress;
	private MapView vMap;
	private ImageView vIvBack;
	private AMap maMap;
	/**
	 * Latest fix from onLocationChanged, or null until one arrives; the three buttons refuse to
	 * send a request while it is null.
	 */
	private AMapLocation aMapLocation;

	private TextView vTvCheckInTime, vTvCheckOutTime, vTvGetAddressTime;
	private ListViewForScrollView vLvGetAddress;
	private QcCheckinBizImp mBiz;
	private ArrayList<QcCheckInItemResult> mArrayListResult = new ArrayList<QcCheckInItemResult>();
	/**
	 * Type-2 records backing the adapter's address list; setData may take the newest one out of it
	 * to show separately.
	 */
	private ArrayList<QcCheckInItemResult> mPositionResult = new ArrayList<QcCheckInItemResult>();
	private QcCheckInItemResult mCheckInItem, mCheckOutItem;

	private QcCheckInAdapter mAdapter;
	private Calendar mCal;
	/**
	 * Address text ending in 附近, built from the latest fix; it is sent with every request and
	 * copied into the address labels on success.
	 */
	private String mPosition;
	/**
	 * Starts as (0, 0) in initData and is replaced by the server state; setData reads its
	 * check-out flag.
	 */
	private QcCheckStateResult checkState;
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	private GifView vGifTitleLoad;
	private ScrollView vSvMain;
	/**
	 * True when a location report from the last ten minutes is cached; it keeps the report button
	 * off and makes setData pull out the newest position record.
	 */
	private boolean isLocationed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// vMap must already be bound when this runs, since the map view's lifecycle calls start
		// here.
		vMap.onCreate(savedInstanceState);
		initMap();
	}

	private void initMap() {
		if (maMap == null) {
			// The null guard makes the style and camera setup run only once per activity.
			maMap = vMap.getMap();
			setUpMap();
		}
	}

	private void setUpMap() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle
				.myLocationIcon(BitmapDescriptorFactory
						.fromResource(R.drawable.place));// 设置小蓝点的图标
		myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(Color.argb(30, 60, 0, 0));// 设置圆形的填充颜色
		myLocationStyle.strokeWidth(0.1f);// 设置圆形的边框粗细
		maMap.setMyLocationStyle(myLocationStyle);
		// Registering this activity as the location source makes the map call activate, which
		// starts the location requests.
		maMap.setLocationSource(this);// 设置定位监听
		maMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		maMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

		SharedPreferences sp = SharedPreferenceUtil.getInstance()
				.getSharedPreferenceInstance();
		// Centres the map on the coordinates saved by the last successful fix; both default to 0
		// when nothing was saved, which puts the camera at latitude 0, longitude 0.
		double mLng = sp.getFloat("GeoLng", 0l);
		double mLat = sp.getFloat("Geolat", 0l);
		LatLng mLatLng = new LatLng(mLat, mLng);
		maMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, 16));

	}

	@Override
	public Object putTag() {
		return TAG;
	}

	@Override
	protected int putContentView() {
		return R.layout.qc_check_in;
	}

	@Override
	protected void initView() {
		vIvBack = (ImageView) findViewById(R.id.iv_qcCheckIn_back);
		vTvRecord = (TextView) findViewById(R.id.tv_qcCheckIn_Record);
		vTvArea = (TextView) findViewById(R.id.tv_qcCheckIn_Area);
		vTvLocation = (TextView) findViewById(R.id.tv_qcCheckIn_Location);
		vMap = (MapView) findViewById(R.id.mv_qcCheckIn_map);
		vTvDate = (TextView) findViewById(R.id.tv_qcCheckIn_Date);
		vBtnCheckIn = (Button) findViewById(R.id.btn_qcCheckIn_CheckIn);
		vBtnCheckOut = (Button) findViewById(R.id.Btn_qcCheckIn_CheckOut);
		vBtngetAddress = (Button) findViewById(R.id.Btn_qcCheckIn_getAddress);
		vTvInAddress = (TextView) findViewById(R.id.tv_qcCheckIn_inAddress);
		vTvOutAddress = (TextView) findViewById(R.id.tv_qcCheckIn_outAddress);
		vTvThisAddress = (TextView) findViewById(R.id.tv_qcCheckIn_thisAddress);

		vTvCheckInTime = (TextView) findViewById(R.id.tv_qcCheckIn_CheckInTime);
		vTvCheckOutTime = (TextView) findViewById(R.id.tv_qcCheckIn_CheckOutTime);
		vTvGetAddressTime = (TextView) findViewById(R.id.tv_qcCheckIn_getAddressTime);

		vLvGetAddress = (ListViewForScrollView) findViewById(R.id.lv_qcCheckIn_getAddress);

		/** 地图地址加载 **/
		vSvMain = (ScrollView) findViewById(R.id.sv_qcCheckIn_main);
		// The loading animation stays visible until a fix arrives while a map listener is set.
		vGifTitleLoad = (GifView) findViewById(R.id.gif_qcCheckIn_titleLoad);
		vGifTitleLoad.setShowDimension(CalculateUtil.getInstance().dip2px(30),
				CalculateUtil.getInstance().dip2px(30));
		vGifTitleLoad.setGifImage(R.drawable.gif_dialog_load);
		vGifTitleLoad.setVisibility(View.VISIBLE);
	}

	@Override
	protected void addViewListener() {

		vIvBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BaseActivity.getActivityInstance().finish();
			}
		});

		vTvRecord.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityManager.getInstance().start(
						QcCheckingInHistoryActivity.class, null);
			}
		});

		vBtnCheckIn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends type 0 with the city, the address text and coordinates formatted as
				// longitude,latitude, for example 116.39,39.9.
				if (aMapLocation != null) {
					mBiz.checkIn(0, aMapLocation.getCity(), mPosition,
							aMapLocation.getLongitude() + ","
									+ aMapLocation.getLatitude(), TAG);
				} else {
					DialogUtil.getInstance().showTextToast("没有定位成功,请稍等");
				}
			}
		});

		vBtnCheckOut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (aMapLocation != null) {
					// Same request as check-in, but with type 1.
					mBiz.checkIn(1, aMapLocation.getCity(), mPosition,
							aMapLocation.getLongitude() + ","
									+ aMapLocation.getLatitude(), TAG);
				} else {
					DialogUtil.getInstance().showTextToast("没有定位成功,请稍等");
				}
			}
		});

		vBtngetAddress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (aMapLocation != null) {
					// Same request again with type 2, the location report.
					mBiz.checkIn(2, aMapLocation.getCity(), mPosition,
							aMapLocation.getLongitude() + ","
									+ aMapLocation.getLatitude(), TAG);
				} else {
					DialogUtil.getInstance().showTextToast("没有定位成功,请稍等");
				}
			}
		});
	}

	@Override
	protected void setViewDisplay(boolean isLoad) {

	}

	@Override
	protected void initData() {
		mBiz = new QcCheckinBizImp(this);
		// Both requests answer through onBizFinish, with codes 110 and 120, in either order.
		mBiz.getCheckState(1, TAG);// 获取签到状态
		mBiz.getCheckToday(UserConstant.userInfo.getId(), TAG);// 获取签到记录
		mCal = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1 below: March 5 becomes 03-05.
		int month_day = mCal.get(Calendar.MONTH);// 月数
		int date = mCal.get(Calendar.DAY_OF_MONTH);// 日期
		vTvDate.setText(String.format("%02d", month_day + 1) + "-"
				+ String.format("%02d", date));
		// Placeholder state so setData can read the check-out flag if the records arrive before
		// the real state.
		checkState = new QcCheckStateResult(0, 0);

		// 地址列表
		mAdapter = new QcCheckInAdapter(mPositionResult);
		vLvGetAddress.setAdapter(mAdapter); // 连接控件

		/** 如果定位时间比当前时间超过十分钟就重新定位 **/
		SharedPreferences pf = SharedPreferenceUtil.getInstance()
				.getSharedPreferenceInstance();
		long locateTime = pf.getLong("CheckinTime", 5456l);
		Date nowtime = new Date();
		long temp = nowtime.getTime() - locateTime;
		// A report made within ten minutes, for example 4 minutes = 240000 ms < 600000 ms,
		// restores the cached address and sets isLocationed so the report button stays off.
		if (temp < 10 * 60 * 1000l) {
			vTvThisAddress.setText(pf.getString("CheckinLocation", ""));
			vBtngetAddress.setClickable(false);
			vBtngetAddress
					.setBackgroundResource(R.drawable.bg_checkin_gray_corners_true);
			isLocationed = true;
		}

		// 按钮都不能点击,获取签到状态后再启用
		vBtnCheckIn.setEnabled(false);
		vBtnCheckIn
				.setBackgroundResource(R.drawable.bg_checkin_gray_corners_true);
		vBtngetAddress.setEnabled(false);
		vBtngetAddress
				.setBackgroundResource(R.drawable.bg_checkin_gray_corners_true);
		vBtnCheckOut.setEnabled(false);
		vBtnCheckOut
				.setBackgroundResource(R.drawable.bg_checkin_gray_corners_true);
	}

	protected void onResume() {
		super.onResume();
		vMap.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		vMap.onPause();
		// Releases the location manager so no fixes are delivered while the screen is paused.
		deactivate();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		vMap.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		vMap.onDestroy();

	}

	/**
	 * 未使用
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// Stored even when null, so the buttons stop sending requests until a new fix comes.
		aMapLocation = aLocation;
		if (mListener != null && aLocation != null) {
			mListener.onLocationChanged(aLocation);// 显示系统小蓝点
			vGifTitleLoad.setVisibility(View.GONE);
		}

		if (aLocation != null) {
			LatLng mLatLng = new LatLng(aLocation.getLatitude(),
					aLocation.getLongitude());
			// Zoom 17 here, one level closer than the 16 used for the cached position.
			maMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, 17));
		}
		if (aLocation == null) {// 获取失败
			vTvArea.setText("");
			vTvLocation.setText("未定位");
		} else {// 获取成功
			// This text is what the buttons send and what the success cases write into the labels.
			mPosition = aLocation.getAddress() + "附近";

			vTvArea.setText(aLocation.getCity() + aLocation.getDistrict());

			vTvLocation.setText(aLocation.getRoad() + aLocation.getStreet()
					+ aLocation.getPoiName() + "附近");
			// 将GPS信息进行存储
			SharedPreferences.Editor editor = SharedPreferenceUtil.getInstance()
					.getEditorInstance();
			// Saved as floats, so some precision is lost; setUpMap reads these back on the next
			// opening.
			editor.putFloat("GeoLng", (float) aLocation.getLongitude());
			editor.putFloat("Geolat", (float) aLocation.getLatitude());
			editor.commit();

		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		// Only the first activation after a deactivate creates a manager; later calls just replace
		// the listener.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			// 每2000ms定位一次
			mAMapLocationManager.requestLocationData(
					"lbs", 2000, 10000, this);
			// 5秒后若已定位成功则停止定位
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// After five seconds the updates stop if a fix has arrived; otherwise they
					// keep running until onPause.
					if (aMapLocation != null) {
						deactivate();
					}
				}
			}, 5000);
		}
	}

	@Override
	public void deactivate() {
		// Clearing the listener first stops onLocationChanged from forwarding further fixes to the
		// map layer.
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		// Resetting to null lets a later activate create a fresh manager.
		mAMapLocationManager = null;
	}

	@Override
	public void onBizFinish(Message msg) {
		switch (msg.what) {
		// Success only calls setClickable(false), so the button stays enabled but ignores taps;
		// the time shown comes from the device clock.
		case 100:// 签到成功
			DialogUtil.getInstance().showTextToast(msg.obj.toString());
			vBtnCheckIn.setClickable(false);
			vBtnCheckIn
					.setBackgroundResource(R.drawable.bg_checkin_gray_corners_true);
			vTvInAddress.setText(mPosition);

			Date mdate = new Date();// 签到
			vTvCheckInTime.setText(DateUtil.getInstance().date2String(mdate,
					"HH:mm"));
			break;
		case 101:// 签退成功
			DialogUtil.getInstance().showTextToast(msg.obj.toString());
			// Checking out locks all three buttons.
			vBtnCheckOut.setClickable(false);
			vBtnCheckOut
					.setBackgroundResource(R.drawable.bg_checkin_gray_corners_true);
			vBtnCheckIn.setClickable(false);
			vBtnCheckIn
					.setBackgroundResource(R.drawable.bg_checkin_gray_corners_true);
			vBtngetAddress.setClickable(false);
			vBtngetAddress
					.setBackgroundResource(R.drawable.bg_checkin_gray_corners_true);
			vTvOutAddress.setText(mPosition);

			Date mdate1 = new Date();// 签退
			vTvCheckOutTime.setText(DateUtil.getInstance().date2String(mdate1,
					"HH:mm"));

			break;
		case 102:// 重定位成功
			DialogUtil.getInstance().showTextToast(msg.obj.toString());
			vBtngetAddress.setClickable(false);
			vBtngetAddress
					.setBackgroundResource(R.drawable.bg_checkin_gray_corners_true);
			vTvThisAddress.setText(mPosition);

			Date mdate2 = new Date();// 重定位
			vTvGetAddressTime.setText(DateUtil.getInstance().date2String(
					mdate2, "HH:mm"));

			// 缓存当前定位位置和时间
			SharedPreferences.Editor mEditor = SharedPreferenceUtil
					.getInstance().getEditorInstance();
			// These two values feed the ten-minute check in initData.
			mEditor.putLong("CheckinTime", new Date().getTime());
			mEditor.putString("CheckinLocation", mPosition);
			mEditor.commit();
			break;
		case 110:// 获取签到状态
			checkState = (QcCheckStateResult) msg.obj;
			// Each flag equal to 0 enables its button; the report button follows the check-out
			// flag and also needs no recent cached report.
			if (checkState.getCheckIn() == 0) {
				vBtnCheckIn.setEnabled(true);
				vBtnCheckIn
						.setBackgroundResource(R.drawable.bg_checkin_red_corners_false);
			}
			if (checkState.getCheckOut() == 0) {
				vBtnCheckOut.setEnabled(true);
				vBtnCheckOut
						.setBackgroundResource(R.drawable.bg_blue_btn_corners_false);
				if (!isLocationed) {
					vBtngetAddress.setEnabled(true);
					vBtngetAddress
							.setBackgroundResource(R.drawable.bg_checkin_green_corners_false);
				}
			}
			// 签到记录可能先于状态返回，签退后需重新整理地址显示
			if (!isLocationed && checkState.getCheckOut() == 1) {
				// Runs setData again so the newest position record is moved out of the list after
				// check-out, even when the records arrived before the state.
				setData();
			}
			break;
		case 120:// 今日签到记录
			QcCheckInResult mResult = (QcCheckInResult) msg.obj;
			if (mResult != null) {
				ArrayList<QcCheckInItemResult> mArraylist = new ArrayList<QcCheckInItemResult>();
				mArraylist = mResult.getCheckItem();

				mArrayListResult.clear();
				mArrayListResult.addAll(mArraylist);

				// Sorts each record by type: the last type-0 and the last type-1 seen win, and
				// every other type is appended to the position list.
				for (int i = 0; i < mArrayListResult.size(); i++) {
					if (mArrayListResult.get(i).getCheckType() == 0) {
						mCheckInItem = mArrayListResult.get(i);
					} else if (mArrayListResult.get(i).getCheckType() == 1) {
						mCheckOutItem = mArrayListResult.get(i);
					} else {
						mPositionResult.add(mArrayListResult.get(i));
					}
				}
				setData();
			}
			break;

		default:
			break;

		}

	}

	// 更新显示签到详情界面数据
	private void setData() {
		if (mCheckInItem != null) {
			vTvInAddress.setText(mCheckInItem.getMapAddress());
			vTvCheckInTime.setText(mCheckInItem.getCheckTime());
		}
		if (mCheckOutItem != null) {
			vTvOutAddress.setText(mCheckOutItem.getMapAddress());
			vTvCheckOutTime.setText(mCheckOutItem.getCheckTime());
		}

		// The newest position record, last in the list, fills the current-address row and is
		// removed so it is not listed twice; for example, three records leave two in the list.
		if (isLocationed || checkState.getCheckOut() == 1) {// 签退之后
			if (!mPositionResult.isEmpty()) {
				vTvThisAddress.setText(mPositionResult.get(
						mPositionResult.size() - 1).getMapAddress());
				vTvGetAddressTime.setText(mPositionResult.get(
						mPositionResult.size() - 1).getCheckTime());
			}

			// remove最后一个列表数据
			if (mPositionResult.size() == 1) {
				mPositionResult.clear();
			} else if (mPositionResult.size() > 1) {
				mPositionResult.remove(mPositionResult.size() - 1);
			}
		}

		mAdapter.notifyDataSetChanged();
		vSvMain.scrollTo(1, 0);
	}
}
