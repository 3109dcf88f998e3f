/*
 * Shows an AMap 2D map around the device's position, places markers for nearby customers fetched
 * through the business class, and fetches more customers as the user pans or zooms. AMap calls
 * activate once my-location is enabled, and the first fix in onLocationChanged adds a red
 * own-position marker, saves the position to shared preferences and requests customers in a box
 * around it. Later camera moves go through onCameraChangeFinish, which keeps the zoom within 15–19
 * and lets getMoveCamermarks decide whether the center moved far enough for a new request. Results
 * arrive in onBizFinish, where customers not seen before are sorted by distance and drawn. Each
 * marker carries a QcMapMarkDistanceEntity, and render and onInfoWindowClick branch on whether its
 * company name is the "" literal given to the own-position entity.
 */
package com.jalnelio.android.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.ant.liao.GifView;
import com.jalnelio.android.R;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.baseinteface.DialogNeaybyCompayListener;
import com.jalnelio.android.bean.common.QcMapMarkDistanceEntity;
import com.jalnelio.android.bean.result.QcMapMarkResult;
import com.jalnelio.android.biz.QcClientManagementBizImp;
import com.jalnelio.android.manager.ActivityManager;
import com.jalnelio.android.util.CalculateUtil;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.SharedPreferenceUtil;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QcMapActivity extends BaseActivity implements AMap.OnMapLoadedListener,
        GeocodeSearch.OnGeocodeSearchListener, AMap.OnCameraChangeListener, LocationSource, AMapLocationListener, BaseBizInteface, AMap.InfoWindowAdapter,
        AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.OnMapClickListener {
    private ImageView vIvBack;  //返回
    private MapView vMap;

    /**
     * Loading indicator: visible while a customer request is pending, hidden in onBizFinish.
     */
    private GifView vTitleLoad;

    public static final String TAG = "com.jalnelio.android.activity.QcMapActivity";

    /**
     * Set once in init; the null check there keeps setUpMap from running twice.
     */
    private AMap maMap;
    private UiSettings mUiSettings;
    /**
     * Boxed so they stay null until the first fix; onCameraChangeFinish tests geoLat for null
     * before using it.
     */
    private Double geoLat;// 纬度
    private Double geoLng;// 经度
    /**
     * Null until the first fix, and it serves as the guard so only that fix adds the own marker
     * and sends the first request.
     */
    private LatLng mLatLng = null;
    private QcClientManagementBizImp mBiz;    //客户管理业务类
    /**
     * Every customer result received so far; onBizFinish filters new batches against it with
     * contains, which uses QcMapMarkResult.equals.
     */
    private ArrayList<QcMapMarkResult> marks = new ArrayList<>();
    /**
     * Each batch is sorted on its own and appended, so this list is ordered by distance only
     * within each batch; the nearby dialog indexes it by position.
     */
    private ArrayList<QcMapMarkDistanceEntity> distanceMarks = new ArrayList<>(); // 经过排序的数据
    private Marker currentMarker; //当前被点击的Marker
    /**
     * Shows camera values written in onCameraChangeFinish.
     */
    private TextView map;
    /**
     * geLat and gelon are the center of the last camera-driven query, and geLat 0 means none has
     * been recorded yet; the buffer pair follows the latest camera target.
     */
    private double geLat, gelon, mBufferGeLat, mBufferGelon; // 用来记录缓存的经纬度,用来记录拖动时被初始化的经纬度，初始化后的每次设置，就进行一次判断

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // vMap is read here, so it has to be assigned by initView before this line runs.
        vMap.onCreate(savedInstanceState);// 此方法必须重写
        init();
    }

    /**
     * 初始化AMap对象
     */
    private void init() {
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
        vMap = (MapView) findViewById(R.id.mv_qcMap_main);
        vIvBack = (ImageView) findViewById(R.id.iv_qcMap_back);
        map = (TextView) findViewById(R.id.map);
        vTitleLoad = (GifView) findViewById(R.id.gif_qcMap_titleLoad);
        // The loading GIF is drawn at 30dp by 30dp.
        vTitleLoad.setShowDimension(CalculateUtil.getInstance().dip2px(30),CalculateUtil.getInstance().dip2px(30));
        vTitleLoad.setGifImage(R.drawable.gif_dialog_load);
        // Shown at start because the first customer request goes out on the first location fix.
        vTitleLoad.setVisibility(View.VISIBLE);
    }

    @Override
    protected void addViewListener() {
        vIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void setViewDisplay(boolean isLoad) {

    }

    @Override
    protected void initData() {
        // The activity passes itself in; results of getPositionCustomer are handled in
        // onBizFinish.
        mBiz = new QcClientManagementBizImp(this);
    }

    @Override
    protected int putContentView() {
        return R.layout.qc_map;
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        maMap.setOnCameraChangeListener(this);
        maMap.setOnMapLoadedListener(this);
        maMap.setLocationSource(this);// 设置定位监听
        maMap.setOnMarkerClickListener(this); // 设置点击marker事件监听器
        maMap.setInfoWindowAdapter(this); // 设置当某个marker的信息窗口显示的时候，显示指定的view
        maMap.setOnInfoWindowClickListener(this);
        // Turning on my-location makes AMap call activate, which starts location updates.
        maMap.setMyLocationEnabled(true);// 可触发定位并显示当前位置
        maMap.setOnMapClickListener(this);

        // Hides the built-in my-location button.
        mUiSettings.setMyLocationButtonEnabled(false);

        // The camera starts at the position saved by the last fix; with nothing saved both default
        // to 0. The values are stored as floats, so only about seven significant digits survive.
        SharedPreferences sp = SharedPreferenceUtil.getInstance().getSharedPreferenceInstance();
        double geoLng = sp.getFloat("GeoLng", 0);
        double geolat = sp.getFloat("Geolat", 0);

        maMap.moveCamera(CameraUpdateFactory
                .newLatLngZoom(new LatLng(geolat, geoLng), 17));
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
        // Location updates stop on every pause; deactivate also clears the manager so activate can
        // build a new one.
        deactivate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        vMap.onSaveInstanceState(outState);
    }

    /**
     * 销毁map
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        vMap.onDestroy();
    }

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
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // The null check means repeated activate calls reuse one running manager.
        if (mAMapLocationManager == null) {
            mAMapLocationManager = LocationManagerProxy.getInstance(this);
            mAMapLocationManager.setGpsEnable(true);
            // Asks the "lbs" provider for updates every 4000 ms with a 10000 m distance threshold,
            // delivered to onLocationChanged(AMapLocation).
            mAMapLocationManager.requestLocationData(
                    "lbs", 4000, 10000.0F, this);
            // 10秒后若已定位成功则停止定位
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (aMapLocation != null) {
                        deactivate();
                    }
                }
            }, 10000);
        }
    }

    private LocationManagerProxy mAMapLocationManager;
    /**
     * The last delivered location, which may be null; the delayed runnable in activate reads it.
     */
    private AMapLocation aMapLocation;

    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        // Stored before the null check, so a null delivery clears the value the delayed stop in
        // activate tests.
        aMapLocation = aLocation;
        if (aLocation == null) {
            return;
        }
        geoLat = aLocation.getLatitude();
        geoLng = aLocation.getLongitude();

        if (aLocation != null && mLatLng == null) {

            mLatLng = new LatLng(aLocation.getLatitude(),
                    aLocation.getLongitude());

            // Centered anchor; the title is city plus district and the snippet street plus POI
            // name, shown by render.
            Marker marker = maMap.addMarker(new MarkerOptions()
                            .position(mLatLng)
                            .icon(BitmapDescriptorFactory
                                            .fromResource(R.drawable.place_red))
                            .anchor(0.5f, 0.5f)
                            .title(aLocation.getCity() + aLocation.getDistrict())
                            .snippet(aLocation.getStreet() + aLocation.getPoiName())
                            .draggable(false)
            );


            // 这个对象就是当前最新的地点实体
            marker.setObject(new QcMapMarkDistanceEntity(-1, aLocation.getAddress(), "", geoLng + "," + geoLat, 0));
            // The info window opens at once, so the user can tap it to open the nearby-company
            // dialog.
            marker.showInfoWindow();
            maMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, 17));
            // These saved values are the start point for setUpMap on the next launch and the
            // distance origin in sortData.
            SharedPreferences.Editor editor = SharedPreferenceUtil.getInstance().getEditorInstance();// 实例化编辑器
            editor.putFloat("GeoLng", (float) aLocation.getLongitude());
            editor.putFloat("Geolat", (float) aLocation.getLatitude());
            editor.commit();
            // 按当前位置计算查询范围的上下左右边界，请求附近客户
            DecimalFormat df;

            df = new DecimalFormat("0.000000");
            // Half-size is 2^(20-17)*0.001 = 0.008 degrees, the same as the zoom-17 branch.
            // Example: geoLat 30.0 gives up latitude 30.008000 and down 29.992000, and left and
            // right shift longitude by 0.008. Each string is "lng,lat", and only the shifted value
            // is formatted to six decimals.
            String up = geoLng + ","
                    + df.format(geoLat + Math.pow(2, (20 - 17)) * 0.001);

            String down = geoLng + ","
                    + df.format(geoLat - Math.pow(2, (20 - 17)) * 0.001);

            String left = df.format(geoLng - Math.pow(2, (20 - 17)) * 0.001)
                    + "," + geoLat;

            String Right = df.format(geoLng + Math.pow(2, (20 - 17)) * 0.001)
                    + "," + geoLat;

            mBiz.getPositionCustomer(up, down, left, Right, TAG);

        }
    }

    @Override
    public void deactivate() {
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
            mAMapLocationManager.destroy();
        }
        // Cleared even when it was already null, so activate always sees the stopped state.
        mAMapLocationManager = null;
    }

    @Override
    public void onMapLoaded() {

    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

    }

    @Override
    public void onCameraChange(CameraPosition position) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition paramCameraPosition) {

        // Text is target latitude, zoom, geoLat plus 2^(20-zoom)*0.0009 (empty before a fix) and
        // 20-zoom; at zoom 17 the third part is geoLat + 0.0072.
        map.setText(paramCameraPosition.target.latitude + "__"
                + paramCameraPosition.zoom + "__"
                + (geoLat == null ? "" : geoLat + Math.pow(2, (20 - paramCameraPosition.zoom)) * 0.0009)
                + "__" + (20 - paramCameraPosition.zoom));

        // 经纬度“纬度，经度”
        if (geLat == 0) {
            geLat = paramCameraPosition.target.latitude;
            gelon = paramCameraPosition.target.longitude;
            mBufferGeLat = geLat;
            mBufferGelon = gelon;
            return;
        }

        // Each integer zoom maps to a query half-height in degrees: 19→0.002, 18→0.004, 17→0.008,
        // 16→0.015, 15→0.04. A fractional zoom inside 15–19, such as 16.5, uses the branch of the
        // integer zoom below it.
        if (paramCameraPosition.zoom == 19) {

            getMoveCamermarks(paramCameraPosition, 0.002);

        } else if (paramCameraPosition.zoom >= 18 && paramCameraPosition.zoom < 19) {


            getMoveCamermarks(paramCameraPosition, 0.004);

        } else if (paramCameraPosition.zoom >= 17 && paramCameraPosition.zoom < 18) {


            getMoveCamermarks(paramCameraPosition, 0.008);

        } else if (paramCameraPosition.zoom >= 16 && paramCameraPosition.zoom < 17) {

            getMoveCamermarks(paramCameraPosition, 0.015);

        } else if (paramCameraPosition.zoom >= 15 && paramCameraPosition.zoom < 16) {

            getMoveCamermarks(paramCameraPosition, 0.04);

        } else if (paramCameraPosition.zoom < 15) {

            // Below 15 no query is sent; the camera is moved back to zoom 15 at the same target.
            maMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    paramCameraPosition.target, 15));

        } else if (paramCameraPosition.zoom > 19) {

            // Above 19 the camera is moved back to zoom 19; exactly 19 is handled by the first
            // branch.
            maMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    paramCameraPosition.target, 19));


        }
    }

    @Override
    public void onBizFinish(Message msg) {
        // Code 200 delivers a customer list in msg.obj; code 5 only hides the loader.
        switch (msg.what) {
            case 200: // 获取客户地理坐标
                vTitleLoad.setVisibility(View.GONE);
                ArrayList<QcMapMarkResult> marrays = new ArrayList<>();
                marrays = (ArrayList<QcMapMarkResult>) msg.obj;
                // With nothing cached, the whole batch is stored, sorted and drawn.
                if (marks.size() == 0) {
                    marks.addAll(marrays);
                    ArrayList<QcMapMarkDistanceEntity> distanceMark = sortData(marrays);
                    distanceMarks.addAll(distanceMark);
                    addMarks(distanceMark);
                } else { // 已有缓存数据时，只把之前没有的商铺添加到newmarks中显示
                    ArrayList<QcMapMarkResult> newmarks = new ArrayList<>();
                    for (int i = 0; i < marrays.size(); i++) {
                        // Only compared against earlier batches, so a result is dropped when an
                        // equal one is already in marks.
                        if (!marks.contains(marrays.get(i))) {
                            newmarks.add(marrays.get(i));
                        }
                    }
                    marks.addAll(newmarks);
                    ArrayList<QcMapMarkDistanceEntity> distanceMark = sortData(newmarks);

                    distanceMarks.addAll(distanceMark); // 备份一份经过排序的mark，用于点击事件点击后使用。
                    addMarks(distanceMark);
                }
                break;
            case 5: // 隐藏头部加载
                vTitleLoad.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 给地图添加marks
     *
     * @param marks
     */
    private void addMarks(ArrayList<QcMapMarkDistanceEntity> marks) {
        for (int i = 0; i < marks.size(); i++) {
            // mapXY is "lng,lat", so index 1 is latitude and index 0 longitude.
            String[] strArray = marks.get(i).getMapXY().split(",");
            // The icon is anchored at its top-left corner, unlike the centered own marker, and no
            // snippet is set, so render shows an empty snippet for customers.
            Marker mark = maMap.addMarker(new MarkerOptions()
                            .position(new LatLng(Double.parseDouble(strArray[1]),
                                    Double.parseDouble(strArray[0])))
                            .icon(BitmapDescriptorFactory
                                            .fromResource(R.drawable.place))
                            .anchor(0.0f, 0.0f)
                            .title(marks.get(i).getCompanyName()).draggable(false)
            );

            // The entity travels with the marker so render and onInfoWindowClick can read its id,
            // name and position.
            mark.setObject(marks.get(i));
        }

    }

    @Override
    public View getInfoContents(Marker marker) {
        // getInfoWindow always returns a view, so AMap uses it for the whole window and never asks
        // for contents.
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A new view is inflated for each window shown.
        View infoWindow = getLayoutInflater().inflate(R.layout.qc_map_item, null);

        render(marker, infoWindow);
        return infoWindow;
    }

    /**
     * 自定义infowinfow窗口
     */
    public void render(Marker marker, View view) {
        String title = marker.getTitle();//标题信息
        View LeftLine = view.findViewById(R.id.iv_qcMapItem_leftLine); //左边框颜色
        TextView titleUi = ((TextView) view.findViewById(R.id.title));//标题TextView

        if (title != null) {
            SpannableString titleText = new SpannableString(title);
            titleText.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
                    titleText.length(), 0);
            titleUi.setTextSize(14);
            titleUi.setText(titleText);

        } else {
            titleUi.setText("");
        }


        String snippet = marker.getSnippet();
        TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));

        if (snippet != null) {
            SpannableString snippetText = new SpannableString(snippet);
            snippetText.setSpan(new ForegroundColorSpan(Color.GRAY), 0,
                    snippetText.length(), 0);
            snippetUi.setTextSize(12);
            snippetUi.setText(snippetText);
        } else {
            snippetUi.setText("");
        }

        // Every marker this class adds has a QcMapMarkDistanceEntity attached, so the cast holds
        // for them.
        QcMapMarkDistanceEntity markitem = (QcMapMarkDistanceEntity) marker.getObject();

        ImageView imageLeft = ((ImageView) view.findViewById(R.id.iv_qcMapItem_left));
        ImageView imageRight = ((ImageView) view.findViewById(R.id.iv_qcMapItem_right));
        // The own-position entity was created with the "" literal: it gets the left image and
        // line, while customers get the product image and no snippet.
        if (markitem.getCompanyName() == "") {
            imageLeft.setVisibility(View.VISIBLE);
            LeftLine.setVisibility(View.VISIBLE);
        } else {
            imageRight.setImageResource(R.drawable.product_info);
            snippetUi.setVisibility(View.GONE);
        }


    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        currentMarker = marker;
        // Returning false keeps AMap's default click handling, which opens the marker's info
        // window.
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        QcMapMarkDistanceEntity markitem = (QcMapMarkDistanceEntity) marker.getObject();
        // 当前为定位信息
        if (markitem.getCompanyName() == "") {
            // The own-position window opens a dialog over distanceMarks; the tapped position
            // indexes that same list, so both must keep one order.
            DialogUtil.getInstance().showNearbyCompany(new DialogNeaybyCompayListener() {
                @Override
                public void onItemClickListener(Dialog dialog, AdapterView<?> parent, View view, int position, long id) {

                    QcMapMarkDistanceEntity mark = distanceMarks.get(position);

                    String[] strArray = mark.getMapXY().split(",");

                    // Flies to the chosen customer at zoom 17.
                    CameraUpdate camer = CameraUpdateFactory.newLatLngZoom(
                            new LatLng(Double.parseDouble(strArray[1]),
                                    Double.parseDouble(strArray[0])), 17);
                    maMap.animateCamera(camer);
                    // 查找对应的Marker信息

                    List<Marker> markers = maMap.getMapScreenMarkers();

                    // Finds the marker on screen whose entity equals the chosen one, makes it
                    // current and opens its window.
                    for (int i = 0; i < markers.size(); i++) {
                        QcMapMarkDistanceEntity myMarker = (QcMapMarkDistanceEntity) markers.get(i).getObject();
                        if (myMarker.equals(mark)) {
                            currentMarker = markers.get(i);
                            currentMarker.showInfoWindow();
                        }
                    }

                    dialog.dismiss();
                }
            }, distanceMarks);
        } else {
            // A customer window opens the client details screen with the customer id and type "3".
            Map<String, Serializable> data = new HashMap<>();
            data.put("com.jalnelio.android.activity.QcClientInfoActivity", String.valueOf(markitem.getId()));
            data.put("type", "3");
            ActivityManager.getInstance().start(QcClientInfoActivity.class, data);
        }

    }

    /**
     * 计算服务器返回的数据与当前位置的距离，并按距离从近到远排序
     */
    private ArrayList<QcMapMarkDistanceEntity> sortData(
            ArrayList<QcMapMarkResult> mArrayList) {
        ArrayList<QcMapMarkDistanceEntity> distanceMarks = new ArrayList<>();

        SharedPreferences sp = SharedPreferenceUtil.getInstance().getSharedPreferenceInstance();

        // The distance origin is the position saved by onLocationChanged, not the camera center.
        LatLng startLatlng = new LatLng(sp.getFloat("Geolat", 5456),
                sp.getFloat("GeoLng", 5456));

        for (int i = 0; i < mArrayList.size(); i++) {
            String[] strArray = mArrayList.get(i).getMapXY().split(",");

            LatLng endLatlng = new LatLng(Double.parseDouble(strArray[1]),
                    Double.parseDouble(strArray[0]));

            // Straight-line distance in meters, truncated to int.
            int diatance = (int) AMapUtils.calculateLineDistance(startLatlng,
                    endLatlng);

            QcMapMarkResult item = mArrayList.get(i);

            distanceMarks.add(new QcMapMarkDistanceEntity(item.getId(), item
                    .getMapAddress(), item.getCompanyName(), item.getMapXY(),
                    diatance));
        }

        Comparator<QcMapMarkDistanceEntity> comparator = new Comparator<QcMapMarkDistanceEntity>() {
            @Override
            public int compare(QcMapMarkDistanceEntity lhs, QcMapMarkDistanceEntity rhs) {
                // Ascending by distance: entries at 350 m and 120 m come out 120 m first.
                // Collections.sort is stable, so equal distances keep server order.
                return lhs.getDistance() - rhs.getDistance();
            }
        };

        Collections.sort(distanceMarks, comparator);

        return distanceMarks;
    }

    /**
     * 处理单击事件
     */
    @Override
    public void onMapClick(LatLng latLng) {
        // Hides the window of the last clicked or dialog-selected marker.
        if (currentMarker != null) {
            currentMarker.hideInfoWindow();
        }
    }


    /**
     * 多处需要处理这块：初始化、缩放、拖动，需要把这个媒体队列的逻辑封装一个方法，方便调用。
     *
     * @param paramCameraPosition
     * @param mLimitLat
     */
    private void getMoveCamermarks(CameraPosition paramCameraPosition,
                                   double mLimitLat) {
        // A new query is sent only when the buffered center from this camera change is
        // more than mLimitLat from the last query center in latitude, or more than half of it in
        // longitude. Otherwise only the buffer moves, so small drags send nothing. This check
        // reads the buffer after it is set to this call's target.
        mBufferGeLat = paramCameraPosition.target.latitude;
        mBufferGelon = paramCameraPosition.target.longitude;
        if (mBufferGeLat - geLat > mLimitLat || geLat - mBufferGeLat > mLimitLat
                || mBufferGelon - gelon > (mLimitLat / 2)
                || gelon - mBufferGelon > (mLimitLat / 2)) {

            // Example with target 30.0, 120.0 and mLimitLat 0.008: up "120.0,30.008000", down
            // "120.0,29.992000", left "119.996000,30.0", right "120.004000,30.0". The box spans
            // 0.016 degrees of latitude but only 0.008 of longitude.
            DecimalFormat df = new DecimalFormat("0.000000");
            String up = paramCameraPosition.target.longitude
                    + ","
                    + df.format(paramCameraPosition.target.latitude
                    + mLimitLat);
            String down = paramCameraPosition.target.longitude
                    + ","
                    + df.format(paramCameraPosition.target.latitude
                    - mLimitLat);
            String left = df
                    .format(paramCameraPosition.target.longitude
                            - (mLimitLat / 2))
                    + ","
                    + paramCameraPosition.target.latitude;
            String Right = df
                    .format(paramCameraPosition.target.longitude
                            + (mLimitLat / 2))
                    + ","
                    + paramCameraPosition.target.latitude;

            mBiz.getPositionCustomer(up, down, left, Right, TAG);

            // Shown until onBizFinish gets the result.
            vTitleLoad.setVisibility(View.VISIBLE);
            // The new target becomes the reference center, so later moves are measured from where
            // this query was sent.
            geLat = paramCameraPosition.target.latitude;
            gelon = paramCameraPosition.target.longitude;
            mBufferGeLat = geLat;
            mBufferGelon = gelon;
        } else {
            mBufferGeLat = paramCameraPosition.target.latitude;
            mBufferGelon = paramCameraPosition.target.longitude;
        }
    }
}
