/*
 * Lets the user pick a location on an AMap 2D map and return it to the caller. setUpMap registers
 * this activity as the map's location source and marker listener and centres the camera on
 * coordinates saved in shared preferences. activate then starts location updates, and the first
 * fix drops a draggable marker and fills the QcMapInfoEntity. Dragging the marker rewrites the
 * entity's coordinates and starts a reverse-geocode whose callback fills in the address. Save
 * hands the entity back as the "mapInfo" extra, and deactivate, called from onPause, stops the
 * updates.
 */
package com.jalnelio.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.jalnelio.android.R;
import com.jalnelio.android.bean.common.QcMapInfoEntity;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.SharedPreferenceUtil;

public class QcMapAddActivity extends BaseActivity implements
		LocationSource, AMapLocationListener, AMap.OnMarkerDragListener,
		AMap.OnMapLoadedListener, AMap.OnMarkerClickListener,
		GeocodeSearch.OnGeocodeSearchListener {
	public static final String TAG = "com.jalnelio.android.activity.QcMapAdd";
	
	private ImageView vIvBack;
	private TextView vTvSave;
	private TextView vTvXY;
	private TextView vTvposition;
	
	/**
	 * Position of the first location fix. While it is null, the next fix places the marker, so
	 * addMarkersToMap runs only once.
	 */
	private LatLng latlng;
	/**
	 * 经纬度
	 */
	private Double geoLng;
	/**
	 * geoLng and geoLat hold the most recent fix and are overwritten on every location callback;
	 * they are null until the first one arrives.
	 */
	private Double geoLat;
	/**
	 * 位置
	 */
	private String position;
	private MapView vMap;
	private AMap maMap;
	private UiSettings mUiSettings;
	private GeocodeSearch geocoderSearch;
	/**
	 * Set by activate and cleared by deactivate; forwarding fixes to it is what draws the
	 * my-location dot.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	/**
	 * Non-null only between activate and deactivate.
	 */
	private LocationManagerProxy mAMapLocationManager;
	private QcMapInfoEntity mapinfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// vMap is assigned only in initView, so initView must already have run during
		// super.onCreate. The MapView has to receive onCreate before init calls getMap.
		vMap.onCreate(savedInstanceState);
		init();
	}
	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// The null check keeps setUpMap from registering the listeners a second time if init runs
		// again.
		if (maMap == null) {
			maMap = vMap.getMap();
			mUiSettings = maMap.getUiSettings();
			setUpMap();
		}
	}
	@Override
	public Object putTag() {
		return TAG;
	}

	@Override
	protected void initView() {
		vMap=(MapView) findViewById(R.id.mv_qcMapAdd_main);
		vIvBack=(ImageView) findViewById(R.id.iv_qcMapAdd_back);
		vTvXY=(TextView) findViewById(R.id.tv_qcMapAdd_xy);
		vTvposition=(TextView) findViewById(R.id.tv_qcMapAdd_position);
		vTvSave=(TextView) findViewById(R.id.tv_qcClientInfo_save);
	}

	@Override
	protected void addViewListener() {
		vIvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivityInstance().finish();
			}
		});
		vTvSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setResult(-1) is Activity.RESULT_OK. The extra carries whatever state mapinfo
				// has reached, so saving before the first fix or before a geocode answer sends the
				// values left by initData or the last callback.
				Intent intent=new Intent();
				intent.putExtra("mapInfo", mapinfo);
				QcMapAddActivity.this.setResult(-1, intent);
				QcMapAddActivity.this.finish();
			}
		});
	}

	@Override
	protected void setViewDisplay(boolean isLoad) {

	}

	@Override
	protected void initData() {
		// Built from the fields as they stand here. Later callbacks change it only through
		// setters, so this same object is what the save button returns.
		mapinfo=new QcMapInfoEntity(geoLat,geoLng,position);
	}

	@Override
	protected int putContentView() {
		return R.layout.qc_map_add;
	}
	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		maMap.setOnMarkerDragListener(this);// 设置marker可拖拽事件监听器
		maMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
		maMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
		// 设置我的定位小蓝点的Style
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.voice_ugc_icon_recordingvolume));
		myLocationStyle.strokeColor(Color.BLACK);
		// A fully transparent fill hides the accuracy circle, leaving only the icon and the thin
		// black stroke.
		myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
		myLocationStyle.strokeWidth(0.01f);
		maMap.setMyLocationStyle(myLocationStyle);
		maMap.setLocationSource(this);// 设置定位资源
		// The call after moveCamera turns this button back on, so it ends up shown.
		maMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		maMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		SharedPreferences sharedPreferences = SharedPreferenceUtil.getInstance().getSharedPreferenceInstance();
		// The coordinates are stored as floats and come back at float precision. When the keys are
		// absent, both default to 0 and the camera starts at latitude 0, longitude 0. The keys are
		// read exactly as written, "GeoLng" and "Geolat".
		double lng = sharedPreferences.getFloat("GeoLng", 0);
		double lat = sharedPreferences.getFloat("Geolat", 0);
		// Zoom 16 is applied in the same camera update as the move.
		maMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 16));
		mUiSettings.setMyLocationButtonEnabled(true);
	}

	/**
	 * 在地图上添加marker
	 */
	private void addMarkersToMap() {
		// The marker uses hue 210 on the default colour scale. showInfoWindow opens the title
		// bubble at once, so the drag hint is visible without tapping.
		maMap.addMarker(new MarkerOptions()
				.position(latlng)
				.title("长按移动坐标")
				.icon(BitmapDescriptorFactory.defaultMarker(210))
				// 将Marker设置为可拖拽
				.draggable(true)).showInfoWindow();// 设置默认显示一个infowinfow

	}
	/* (non-Javadoc)
	 * 地图移动
	 * @see com.amap.api.maps2d.AMap.OnMarkerDragListener#onMarkerDrag(com.amap.api.maps2d.model.Marker)
	 */
	@Override
	public void onMarkerDrag(Marker marker) {
		
		// Runs repeatedly during a drag and only refreshes the longitude,latitude text; the entity
		// is updated once, in onMarkerDragEnd.
		vTvXY.setText(new StringBuilder().append(marker.getPosition().longitude).append(",").append(marker.getPosition().latitude).toString());
	}
	/* (non-Javadoc)
	 * 获取地图中心点经纬度
	 * @see com.amap.api.maps2d.AMap.OnMarkerDragListener#onMarkerDragEnd(com.amap.api.maps2d.model.Marker)
	 */
	@Override
	public void onMarkerDragEnd(Marker marker) {
		double lat = marker.getPosition().latitude;
		double lng = marker.getPosition().longitude;
		mapinfo.setGeoLat(lat);
		mapinfo.setGeoLng(lng);
		// Holds the LatLng text until the reverse-geocode answer replaces it. The entity's
		// position and the address label keep their old values until onRegeocodeSearched runs.
		position=marker.getPosition().toString();
		vTvXY.setText(new StringBuilder().append(lng).append(",").append(lat).toString());
		// A new GeocodeSearch is created for each drag, so several queries can be pending at once,
		// and whichever answer arrives last sets the address.
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		// The query is set to a 200-metre radius around the dropped point, with the input given in
		// AMap coordinates.
		RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(lat, lng),200, GeocodeSearch.AMAP);// 参数：在该经纬度的200米范围内
		geocoderSearch.getFromLocationAsyn(query);
	}
	@Override
	protected void onResume() {
		super.onResume();
		vMap.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		vMap.onPause();
		// Stops location updates whenever the activity leaves the foreground, and nulls the
		// manager so a later activate builds a fresh one.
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
	/* (non-Javadoc)
	 * @see android.location.LocationListener#onLocationChanged(android.location.Location)
	 */
	@Override
	public void onLocationChanged(Location location) {
		
	}
	/* (non-Javadoc)
	 * @see android.location.LocationListener#onProviderDisabled(java.lang.String)
	 */
	@Override
	public void onProviderDisabled(String provider) {
		
	}
	/* (non-Javadoc)
	 * @see android.location.LocationListener#onProviderEnabled(java.lang.String)
	 */
	@Override
	public void onProviderEnabled(String provider) {
		
	}
	/* (non-Javadoc)
	 * @see android.location.LocationListener#onStatusChanged(java.lang.String, int, android.os.Bundle)
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
	/* (non-Javadoc)
	 * 定位成功后回调函数
	 * @see com.amap.api.location.AMapLocationListener#onLocationChanged(com.amap.api.location.AMapLocation)
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// These refresh on every fix, but the block below runs only for the first fix.
		geoLat=aLocation.getLatitude();
		geoLng=aLocation.getLongitude();
		if (mListener != null && aLocation != null) {
			mListener.onLocationChanged(aLocation);// 显示系统小蓝点
		}
		// Once the marker exists, later fixes move only the location dot and never the marker the
		// user may have dragged.
		if(latlng ==null){
			latlng=new LatLng(aLocation.getLatitude(), aLocation.getLongitude());
			addMarkersToMap();
			mapinfo.setGeoLat(aLocation.getLatitude());
			mapinfo.setGeoLng(aLocation.getLongitude());
			// The entity takes getAddress, while the label below shows the "desc" extra when the
			// fix carries a bundle; without a bundle the label shows whatever position already
			// held.
			mapinfo.setPosition(aLocation.getAddress());
			vTvXY.setText(geoLng+","+geoLat);
			Bundle bundle = aLocation.getExtras();
			if (bundle != null) {
				position=bundle.getString("desc");
			}
			vTvposition.setText(position);
		}
		
	}
	/* (non-Javadoc)
	 * 激活定位
	 * @see com.amap.api.maps2d.LocationSource#activate(com.amap.api.maps2d.LocationSource.OnLocationChangedListener)
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		// A request is made only when no manager exists, so calling activate again before
		// deactivate does not start a second one.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			/*
			 * 第一个参数是定位provider，第二个参数时间最短是2000毫秒，第三个参数距离间隔单位是米，第四个参数是定位监听者
			 */
			mAMapLocationManager.requestLocationData(
					"lbs", 2000, 10000, this);
		}
	}
	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}
	/* (non-Javadoc)
	 * 点击marker事件监听器
	 * @see com.amap.api.maps2d.AMap.OnMarkerClickListener#onMarkerClick(com.amap.api.maps2d.model.Marker)
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		DialogUtil.getInstance().showTextToast("长按移动坐标");
		// Returning false leaves the map's default marker-click handling in place after the toast.
		return false;
	}
	/* (non-Javadoc)
	 * @see com.amap.api.maps2d.AMap.OnMapLoadedListener#onMapLoaded()
	 */
	@Override
	public void onMapLoaded() {
		
	}
	/* (non-Javadoc)
	 * 长按移动坐标
	 * @see com.amap.api.maps2d.AMap.OnMarkerDragListener#onMarkerDragStart(com.amap.api.maps2d.model.Marker)
	 */
	@Override
	public void onMarkerDragStart(Marker marker) {
		DialogUtil.getInstance().showTextToast("请移动坐标到对应位置");
	}
	/* (non-Javadoc)
	 * @see com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener#onGeocodeSearched(com.amap.api.services.geocoder.GeocodeResult, int)
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
		
	}
	/* (non-Javadoc)
	 * 获取地址信息
	 * @see com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener#onRegeocodeSearched(com.amap.api.services.geocoder.RegeocodeResult, int)
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
		// When the result or its address is missing, the previous address stays. rCode is not
		// checked.
		if (regeocodeResult == null || regeocodeResult.getRegeocodeAddress() == null) {
			return;
		}
		// Replaces the LatLng text set in onMarkerDragEnd. Apart from the first fix, this is the
		// only place that sets the entity's position.
		position=regeocodeResult.getRegeocodeAddress().getFormatAddress();
		mapinfo.setPosition(position);
		vTvposition.setText(position);
	}
	
	
}
