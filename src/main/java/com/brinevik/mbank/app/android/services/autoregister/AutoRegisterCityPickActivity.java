/*
 * Lets the user pick a city during self-registration. On start it reads a province code and flags
 * from the launching intent, asks the core/qryCityListg.do service for a province list, then for
 * the cities of one province, and shows the filtered cities in a list. A tap on a city hands a
 * bundle from the adapter to MyHandleToDetailBtnClick. Depending on the bank number from Constans,
 * that handler opens AutoRegistrWebSiteActivity or AutoRegistrSecondWebSiteActivity directly, or
 * first queries county-level organisations and opens AutoRegisterCountyPickForNmActivity. Result
 * codes 2222, 6666 and BACK_TO_WEBSITE coming back from later screens are passed up, and this
 * screen closes so the chain of pickers unwinds together.
 */
package com.brinevik.mbank.app.android.services.autoregister;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.elvitro.ScreenUtils;

import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.adapter.CityPickerProListAdapter;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.bean.CityQryRespBean;
import com.brinevik.mbank.app.android.bean.QryCityListgRespBean;
import com.brinevik.mbank.app.android.bean.QryCountyListgRespBean;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.Constans;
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

/**
 * 城市选择页面
 */
public class AutoRegisterCityPickActivity extends YTBaseActivity implements View.OnClickListener {
    private static final String TAG = AutoRegisterCityPickActivity.class.getSimpleName();
    private Context mContext = this;
    private CityPickerProListAdapter adapter;
    private CityQryRespBean cityQryRespBean;
    /**
     * Filled only by requestCityList and handed to the adapter as its backing list.
     */
    private ArrayList<CityQryRespBean.ICityListBean> listCity;
    private ListView lv_city_piker;
    /**
     * Province code from the "code" extra; requestProList may overwrite it with the province code
     * matched in the response.
     */
    private String code;
    /**
     * Read once from the intent and copied unchanged into every bundle sent to the next screen.
     */
    private String strAutoFlag;
    private String provinceCode;
    private LinearLayout llMainTitleBar;
    private TitleBarView titleBarView;
    /**
     * Result code that is forwarded together with its Intent data; the other two forwarded codes
     * carry no data.
     */
    public static final int BACK_TO_WEBSITE = 120;
    protected MyApplication myApplication;
    private String areaCd;
    /**
     * Only checked for emptiness: with bank number "1990" and an empty or missing value, a city
     * tap goes through requestCountyListForNM.
     */
    private String ifzhuce;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_city_picker_city;
    }

    @Override
    protected void initGui() {
        myApplication = (MyApplication) getApplication();
        // Stores this screen in the application object's myActivity field, which is shared state
        // visible to other code holding the application.
        myApplication.myActivity = this;
        findViewByIds();
        initTitle();
    }

    private void initTitle() {
        llMainTitleBar = findViewById(R.id.ll_main_title_bar);
        titleBarView = new TitleBarView(activity);
        titleBarView.setLeft01Btn("{im-xiangzuo}", 23, v -> finish());
        titleBarView.setTitleText("城市选择");
        titleBarView.setTextColor(Color.WHITE);
        if (ScreenUtils.needImmerse()){
            titleBarView.setImmersion();
            // In immersive mode the bar grows by the status bar height so its content sits below
            // it, e.g. 50 dp at 3x density is 150 px, plus a 72 px status bar gives 222 px.
            llMainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50,activity.getResources())+ ScreenUtils.getStatusBarHeight(activity);
        }
        titleBarView.setBgImage(R.drawable.ic_title_nomal_icon);
        llMainTitleBar.addView(titleBarView.getView());
    }

    public void findViewByIds() {
        lv_city_piker = this.findViewById(R.id.lv_city_piker);
    }

    @Override
    public void initAction() {

    }

    @Override
    public void initData() {
        // Without extras, code, strAutoFlag and ifzhuce all stay null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            code = bundle.getString("code");
            strAutoFlag = bundle.getString("strAutoFlag");
            ifzhuce = bundle.getString("ifzhuce");
        }

        cityQryRespBean = new CityQryRespBean();
        listCity = new ArrayList<>();

        // Starts the request chain; the list stays empty until requestCityList succeeds.
        requestProList();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 请求省份列表
     */
    private void requestProList() {
        showProgress("");
        YTRequestParams params = new YTBaseRequestParams(0);
        // Query type "1" with an empty city name asks for the province-level list.
        params.put("cityQryTyp", "1");
        params.put("prvcCd", code);
        params.put("cityNm", "");
        params.put("version", "2.0");
        // Each request makes its own random key and passes the same key to both the response
        // handler and post.
        final String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/qryCityListg.do"), params,
                new APPResponseHandler<QryCityListgRespBean>(QryCityListgRespBean.class, key) {
                    @Override
                    public void onSuccess(QryCityListgRespBean result) {
                        // A null result or list ends the chain here, so no city request is made
                        // and no list is shown.
                        if (result == null || result.getLIST() == null) {
                            return;
                        }

                        // For bank numbers other than these three, the province is chosen from the
                        // response; for these three, e.g. "9507", the code from the intent is used
                        // unchanged.
                        if (!Constans.getBankNo(activity).equals("4510") && !Constans.getBankNo(activity).equals("9507") && !Constans.getBankNo(activity).equals("9200")) {
                            // Entries are scanned in order: the first one whose province code
                            // equals the R.string.shen text wins, and the scan stops with no
                            // request at the first entry with an empty city name or when nothing
                            // matches.
                            for (int i = 0; i < result.getLIST().size(); i++) {
                                cityQryRespBean.new IProvinceCodeListBean();
                                if (!Common.isNullOrEmpty(result.getLIST().get(i).getCityNm())) {
                                    if (result.getLIST().get(i).getPrvcCd().equals(activity.getString(R.string.shen))) {
                                        // The matched code replaces the field so later code sees
                                        // the province actually queried.
                                        code = result.getLIST().get(i).getPrvcCd();
                                        requestCityList(code);
                                        return;
                                    }

                                } else {
                                    return;
                                }
                            }
                        } else {
                            requestCityList(code);
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        ToastTools.showShort(activity, errorMsg);
                        hideProgress();
                    }
                }, key);
    }

    /**
     * 请求城市列表
     */
    private void requestCityList(String strProCode) {
        showProgress("");
        YTRequestParams params = new YTBaseRequestParams(0);
        // Query type "2" with an empty city name asks for all cities under strProCode.
        params.put("cityQryTyp", "2");
        params.put("prvcCd", strProCode);
        params.put("cityNm", "");
        // Only bank number "1990" sends version "5.0"; every other bank sends "2.0".
        if (Constans.getBankNo(activity).equals("1990")) {
            params.put("version", "5.0");
        } else {
            params.put("version", "2.0");
        }
        final String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/qryCityListg.do"), params,
                new APPResponseHandler<QryCityListgRespBean>(QryCityListgRespBean.class, key) {
                    @Override
                    public void onSuccess(QryCityListgRespBean result) {
                        hideProgress();
                        if (result != null) {
                            for (int i = 0; i < result.getLIST().size(); i++) {
                                // Entries whose area code equals their own province code are left
                                // out of the city list.
                                if (!result.getLIST().get(i).getAreaCd()
                                        .equals(result.getLIST().get(i).getPrvcCd())) {
                                    String strCityName = result.getLIST()
                                            .get(i).getCityNm();
                                    // Names that are null, empty or contain 大连 are dropped; for
                                    // bank "5200", names containing 武汉市 are dropped too.
                                    if (strCityName == null || strCityName.equals("") || strCityName.contains("大连")) {

                                    } else if ("5200".equals(Constans.getBankNo(activity)) && (strCityName == null || strCityName.equals("") || strCityName.contains("武汉市"))) {

                                    } else {
                                        // Each kept entry becomes a list row: entry {prvcCd "P",
                                        // areaCd "C1", cityNm "N"} yields city name "N" with city
                                        // code "C1".
                                        CityQryRespBean.ICityListBean city = cityQryRespBean.new ICityListBean();
                                        city.setCityName(result
                                                .getLIST().get(i).getCityNm());
                                        city.setCityCode(result
                                                .getLIST().get(i).getAreaCd());
                                        listCity.add(city);
                                    }
                                }
                            }

                            // If every entry was filtered out, the ListView gets no adapter and
                            // the screen stays blank.
                            if (listCity == null || listCity.size() == 0) {
                                return;
                            } else {
                                adapter = new CityPickerProListAdapter(AutoRegisterCityPickActivity.this, listCity);
                                lv_city_piker.setAdapter(adapter);
                                // The adapter calls excute on this handler with a bundle when a
                                // city row is tapped.
                                adapter.setHandleToDetailBtnClick(new MyHandleToDetailBtnClick());
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        ToastTools.showShort(activity, errorMsg);
                        hideProgress();
                    }

                }, key);
    }

    /**
     * 请求县区列表
     */
    private void requestCountyList(String strProCode, final String city, final Bundle bundle, final String cityCode) {
        showProgress("");
        YTRequestParams params = new YTBaseRequestParams(0);
        // Same query type as the city request, but a non-empty city name narrows it to that city's
        // counties.
        params.put("cityQryTyp", "2");
        params.put("prvcCd", strProCode);
        params.put("cityNm", city);
        params.put("version", "2.0");
        final String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/qryCityListg.do"), params,
                new APPResponseHandler<QryCityListgRespBean>(QryCityListgRespBean.class, key) {
                    @Override
                    public void onSuccess(QryCityListgRespBean result) {
                        hideProgress();
                        // This new bundle shadows the bundle parameter; it carries exactly the
                        // three keys that AutoRegisterCountyPickActivity reads in initData.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("qryCityListgRespBean", result);
                        bundle.putString("strAutoFlag", strAutoFlag);
                        bundle.putString("cityCode", cityCode);
                        transActivity(mContext, AutoRegisterCountyPickActivity.class, bundle);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        hideProgress();
                        // Error code "PSPUB005" is not shown to the user; it sends the caller's
                        // bundle on to AutoRegistrWebSiteActivity instead.
                        if ("PSPUB005".equals(errorCode)) {
                            bundle.putString("strAutoFlag", strAutoFlag);
                            transActivity(mContext, AutoRegistrWebSiteActivity.class, bundle);
                        } else {
                            ToastTools.showShort(activity, errorMsg);
                        }
                    }

                }, key);
    }

    /**
     * 请求县区列表
     */
    private void requestCountyListForNM(final String cityCode) {
        showProgress("");
        YTRequestParams params = new YTBaseRequestParams(0);
        // The same cityCode is sent under both CITYCODE and ORG_ID.
        params.put("brchLv", "4");
        params.put("CITYCODE", cityCode);
        params.put("ORG_ID", cityCode);

        final String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("base/qryOrgAddr.do"), params,
                new APPResponseHandler<QryCountyListgRespBean>(QryCountyListgRespBean.class, key) {
                    @Override
                    public void onSuccess(QryCountyListgRespBean result) {
                        hideProgress();
                        Bundle bundle = new Bundle();
                        bundle.putString("strAutoFlag", strAutoFlag);
                        // AutoRegisterCountyPickForNmActivity reads the response back under this
                        // key.
                        bundle.putSerializable("qryCountyListgRespBean", result);
                        transActivity(mContext, AutoRegisterCountyPickForNmActivity.class, bundle);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        hideProgress();
                        // On failure a dialog is shown and the user stays on the city list.
                        NetUtil.showHintDialog(activity, "提示", errorMsg);
                    }

                }, key);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes 2222 and 6666 are passed up without data and BACK_TO_WEBSITE with its data, and
        // each closes this screen; any other code leaves it open.
        if (resultCode == 2222) {
            setResult(2222);
            this.finish();

        } else if (resultCode == 6666) {
            setResult(resultCode);
            this.finish();

        } else if (resultCode == BACK_TO_WEBSITE) {
            setResult(BACK_TO_WEBSITE, data);
            this.finish();
            return;
        }
    }

    /**
     * Routes a city tap using the bundle built by the adapter, which must hold "cityCode" for the
     * "1990" path.
     */
    class MyHandleToDetailBtnClick implements CityPickerProListAdapter.HandleToDetailBtnClick {

        @Override
        public void excute(Bundle bundle) {
            bundle.putString("strAutoFlag", strAutoFlag);
            // Banks "5200" and "1600" always go to the second website screen; e.g. bank "1990"
            // with ifzhuce "1" falls through to AutoRegistrWebSiteActivity.
            if ("5200".equals(Constans.getBankNo(activity)) || "1600".equals(Constans.getBankNo(activity))) {
                transActivity(mContext, AutoRegistrSecondWebSiteActivity.class, bundle);
            } else {
                if ("1990".equals(Constans.getBankNo(activity)) && TextUtils.isEmpty(ifzhuce)) {
                    requestCountyListForNM(bundle.getString("cityCode"));
                } else {
                    transActivity(mContext, AutoRegistrWebSiteActivity.class, bundle);
                }
            }
        }
    }
}
