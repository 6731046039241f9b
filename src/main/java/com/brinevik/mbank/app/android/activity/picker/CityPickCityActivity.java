/*
 * Lets the user pick a city within a province given by the caller and returns it. initData reads
 * provinceCode, provinceName and strJs from the intent extras and requests that province's cities
 * from core/qryCityListg.do. The success handler turns each kept entry into an ICityListBean in
 * listCity and binds the list to a CityPickerProListAdapter. On a city tap,
 * MyHandleToDetailBtnClick records the city with LocactionGdUtil, posts a ViewChangeNotifiEvent,
 * sets result code 120 with city and province extras, and finishes.
 */
package com.brinevik.mbank.app.android.activity.picker;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.elvitro.ScreenUtils;

import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.android.entity.event.ViewChangeNotifiEvent;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.adapter.CityPickerProListAdapter;
import com.brinevik.mbank.app.android.bean.CityQryRespBean;
import com.brinevik.mbank.app.android.bean.QryCityListgRespBean;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.view.title.na.TitleBarView;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.CommonUtils.SharedPreferencesUtil;
import com.brinevik.utils.ToastTools;
import com.brinevik.utils.location.LocactionGdUtil;
import com.brinevik.utils.properties.On_Off;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 城市选择页面
 *
 */

public class CityPickCityActivity extends YTBaseActivity implements View.OnClickListener{

    public static final String JS_DATA = "CITY_DATA_SHEN";
    /**
     * Result code returned whenever a city is chosen; the result intent carries cityName,
     * cityCode, provinceName, provinceCode and strJs.
     */
    public static final int RESULTCODE_LIFE_CITY_SELETED = 120;
    private static final String TAG = CityPickCityActivity.class.getSimpleName();


    private ListView lv_city_piker;
    private CityPickerProListAdapter adapter;

    /**
     * These three fields come from the launching intent and are sent back unchanged with the
     * chosen city; they stay null if the intent had no extras.
     */
    private String provinceCode;
    private String provinceName;
    private String strJs;
    private CityQryRespBean cityQryRespBean;
    /**
     * Filled only by the success handler; created in initData just before the single request, so
     * it starts empty.
     */
    private ArrayList<CityQryRespBean.ICityListBean> listCity;

    private LinearLayout llMainTitleBar;
    private TitleBarView titleBarView;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_city_picker_city;
    }

    @Override
    protected void initGui() {
        findViewByIds();
        initTitle();
    }

    private void initTitle() {
        llMainTitleBar = (LinearLayout) findViewById(R.id.ll_main_title_bar);
        titleBarView = new TitleBarView(activity);
        titleBarView.setLeft01Btn(
                "{im-xiangzuo}",
                23,
                v -> {
                    CityPickCityActivity.this.finish();
                }
        );
        titleBarView.setTitleText("城市选择");
        titleBarView.setTextColor(Color.WHITE);
        if(ScreenUtils.needImmerse()) {
            titleBarView.setImmersion();
            // With immersion the bar grows from 50dp by the status bar height. For example, 50dp
            // at 3x density is 150px, and a 72px status bar makes it 222px.
            llMainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }
        // The alternate background needs the "Love" switch on and then either a non-empty "love"
        // preference or bank number "5500". Every other case uses the normal background.
        if (On_Off.isOn("Love")) {
            String love = SharedPreferencesUtil.getSharePreference(this, "love", "LOVE");
            if (!(TextUtils.isEmpty(love)) || "5500".equals(Constans.getBankNo(activity))) {
                titleBarView.setBgImage(R.drawable.ic_title_nomal_love_icon);
            } else {
                titleBarView.setBgImage(R.drawable.ic_title_nomal_icon);
            }
        } else {
            titleBarView.setBgImage(R.drawable.ic_title_nomal_icon);
        }
        llMainTitleBar.addView(titleBarView.getView());
    }

    public void findViewByIds() {
        lv_city_piker = (ListView) findViewById(R.id.lv_city_piker);
    }

    @Override
    public void initAction() {

    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras the request below still runs, with a null province code.
        if (null != bundle) {
            provinceCode = bundle.getString("provinceCode");
            provinceName = bundle.getString("provinceName");
            strJs = bundle.getString("strJs");
        }
        cityQryRespBean = new CityQryRespBean();
        listCity = new ArrayList<>();
        requestCityList(provinceCode);
    }

    @Override
    public void onClick(View v) {

    }

    private void requestCityList(String strProCode) {
        showProgress("");
        // Query type "2" with this province code and an empty city name, plus version "2.0".
        YTRequestParams params = new YTBaseRequestParams(0);
        // 查询类别
        params.put("cityQryTyp", "2");
        params.put("prvcCd", strProCode);
        //城市名称
        params.put("cityNm", "");
        params.put("version", "2.0");

        // One random key is passed both to the response handler and to post, so the request and
        // its response handling share it.
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/qryCityListg.do"), params, new APPResponseHandler<QryCityListgRespBean>(QryCityListgRespBean.class, key) {

            @Override
            public void onSuccess(QryCityListgRespBean result) {
                hideProgress();
                // A null result only hides the progress; no list and no message appear.
                if (result!=null) {
                    for (int i = 0; i < result.getLIST().size(); i++) {
                        // 跳过地区码与省份码相同的条目
                        if (result.getLIST().get(i).getAreaCd().equals(result.getLIST().get(i).getPrvcCd())) {

                        } else {
                            CityQryRespBean.ICityListBean city = cityQryRespBean.new ICityListBean();
                            city.setCityName(result.getLIST().get(i).getCityNm());
                            city.setCityCode(result.getLIST().get(i).getAreaCd());
                            listCity.add(city);
                        }
                    }

                    // The adapter is created only when at least one city remains; with none, the
                    // list view gets no adapter and shows no rows.
                    if (listCity != null && listCity.size() != 0) {
                        adapter = new CityPickerProListAdapter(CityPickCityActivity.this,listCity);
                        lv_city_piker.setAdapter(adapter);
                        // The adapter calls back MyHandleToDetailBtnClick with a bundle describing
                        // the tapped item.
                        adapter.setHandleToDetailBtnClick(new MyHandleToDetailBtnClick());
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // The error message is shown as a short toast and the progress is hidden; listCity
                // is left as it was.
                ToastTools.showShort(activity, errorMsg);
                hideProgress();
            }
        }, key);
    }

    @Override
    public void finish() {
        super.finish();
    }

    class MyHandleToDetailBtnClick implements CityPickerProListAdapter.HandleToDetailBtnClick{
        @Override
        public void excute(Bundle bundle) {
            // Only bundles whose type is "city" are acted on; any other type leaves the screen
            // open with no result.
            if (bundle.getString("type").equals("city")) {
                Intent intent = new Intent();
                intent.putExtra("cityName", bundle.getString("cityName"));
                intent.putExtra("cityCode", bundle.getString("cityCode"));
                intent.putExtra("provinceName", provinceName);
                intent.putExtra("provinceCode", provinceCode);
                intent.putExtra("strJs", strJs);
                // The choice is stored and the event posted before the result is set, so both
                // happen whether or not the caller reads the result.
                LocactionGdUtil.getInstance(activity).setChooseCity(bundle.getString("cityName"));
                EventBus.getDefault().post(new ViewChangeNotifiEvent("city"));
                // The result is set before finish so that it is delivered to the caller's
                // onActivityResult.
                CityPickCityActivity.this.setResult(RESULTCODE_LIFE_CITY_SELETED, intent);
                CityPickCityActivity.this.finish();
            }
        }
    }
}
