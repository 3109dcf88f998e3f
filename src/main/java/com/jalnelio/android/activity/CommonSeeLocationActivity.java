/*
 * Shows one read-only map marker for a location passed in as the "mapInfo" serializable extra.
 * onCreate forwards to the map view, then init takes the map once, centres the camera on the
 * entity's latitude and longitude at zoom 12, and adds a non-draggable marker titled with its
 * position text, with the info window open. Each lifecycle call that follows is forwarded to the
 * map view so it can resume, pause, save state and release its resources.
 */
package com.jalnelio.android.activity;

import android.os.Bundle;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.jalnelio.android.R;
import com.jalnelio.android.bean.common.QcMapInfoEntity;

/**
 * 类说明：通用查看地图位置界面
 */
public class CommonSeeLocationActivity extends BaseActivity {

    private QcMapInfoEntity mMapInfo;
    private static final String TAG = "com.jalnelio.android.activity.CommonSeeLocationActivity";
    private MapView vMap;
    private AMap maMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // vMap and mMapInfo are assigned only in initView and initData, so both must have run
        // inside super.onCreate. The map view must receive onCreate before getMap is used.
        vMap.onCreate(savedInstanceState);// 此方法必须重写
        init();
    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        // The null check limits setUpMap to one run per instance.
        if (maMap == null) {
            maMap = vMap.getMap();
            setUpMap();
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        LatLng latlng = new LatLng(mMapInfo.getGeoLat(), mMapInfo.getGeoLng());
        maMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 12));
        Marker marker = maMap.addMarker(new MarkerOptions()
                .position(latlng)
                .title(mMapInfo.getPosition())
                .icon(BitmapDescriptorFactory.defaultMarker(210))
                .draggable(false));
        marker.showInfoWindow();
    }

    @Override
    public Object putTag() {
        return TAG;
    }

    @Override
    protected int putContentView() {
        return R.layout.common_see_location;
    }

    @Override
    protected void initView() {
        vMap = (MapView) findViewById(R.id.mv_commonSeeLocation_main);
    }

    @Override
    protected void addViewListener() {

    }

    @Override
    protected void setViewDisplay(boolean isLoad) {

    }

    @Override
    protected void initData() {
        mMapInfo = (QcMapInfoEntity) getIntent().getSerializableExtra("mapInfo");
    }

    public void ivBack(View v) {
        this.finish();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        vMap.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        vMap.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        vMap.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        vMap.onDestroy();
    }

}
