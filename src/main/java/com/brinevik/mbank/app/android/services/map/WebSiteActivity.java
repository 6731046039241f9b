/*
 * Shows a map centred on the user's current position and pins nearby bank branches or ATMs fetched
 * from the server. onCreate builds the location client and the map, and init and setUpMap
 * configure the map UI and start locating. Each successful fix in mLocationListener redraws the
 * map and calls either qryAtmRequest or qryWebSiteRequest, chosen by strFrom, which initData reads
 * from the launching intent. Each request posts the fix coordinates and, on success, adds one
 * marker per returned entry showing name, phone, address and whole-number distance. The map view
 * and location client follow the activity lifecycle through the overridden callbacks, and
 * onDestroy releases both.
 */
package com.brinevik.mbank.app.android.services.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.elvitro.ScreenUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.bean.QryMapAtmListRespBean;
import com.brinevik.mbank.app.android.bean.QryMapWebSiteListRespBean;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.view.title.na.TitleBarView;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.ToastTools;

import java.util.ArrayList;

public class WebSiteActivity extends YTBaseActivity implements View.OnClickListener{

    private MapView mapView;
    /**
     * Obtained in init from mapView and null until then, so init has to run after
     * mapView.onCreate.
     */
    private AMap aMap;
    private Context mContext = this;
    private UiSettings mUiSettings;//定义一个UiSettings对象
    private static final String TAG = WebSiteActivity.class.getSimpleName();
    protected MyApplication myApplication;
    /**
     * Set from the "strFrom" intent extra. The value "atm" selects the ATM query, and anything
     * else, including null, selects the branch query.
     */
    private String strFrom;
    /**
     * Latitude and longitude of the most recent successful fix, overwritten on every callback and
     * passed to the query methods longitude first.
     */
    private double lat;
    private double lon;

    // 声明定位回调监听器
    public AMapLocationListener mLocationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // A null result is ignored. A non-zero error code only logs the code and message,
            // leaving the map and any existing markers unchanged.
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    Log.v("getLocationType", amapLocation.getLocationType() + "");//获取当前定位结果来源
                    lat = amapLocation.getLatitude();//获取纬度
                    lon = amapLocation.getLongitude();//获取经度
                    Log.v("getAccuracy", amapLocation.getAccuracy() + " 米");//精度信息
                    Log.v("locdebug", "lat :-- " + lat + " lon :--" + lon);
                    Log.v("locdebug", "Country : " + amapLocation.getCountry() + " province : " + amapLocation.getProvince() + " City : " + amapLocation.getCity() + " District : " + amapLocation.getDistrict());

                    // clear removes every marker on the map, including branch or ATM markers from
                    // an earlier fix, so each fix starts from an empty map before the new query
                    // fills it again. The camera then centres on the fix at zoom level 14.
                    aMap.clear();// 清除定位的标记
                    //构造CameraUpdate对象
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 14));

                    MarkerOptions markerOptions = new MarkerOptions();//添加自定义 的图标
                    markerOptions.position(new LatLng(lat, lon));
                    markerOptions.title("我的位置");

                    markerOptions.visible(true);
                    // The marker animates through its icon list, so with small added first and big
                    // second it alternates small, big at the pace given by period(3).
                    ArrayList<BitmapDescriptor> iconList = new ArrayList<BitmapDescriptor>();//设置多重图片
                    BitmapDescriptor bitmapDescriptor1 = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.big));
                    BitmapDescriptor bitmapDescriptor2 = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.small));
                    iconList.add(bitmapDescriptor2);
                    iconList.add(bitmapDescriptor1);
                    markerOptions.icons(iconList);
                    markerOptions.period(3);
                    markerOptions.draggable(true);
                    final Marker marker = aMap.addMarker(markerOptions);

                    // The own-position marker's info window is opened at once so its title shows
                    // without a tap, while the result markers added later start with theirs
                    // hidden.
                    marker.showInfoWindow();

                    // For example, strFrom "atm" calls qryAtmRequest(lon, lat), while null or any
                    // other string calls qryWebSiteRequest(lon, lat). Longitude goes first in both
                    // calls, matching both methods' parameter order.
                    if ("atm".equals(strFrom)) {
                        qryAtmRequest(lon, lat);
                    } else {
                        qryWebSiteRequest(lon, lat);
                    }
                } else {
                    Log.e("locdebug", "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
                }
            }
        }
    };

    public AMapLocationClient mLocationClient = null;//声明AMapLocationClient类对象
    public AMapLocationClientOption mLocationOption = null;//声明定位参数

    private TitleBarView titleBarView;
    private LinearLayout llMainTitleBar;
    @Override
    protected int getContentLayout() {
        return R.layout.activity_website;
    }
    @Override
    protected void initGui() {
        myApplication = (MyApplication) getApplication();
        // Stores this activity in the application object's myActivity field.
        myApplication.myActivity = this;
        initTitle();
    }

    @Override
    public void initAction() {
        initView();
        findViewByIds();
    }
    @Override
    public void initData() {
        // The extras may be absent, in which case strFrom stays null and the branch query is used.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            strFrom = bundle.getString("strFrom");//"atm"->ATM，其他->网点
        }
    }

    public void findViewByIds() {
    }

    private void initTitle() {
        llMainTitleBar = (LinearLayout) findViewById(R.id.ll_main_title_bar);
        titleBarView =  new TitleBarView(activity);
        // The left button closes the screen with finish() and sets no result for the caller.
        titleBarView.setLeft01Btn("{im-xiangzuo}", 23, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBarView.setTitleText("网点地图");
        titleBarView.setTextColor(Color.WHITE);
        if (ScreenUtils.needImmerse()) {
            titleBarView.setImmersion();
            // With an immersive status bar, the title container is resized to 50 dp plus the
            // status-bar height. For example, 150 px for the 50 dp plus a 72 px status bar gives
            // 222 px.
            llMainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }
        titleBarView.setBgImage(R.drawable.ic_title_nomal_icon);
        llMainTitleBar.addView(titleBarView.getView());
    }

    private void initView(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The location client is built on the application context rather than the activity. The
        // listener set here receives every fix that drives the markers and queries.
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(mLocationListener);

        // findViewById here relies on the content layout already being in place when
        // super.onCreate returns. MapView.onCreate must receive the saved state before getMap is
        // used in init.
        mapView = (MapView) findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
        init();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.bt_ensure:

                break;
        }
    }

    private void init() {
        // The null check stops aMap and mUiSettings from being fetched again if init runs a second
        // time.
        if (aMap == null) {
            aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();
        }

        mUiSettings.setLogoPosition(1);// 设置地图logo的位置
        mUiSettings.setZoomControlsEnabled(true);
        mUiSettings.setZoomPosition(0);

        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        // The built-in location layer is separate from mLocationClient. Markers and queries are
        // driven only by fixes delivered to mLocationListener.
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位

        setUpMap();
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次
        mLocationOption.setOnceLocation(false);
        //设置是否允许模拟定位
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
        //设置定位参数
        mLocationOption.setHttpTimeOut(50000);// 可选，设置网络请求超时时间
        mLocationOption.setLocationCacheEnable(false); //可选，设置是否使用缓存定位
        //单次定位标志位
        mLocationOption.setOnceLocation(true);
        // Reapplies the edited option object after startLocation, now with once-location on, a
        // 50000 ms HTTP timeout and caching off. Options changed after the first setLocationOption
        // call reach the client only through this call.
        mLocationClient.setLocationOption(mLocationOption);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView has to be forwarded each lifecycle event (create, resume, pause, save state,
        // destroy) so the map can render and release its resources.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        Log.e(TAG, "onPause");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e(TAG, "onRestart");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the map state here pairs with mapView.onCreate(savedInstanceState), which
        // restores it when the activity is recreated.
        mapView.onSaveInstanceState(outState);
    }

    // activity销毁调用此函数，销毁定位
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // stopLocation runs before onDestroy so that no further fixes are requested. Setting the
        // field to null afterwards makes this check skip a second release.
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
        Log.e(TAG, "onDestroy");
    }

    /**
     * 查询网点信息
     */
    private void qryWebSiteRequest(double longitude, double latitude) {
        //根据经纬度查询周围网点
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("flag", "1");
        // Coordinates are sent as decimal strings from String.valueOf; for example, 116.397
        // becomes "116.397". The flag and space values are fixed for every request.
        params.put("LNG", String.valueOf(longitude));
        params.put("LAT", String.valueOf(latitude));
        params.put("space", "3000");
        // A fresh random key is generated for each request, and the same key is passed both to the
        // response handler and to the post call.
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("base/qryAddress.do"),
                params, new APPResponseHandler<QryMapWebSiteListRespBean>(
                        QryMapWebSiteListRespBean.class, key) {
                    @Override
                    public void onSuccess(QryMapWebSiteListRespBean result) {
                        // A null result or a null LIST shows a hint dialog instead. An empty LIST
                        // adds no markers and shows no dialog.
                        if (result != null && result.getLIST() != null) {
                            for (QryMapWebSiteListRespBean.QryMapWebSiteRespBean qryAtmListRespBean : result.getLIST()) {
                                MarkerOptions mark = new MarkerOptions();
                                // Server coordinates are parsed with Double.parseDouble, so a null
                                // or non-numeric LAT or LNG throws out of onSuccess and stops the
                                // remaining markers from being added.
                                LatLng latLng = new LatLng(Double.parseDouble(qryAtmListRespBean.getLAT()), Double.parseDouble(qryAtmListRespBean.getLNG()));
                                mark.position(latLng);
                                //自定义设置图标
                                ArrayList<BitmapDescriptor> list_icons = new ArrayList<BitmapDescriptor>();
                                new BitmapDescriptorFactory();
                                BitmapDescriptor fromResource01= BitmapDescriptorFactory.fromResource(R.drawable.icon_point);
                                list_icons.add(fromResource01);
                                mark.icons(list_icons);

                                String sInstance = null;
                                if (qryAtmListRespBean.getInstance() != null) {
                                    // The distance text keeps only the part before the first dot:
                                    // "1234.56" becomes "1234", "800" stays "800", and null gives
                                    // "", so the snippet reads "距离:米".
                                    if (qryAtmListRespBean.getInstance().contains(".")) {
                                        sInstance = qryAtmListRespBean.getInstance().split("\\.")[0];
                                    } else {
                                        sInstance = qryAtmListRespBean.getInstance();
                                    }
                                } else {
                                    sInstance = "";
                                }

                                // The title is the branch name, and the snippet puts phone,
                                // address and distance on separate lines joined with newline
                                // characters.
                                mark.title(qryAtmListRespBean.getORG_NM())
                                        .snippet("电话：" + qryAtmListRespBean.getTELL() + "\n网点地址:" + qryAtmListRespBean.getADDRESS() + "\n距离:" + sInstance + "米");

                                mark.visible(true);
                                Marker marker = aMap.addMarker(mark);
                                // Info windows start hidden, so after loading, only the
                                // own-position marker's window is open.
                                marker.hideInfoWindow();
                            }
                        } else {
                            NetUtil.showHintDialog(activity, "温馨提示", "未查询到您附近的网点信息");
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        // On failure, the server's error message is shown as a short toast and no
                        // markers are added.
                        ToastTools.showShort(activity, errorMsg);
                        hideProgress();
                    }
                }, key);
    }

    /**
     * 查询周围的ATM
     */
    private void qryAtmRequest(double longitude, double latitude) {
        //根据经纬度查询周围ATM
        YTRequestParams params = new YTBaseRequestParams(0);
        // The ATM service uses different parameter names from the branch query. initPstnNumval,
        // lgthval and evPgQty are fixed values sent with every request, and the coordinates are
        // sent as strings as in the branch query.
        params.put("initPstnNumval", "0");
        params.put("lgtdVal", String.valueOf(longitude));
        params.put("latdVal", String.valueOf(latitude));
        params.put("lgthval", "3000");
        params.put("evPgQty", "1000");
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("base/qryNearATM.do"),
                params, new APPResponseHandler<QryMapAtmListRespBean>(
                        QryMapAtmListRespBean.class, key) {
                    @Override
                    public void onSuccess(QryMapAtmListRespBean result) {
                        if (result != null && result.getLIST() != null) {
                            for (QryMapAtmListRespBean.QryMapAtmRespBean qryAtmListRespBean : result.getLIST()) {
                                MarkerOptions mark = new MarkerOptions();
                                // The same parsing rule as the branch list applies: instLatdVal
                                // and instLgtdVal must be numeric strings, or the loop stops with
                                // a NumberFormatException.
                                LatLng latLng = new LatLng(Double.parseDouble(qryAtmListRespBean.getInstLatdVal()), Double.parseDouble(qryAtmListRespBean.getInstLgtdVal()));
                                mark.position(latLng);
                                //自定义设置图标
                                ArrayList<BitmapDescriptor> list_icons = new ArrayList<BitmapDescriptor>();
                                new BitmapDescriptorFactory();
                                BitmapDescriptor fromResource01= BitmapDescriptorFactory.fromResource(R.drawable.icon_point);
                                list_icons.add(fromResource01);
                                mark.icons(list_icons);

                                String sLgthval = null;
                                if (qryAtmListRespBean.getLgthval() != null) {
                                    // Lgthval is cut at the first dot the same way as the branch
                                    // distance; for example, "350.0" becomes "350", and null gives
                                    // an empty distance.
                                    if (qryAtmListRespBean.getLgthval().contains(".")) {
                                        sLgthval = qryAtmListRespBean.getLgthval().split("\\.")[0];
                                    } else {
                                        sLgthval = qryAtmListRespBean.getLgthval();
                                    }
                                } else {
                                    sLgthval = "";
                                }

                                mark.title(qryAtmListRespBean.getInstNm())
                                        .snippet("电话：" + qryAtmListRespBean.getTelNbr() + "\n网点地址:" + qryAtmListRespBean.getInstAddr() + "\n距离:" + sLgthval + "米");

                                mark.visible(true);
                                Marker marker = aMap.addMarker(mark);
                                marker.hideInfoWindow();
                            }
                        } else {
                            // Shown when the result or its LIST is null, telling the user that no
                            // nearby ATM was found.
                            NetUtil.showHintDialog(activity, "温馨提示", "未查询到您附近的ATM信息");
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        ToastTools.showShort(activity,errorMsg);
                        hideProgress();
                    }
                }, key);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e(TAG, "onStop");
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 2222 and 6666 returned by a child activity are passed on to this activity's
        // caller, and the screen then closes. Any other code leaves it open.
        if (resultCode == 2222) {
            setResult(2222);
            finish();
        }else if (resultCode == 6666) {
            setResult(resultCode);
            finish();
        }
    }
}
