/*
 * Wraps AMap location lookup and nearby POI search behind a lazily created shared instance.
 * getCurrentLocation requests location updates and posts this object on a Handler as a timeout.
 * onLocationChanged reports the first fix to the static RelocationCompleteListener; unless
 * real-time mode is on, it then ignores later fixes. If no fix has arrived when run fires,
 * stopLocation tears everything down and the listener gets onFailed(null). doSearchQuery starts a
 * paged search around a location, loadDate requests the following page, and onPoiSearched delivers
 * each page to the SearchCompleteListener.
 */
package com.jalnelio.android.util;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.List;

public class MapUtil implements Runnable,AMapLocationListener,PoiSearch.OnPoiSearchListener{
	
	private static MapUtil instance;
	/**
	 * Static, and reassigned by every constructor call, so the latest application context is what
	 * location and search calls use.
	 */
	private static Context mContext;
	private LocationManagerProxy mLocationManager;//定位
	private AMapLocation mAMapLocation;//定位
	/**
	 * Static, so the registered location listener survives stopLocation clearing the shared
	 * instance and is used by the next instance as well.
	 */
	private static RelocationCompleteListener mListener;//定位完成监听
	
	private PoiSearch.Query query;//Poi查询条件类
	private PoiSearch poiSearch;//POI搜索
	private PoiResult poiResult; // poi返回的结果
	private int currentPage = 0;// 当前页面，从0开始计数
	
	private AMap mAMap;//地图管理器
	/**
	 * Guard for onLocationChanged: once true, incoming fixes are ignored; it is set after a fix
	 * only when real-time mode is off.
	 */
	private boolean isGetLocation;
	/**
	 * 实时还是定位一次
	 */
	private boolean isRealTime;
	private Handler mHandler;
	public RelocationCompleteListener getListener() {
		return mListener;
	}
	public void setListener(RelocationCompleteListener mListener) {
		MapUtil.mListener = mListener;
	}
	
	//地图定位完成
	public interface RelocationCompleteListener{
		void onSuccess(AMapLocation loaction);
		void onFailed(AMapLocation loaction);
	}
	//地图搜索完成
	public interface SearchCompleteListener{
		void onSuccess(List<PoiItem> lists);
		void onFailed(List<PoiItem> lists);
	}

	
	private SearchCompleteListener searchListener;
	public boolean isRealTime() {
		return isRealTime;
	}
	public void setRealTime(boolean isRealTime) {
		this.isRealTime = isRealTime;
	}
	/**
	 * Creates the instance on first use, or again after stopLocation has cleared it; the context
	 * passed on later calls is ignored while an instance exists.
	 */
	public static MapUtil getInstance(Context context) {
		if (instance == null) {
			instance = new MapUtil(context);
		}
		return instance;
	}
	
	public MapUtil(Context c){
		this.mContext = c.getApplicationContext();
		mLocationManager = LocationManagerProxy.getInstance(c);
	}

	/**
	 * 
	 * @param isRealTime //是否启用GPS
	 * @param provider //定位方式
	 * @param minTime //最短时间
	 * @param minDistance //最短距离
	 * @param timeout//超时时间
	 */
	public void getCurrentLocation(boolean isRealTime,String provider,int minTime,int minDistance,long timeout){
		// Fills in defaults: a null or empty provider becomes "lbs".
		if (provider == null || "".equals(provider)) {
			provider = "lbs";
		}
		// Intervals are floored at 2000 ms, e.g. 500 becomes 2000 while 5000 is kept; a zero
		// distance becomes 10 and a zero timeout becomes 12000 ms, while negative values pass
		// through.
		if (minTime <=2000) {
			minTime = 2000;
		}
		if (minDistance ==0) {
			minDistance = 10;
		}
		if (timeout == 0) {
			timeout = 12000;
		}
		
		// stopLocation nulls the manager, so it is rebuilt here before requesting updates again.
		if (mLocationManager == null) {
			mLocationManager = LocationManagerProxy.getInstance(mContext);
		}
		// The isRealTime argument only switches GPS on or off; whether later fixes are delivered
		// depends on the isRealTime field set through setRealTime.
		mLocationManager.setGpsEnable(isRealTime);
		mLocationManager.requestLocationData(provider, minTime, minDistance, this);
		if (mHandler == null) {
			mHandler =new Handler();
		}
		// Schedules run after the timeout as the no-fix check; the Handler is bound to the looper
		// of the thread that first called this method.
		mHandler.postDelayed(this, timeout);
	}
	/**
	 * The platform Location callbacks are required by the listener interface but do nothing; only
	 * the AMapLocation overload below acts.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
	
	@Override
	public void onLocationChanged(AMapLocation location) {
		if (!isGetLocation) {
			if (location != null) {
				// Storing the fix is what stops run from reporting a failure when the timeout
				// fires.
				mAMapLocation = location;
				if (mListener != null) {
					mListener.onSuccess(location);
				}
				//非实时模式下只处理一次定位结果
				realTimeRefreshLocation(isRealTime);
				Double geoLat = location.getLatitude();
				Double geoLng = location.getLongitude();
				String cityCode = "";
				String desc = "";
				Bundle locBundle = location.getExtras();
				if (locBundle != null) {
					cityCode = locBundle.getString("citycode");
					desc = locBundle.getString("desc");
				}
				String str = ("定位成功:(" + geoLng + "," + geoLat + ")" + "\n精    度    :"
						+ location.getAccuracy() + "米" + "\n定位方式:"
						+ location.getProvider() + "\n定位时间:" + location.getTime()
						+ "\n城市编码:" + cityCode + "\n位置描述:" + desc
						+ "\n省:" + location.getProvince() + "\n市:"
						+ location.getCity() + "\n区(县):" + location.getDistrict()
						+ "\n区域编码:" + location.getAdCode());
			}else{
				mListener.onSuccess(location);
			}
		}
	}

	/**
	 * Real-time mode keeps isGetLocation false, so every fix is delivered; otherwise it flips to
	 * true and later callbacks return at the guard, although updates stay requested until
	 * stopLocation.
	 */
	private void realTimeRefreshLocation(boolean isRealTime2) {
		if (isRealTime2) {
			//继续接收定位结果
			if (isGetLocation) {
				isGetLocation = false;
			}
			
		}else{
			//停止接收定位结果
			if (!isGetLocation) {
				isGetLocation = true;
			}
		}
	}
	
	@Override
	public void run() {
		// A fix received before the timeout leaves updates running; only when none arrived is
		// everything stopped and onFailed(null) sent.
		if (mAMapLocation == null) {
			stopLocation();
			if (mListener != null) {
				mListener.onFailed(null);
			}
		}
	}
	
	/** 
	* 销毁定位 
	*/  
	public void stopLocation(){
		// Removing the pending timeout prevents run from firing after teardown; clearing instance
		// makes the next getInstance build a fresh object, while the static listener is kept.
		if (mHandler != null) {
			mHandler.removeCallbacks(this);
		}
		if(mLocationManager!=null)
		{
			mLocationManager.removeUpdates(this);
			mLocationManager.destroy();
		}
		mLocationManager = null;
		instance = null;
	}
	
	public SearchCompleteListener getSearchListener() {
		return searchListener;
	}
	public void setSearchListener(SearchCompleteListener searchListener) {
		this.searchListener = searchListener;
	}
	public void doSearchQuery(String keyWord,String type,String cityCode,AMapLocation location) {
		// Each new search restarts paging at page 0 with 30 items per page; the location must be
		// non-null, and results arrive asynchronously in onPoiSearched.
		currentPage = 0;
		query = new PoiSearch.Query(keyWord, type, cityCode);//第一个参数表示
									// 搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
									//条件搜索
		query.setPageSize(30);// 设置每页最多返回多少条poiitem
		query.setPageNum(currentPage);// 设置查第一页

		poiSearch = new PoiSearch(mContext, query);
		// Limits the search to a 2000 m circle around the given location.
		poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(location.getLatitude(), location.getLongitude()), 2000));
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();// 异步搜索
	}
	
	public void loadDate(){
		// Only works after a first page has been stored in poiResult; before that the call does
		// nothing.
		if (query != null && poiSearch != null && poiResult != null) {
			// Example: with 3 pages and currentPage 1, 2 > 1 so page 2 is requested; at page 2, 2
			// > 2 is false and onFailed(null) signals there are no more pages.
			if (poiResult.getPageCount() - 1 > currentPage) {
				currentPage++;
				query.setPageNum(currentPage);// 设置查后一页
				poiSearch.searchPOIAsyn();
			} else {
				searchListener.onFailed(null);
			}
		}
	}
	
	private void showSuggestCity(List<SuggestionCity> cities) {
		String infomation = "推荐城市\n";
		for (int i = 0; i < cities.size(); i++) {
			infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:"
					+ cities.get(i).getCityCode() + "城市编码:"
					+ cities.get(i).getAdCode() + "\n";
		}
	}
	
	
	@Override
	public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int rCode) {
		
	}

	/**
	 * POI信息查询回调方法
	 */
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// The dialog is hidden first so it closes whatever the result code is.
		DialogUtil.getInstance().hideDialog();
		if (rCode == 0) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				// A result for an older query, for instance after a newer doSearchQuery call, is
				// dropped without notifying the listener.
				if (result.getQuery().equals(query)) {// 是否是同一条
					poiResult = result;
					List<PoiItem> poiItems = poiResult.getPois();// 取得当前页的poiitem数据，页数从数字0开始
					// An empty page is reported as onFailed(null), not as an empty success.
					if (poiItems != null && poiItems.size() > 0) {
						if (searchListener != null) {
							searchListener.onSuccess(poiItems);
						}
					}else{
						if (searchListener != null) {
							searchListener.onFailed(null);
						}
					}
				}
			} else {
				searchListener.onFailed(null);
			}
		} else if (rCode == 27) {
			searchListener.onFailed(null);
		} else if (rCode == 32) {
			searchListener.onFailed(null);
		} else {
			searchListener.onFailed(null);
		}
	}
}
