/*
 * Lets the user pick a place on a map and hands it back to the calling screen. Creation sets up
 * the map, the nearby-place list and a continuous location client, and the first usable fix
 * centres the camera at zoom 16. Each finished camera move searches for places within 500 m of the
 * new centre, and the results replace the shared list that the adapter shows. Tapping a list entry
 * returns its latitude, longitude and joined address as the activity result and closes the screen.
 * The locate button lets the next fix re-centre the map.
 */
package com.alvara.zhalan.collect;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.alvara.zhalan.R;
import com.alvara.zhalan.adapter.SearchResultAdapter;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as map, location, search and click listener, so all of those callbacks arrive on this
 * one instance.
 */
public class CheckInAddressActivity extends Base2Activity
        implements AMap.OnCameraChangeListener, AMap.OnMapLoadedListener,
        AMapLocationListener, PoiSearch.OnPoiSearchListener, View.OnClickListener {
    private static final String TAG = "CheckInSettingFragment";
    private AMap aMap;
    private MapView mapView;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private ListView listView;
    private Marker checkinMarker;//签到点图标
    private Marker locationMarker;//定位点图标
    private LatLng checkinpoint;//签到点
    private LatLng mlocation;//定位点
    private PoiSearch poisearch;
    /**
     * Handed to the adapter once in init; it is cleared and refilled in place and never
     * reassigned, so the adapter keeps seeing the same list.
     */
    private List<PoiItem> resultData;
    private SearchResultAdapter searchResultAdapter;
    /**
     * Set just before a camera move made by code or a list tap; onCameraChangeFinish reads them to
     * tell such moves from user drags, then clears them.
     */
    private boolean isItemClickAction;
    private boolean isLocationAction;
    private LatLonPoint searchLatlonPoint;

    private WifiManager mWifiManager;//wifi管理
    private Button locbtn;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * 去掉标题栏
         */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_checkin_sitting_position);
        initHeader();
        mapView = (MapView) findViewById(R.id.map);
        // The MapView must receive onCreate with the saved state before init calls getMap on it.
        mapView.onCreate(savedInstanceState);
        // Created before init so the adapter is given this same list instance.
        resultData = new ArrayList<>();
        init();

        // initLocation must run first: startLocation returns at once while the client is still
        // null.
        initLocation();
        startLocation();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("选择位置");
        back.setOnClickListener(v -> finish());
    }

    private void init() {
        // getMap is called only when no map is held yet.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMapLoadedListener(this);
        // Fetched here because startLocation's WiFi check needs it, so init has to run before
        // startLocation.
        mWifiManager = (WifiManager) getSystemService(WIFI_SERVICE);

        listView = (ListView) findViewById(R.id.listview);

        searchResultAdapter = new SearchResultAdapter(this);
        searchResultAdapter.setData(resultData);
        listView.setAdapter(searchResultAdapter);
        listView.setOnItemClickListener(onItemClickListener);
        locbtn = (Button) findViewById(R.id.locbtn);
        locbtn.setOnClickListener(this);
    }

    AdapterView.OnItemClickListener onItemClickListener =
            new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The adapter is backed by resultData, so the tapped position maps straight to
                    // a found place.
                    PoiItem item = (PoiItem) searchResultAdapter.getItem(position);

                    LatLng latLng = new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude());

                    Log.e(TAG, "onItemClick: " + latLng.toString());
                    isItemClickAction = true;

                    // The address is city name, district name and snippet joined with no
                    // separator; the caller reads the extras "lat", "lng" and "address".
                    setResult(RESULT_OK, new Intent().putExtra("lat", latLng.latitude).putExtra("lng", latLng.longitude).
                            putExtra("address", item.getCityName() + item.getAdName() + item.getSnippet()));

                    finish();

                }
            };


    private void addCircal() {
        LatLng latLng = new LatLng(41.791339, 123.376106);
        CircleOptions circleOptions = new CircleOptions();
        circleOptions.center(latLng)
                .radius(50)
                .fillColor(Color.argb(50, 1, 1, 1))
                .strokeColor(Color.argb(50, 1, 1, 1))
                .strokeWidth(5);
        Circle circle = aMap.addCircle(circleOptions);
        circle.contains(latLng);
    }

    private void initLocation() {
        try {
            mlocationClient = new AMapLocationClient(getApplicationContext());
            //设置定位监听
            mlocationClient.setLocationListener(this);
        } catch (Exception e) {

        }
    }

    private AMapLocationClientOption getOption() {
        //初始化定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 30000 ms, a 30-second network timeout for each location request.
        mLocationOption.setHttpTimeOut(30000);
        //设置是否返回地址信息（默认返回地址信息）
        mLocationOption.setNeedAddress(true);
        // With the cache off, each fix comes from a new lookup rather than a stored result.
        mLocationOption.setLocationCacheEnable(false);
        //设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(false);

        return mLocationOption;
    }

    private void startLocation() {
        // No client when initLocation failed: the map stays where it is.
        if (mlocationClient == null) return;
        // Runs on every start, so the WiFi prompt can reappear on each press of the locate button
        // while WiFi is off.
        checkWifiSetting();
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(getOption());
        //启动定位
        mlocationClient.startLocation();
        Log.e(TAG, "startLocation: ");
    }

    private void destroyLocation() {
        if (null != mlocationClient) {
            // Releases the client; nulling the field makes a repeated call do nothing.
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Only a move the user made clears the list's selection; moves caused by a fix or a tap
        // keep it.
        if (!isItemClickAction && !isLocationAction) {
            searchResultAdapter.setSelectedPosition(-1);
            searchResultAdapter.notifyDataSetChanged();
        }
        // Both flags are single-shot: they are cleared after one finished move, so the next drag
        // counts as the user's.
        if (isItemClickAction) {
            isItemClickAction = false;
        }
        if (isLocationAction) {
            isLocationAction = false;
        }
        // Every finished move, whatever caused it, searches around the new camera target.
        doSearchQuery(new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude));
    }

    @Override
    public void onMapLoaded() {
        //追加默认中心位置图标
        addMarkerInScreenCenter();
    }

    private void addMarkerInScreenCenter() {
        // Pixel position of the current camera target, which is the screen centre once the map has
        // loaded.
        LatLng latLng = aMap.getCameraPosition().target;
        Point screenPosition = aMap.getProjection().toScreenLocation(latLng);
        //设置中心点位置图标
        locationMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.purple_pin)));
        //设置中心点位置图标坐标
        locationMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
    }

    private void checkWifiSetting() {
        // Returns silently when WiFi is on. Otherwise the dialog offers the system WiFi settings,
        // and because it does not block, location starts whichever button is pressed.
        if (mWifiManager.isWifiEnabled()) {
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("提示");
        dialog.setMessage("开启WIFI模块会提升定位准确性");
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setPositiveButton("去开启", (dialog1, which) -> {
            dialog1.dismiss();
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        });
        dialog.setNegativeButton("不了", (dialog12, which) -> dialog12.dismiss());
        dialog.create().show();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        // The map is torn down first, then the location client is released.
        super.onDestroy();
        mapView.onDestroy();
        destroyLocation();
    }

    /**
     * Set by the first usable fix; while it is true, further fixes are ignored, so the continuous
     * client never pulls the camera back after the user has moved it. The locate button resets it.
     */
    private boolean hasLocation = false;

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Only fixes with error code 0 are used; null and failed fixes are ignored and the map
            // stays where it is.
            if (amapLocation.getErrorCode() == 0) {
                //定位成功后只移动一次地图
                if (hasLocation) {
                    return;
                }
                mlocation = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                searchLatlonPoint = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
                checkinpoint = mlocation;
                // Marks the coming camera move as made by code so that onCameraChangeFinish keeps
                // the selection.
                isLocationAction = true;
                // Zoom 16 at the fixed point; the move's finish callback then runs the first
                // nearby search.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(checkinpoint, 16));
                hasLocation = true;
            }
        }
    }

    /**
     * 开始进行poi搜索
     */
    private void doSearchQuery(LatLonPoint latlonPoint) {
        // If building or starting the search throws, the current list simply stays on screen.
        try {
            PoiSearch.Query query = new PoiSearch.Query("", "", "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
            query.setPageSize(20);// 设置每页最多返回多少条poiitem
            query.setPageNum(0);//设置查询页码
            // A new PoiSearch is made for each call and kept in the field, replacing the previous
            // one.
            poisearch = new PoiSearch(this, query);
            poisearch.setOnPoiSearchListener(this);
            poisearch.setBound(new PoiSearch.SearchBound(latlonPoint, 500, true));//设置周边搜索的中心点以及区域
            poisearch.searchPOIAsyn();//异步搜索
        } catch (Exception e) {

        }
    }

    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        // Only code 1000 counts as success; any other code is shown in a toast after the failure
        // text.
        if (rcode == 1000) {
            // A null or empty result keeps the previous places listed and shows a no-results
            // toast.
            if (result != null && result.getPois().size() > 0) {
                ArrayList<PoiItem> poiItems = result.getPois();
                // Contents are replaced in place so the adapter's list reference stays valid.
                resultData.clear();
                resultData.addAll(poiItems);
                searchResultAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(this, "无搜索结果", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "搜索失败，错误 " + rcode, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.locbtn:
                // Lets the next fix move the map again, so the button re-centres on the position.
                hasLocation = false;
                // Restarts the client with a newly built option and a new WiFi check.
                startLocation();
                break;
        }
    }
}
