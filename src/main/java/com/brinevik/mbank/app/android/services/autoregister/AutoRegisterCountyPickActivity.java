/*
 * Shows the county list that AutoRegisterCityPickActivity fetched, with no network request of its
 * own. It reads the serialized QryCityListgRespBean, strAutoFlag and the city code from the
 * intent, filters the entries by the same area-code and name rules as the city screen, and fills
 * the shared CityPickerProListAdapter. A tap opens AutoRegistrWebSiteActivity with the adapter's
 * bundle plus those values. Result codes from later screens are forwarded and close this screen so
 * the picker chain unwinds.
 */
package com.brinevik.mbank.app.android.services.autoregister;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.brinevik.mbank.app.view.title.na.TitleBarView;

import java.util.ArrayList;

/**
 * 区县选择页面
 */
public class AutoRegisterCountyPickActivity extends YTBaseActivity implements View.OnClickListener {
    private static final String TAG = AutoRegisterCountyPickActivity.class.getSimpleName();
    private Context mContext = this;
    private ListView lv_city_piker;
    private LinearLayout llMainTitleBar;
    private TitleBarView titleBarView;
    private CityPickerProListAdapter adapter;
    private QryCityListgRespBean qryCityListgRespBean;
    private CityQryRespBean cityQryRespBean;
    private ArrayList<CityQryRespBean.ICityListBean> listCity;
    /**
     * Taken directly from the response bean; stays null when no bean arrived, and then nothing is
     * listed.
     */
    private ArrayList<QryCityListgRespBean.IProvinceCodeListBean> countyList;
    /**
     * City code from the "cityCode" extra, forwarded on a tap under the key "Code".
     */
    private String Code;
    private String strAutoFlag;
    public static final int BACK_TO_WEBSITE = 120;
    protected MyApplication myApplication;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_city_picker_city;
    }

    @Override
    protected void initGui() {
        myApplication = (MyApplication) getApplication();
        myApplication.myActivity = this;
        findViewByIds();
        initTitle();
    }

    private void initTitle() {
        llMainTitleBar = findViewById(R.id.ll_main_title_bar);
        titleBarView = new TitleBarView(activity);
        titleBarView.setLeft01Btn("{im-xiangzuo}", 23, v -> finish());
        titleBarView.setTitleText("区县选择");
        titleBarView.setTextColor(Color.WHITE);
        if (ScreenUtils.needImmerse()){
            titleBarView.setImmersion();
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
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Key must match the one AutoRegisterCityPickActivity uses when it puts the response
            // into the bundle.
            qryCityListgRespBean = (QryCityListgRespBean) bundle.getSerializable("qryCityListgRespBean");
            strAutoFlag = bundle.getString("strAutoFlag");
            Code = bundle.getString("cityCode");
        }

        cityQryRespBean = new CityQryRespBean();
        listCity = new ArrayList<>();
        // Must run after listCity is created, because setData adds rows to it.
        setData();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 填充县区列表
     */
    private void setData() {
        if (qryCityListgRespBean != null) {
            countyList = qryCityListgRespBean.getLIST();
        }

        if (countyList != null && countyList.size() > 0) {
                for (int i = 0; i < countyList.size(); i++) {
                    // Entries whose area code equals their province code are skipped, as on the
                    // city screen.
                    if (!countyList.get(i).getAreaCd()
                            .equals(countyList.get(i).getPrvcCd())) {
                        String strCityName = countyList.get(i).getCityNm();
                        // Null, empty or 大连-containing names are dropped; there is no
                        // bank-specific rule here.
                        if (strCityName == null || strCityName.equals("") || strCityName.contains("大连")) {

                        } else {
                            CityQryRespBean.ICityListBean city = cityQryRespBean.new ICityListBean();
                            city.setCityName(countyList.get(i).getCityNm());
                            city.setCityCode(countyList.get(i).getAreaCd());
                            listCity.add(city);
                        }
                    }
                }

                // With no rows left the ListView gets no adapter and stays empty.
                if (listCity == null || listCity.size() == 0) {
                } else {
                    adapter = new CityPickerProListAdapter(this, listCity);
                    lv_city_piker.setAdapter(adapter);
                    adapter.setHandleToDetailBtnClick(new MyHandleToDetailBtnClick());
                    adapter.notifyDataSetChanged();
                }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Same forwarding as the city screen: 2222 and 6666 without data, BACK_TO_WEBSITE with
        // data, then close.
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

    class MyHandleToDetailBtnClick implements CityPickerProListAdapter.HandleToDetailBtnClick {

        @Override
        public void excute(Bundle bundle) {
            // Adds the flag, the city code received from the previous screen and countyFlag "0" to
            // the tapped row's bundle.
            bundle.putString("strAutoFlag", strAutoFlag);
            bundle.putString("Code", Code);
            bundle.putString("countyFlag", "0");
            transActivity(mContext, AutoRegistrWebSiteActivity.class, bundle);
        }
    }
}
