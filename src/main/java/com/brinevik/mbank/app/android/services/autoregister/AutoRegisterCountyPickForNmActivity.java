/*
 * Lists county-level organisations returned by base/qryOrgAddr.do, which
 * AutoRegisterCityPickActivity requested for bank number "1990". It reads the serialized
 * QryCountyListgRespBean and strAutoFlag from the intent and shows the entries unfiltered through
 * CountyListAdapter. A row tap opens AutoRegistrWebSiteActivity with that entry's ORG_ID as the
 * city code and isNew "1". Result codes from later screens are forwarded and close this screen, as
 * on the other pickers.
 */
package com.brinevik.mbank.app.android.services.autoregister;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.elvitro.ScreenUtils;

import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.adapter.CountyListAdapter;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.bean.QryCountyListgRespBean;
import com.brinevik.mbank.app.view.title.na.TitleBarView;

import java.util.ArrayList;

/**
 * 区县选择页面
 */
public class AutoRegisterCountyPickForNmActivity extends YTBaseActivity {
    private Activity activity = this;
    private Context mContext = this;
    private ListView lv_city_piker;
    private LinearLayout llMainTitleBar;
    private TitleBarView titleBarView;
    private CountyListAdapter adapter;
    private QryCountyListgRespBean qryCountyListgRespBean;
    private ArrayList<QryCountyListgRespBean.CountyBean> countyList;
    private String strAutoFlag;
    public static final int BACK_TO_WEBSITE = 120;
    protected MyApplication myApplication;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_city_picker_city_for_nm;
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
            qryCountyListgRespBean = (QryCountyListgRespBean) bundle.getSerializable("qryCountyListgRespBean");
            strAutoFlag = bundle.getString("strAutoFlag");
        }

        // Logs the flag received from the intent, which may be null.
        Logs.d("Auto11", strAutoFlag);
        countyList = new ArrayList<>();
        if (qryCountyListgRespBean != null) {
            // Replaces the empty list with the response's LIST field, which may be null; the check
            // below covers that.
            countyList = qryCountyListgRespBean.LIST;
        }
        // With a null or empty list, no adapter or click listener is set and the screen stays
        // blank.
        if (countyList != null && countyList.size() > 0) {
            adapter = new CountyListAdapter(activity);
            if (countyList != null) {
                adapter.setItems(countyList);
            }
            lv_city_piker.setAdapter(adapter);
            Logs.d("Auto1", "ok1");

            // The position indexes countyList, the same list given to the adapter, so a tapped row
            // maps to its own entry.
            lv_city_piker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Bundle bundle = new Bundle();
                    bundle.putString("strAutoFlag", strAutoFlag);
                    // The organisation id is sent under "cityCode", the key the website screen
                    // also gets from the other pickers.
                    bundle.putString("cityCode", countyList.get(position).ORG_ID);
                    bundle.putString("isNew", "1");
                    transActivity(mContext, AutoRegistrWebSiteActivity.class, bundle);
                }

            });
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2222 and 6666 are passed up without data and BACK_TO_WEBSITE with its data; other codes
        // keep this screen open.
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
}
