/*
 * Lists the provinces a user can pick from and opens AutoRegisterCityPickActivity for the chosen
 * one. initGui finds the list and registers this activity as its item-click listener before
 * building the title bar. initData builds seven fixed province entries, keeps the subset that
 * matches the bank number from Constans.getBankNo, and hands it to ShengPickerProListAdapter. The
 * chosen entry's code is passed on in a Bundle. onActivityResult relays three result codes to this
 * screen's own caller and finishes each time.
 */
package com.brinevik.mbank.app.android.services.autoregister;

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
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.adapter.ShengPickerProListAdapter;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.bean.ShengPickerBean;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.view.title.na.TitleBarView;

import java.util.ArrayList;

/**
 * 填写开户信息省份
 *
 */
public class AutoRegisterShengPickActivity extends YTBaseActivity implements AdapterView.OnItemClickListener {

    /**
     * A child that finishes with this code has its data Intent passed back unchanged.
     * AutoRegistrSecondWebSiteActivity declares the same value and relays it the same way.
     */
    public static final int BACK_TO_WEBSITE = 120;
    private static final String TAG = AutoRegisterShengPickActivity
            .class.getSimpleName();

    private Context mContext = this;

    protected MyApplication myApplication;

    private ListView lv_sheng_piker;

    /**
     * Entries are shown in the order they are added, so list positions match indices in this list.
     */
    private ArrayList<ShengPickerBean> proCity;

    /**
     * Also the source for getItem in onItemClick, so a tapped row maps back to its proCity entry.
     */
    private ShengPickerProListAdapter adapter;
    @Override
    protected int getContentLayout() {
        return R.layout.activity_sheng_picker_sheng;
    }

    @Override
    protected void initGui() {
        myApplication = (MyApplication) getApplication();
        myApplication.myActivity = this;
        // initData later sets the adapter on the list found here, so it relies on this lookup
        // having run first.
        findViewByIds();
        initTitle();

    }
    private TitleBarView titleBarView;
    private LinearLayout llMainTitleBar;

    private void initTitle() {
        llMainTitleBar = (LinearLayout) findViewById(R.id.ll_main_title_bar);
        titleBarView = new TitleBarView(activity);
        titleBarView.setLeft01Btn("{im-xiangzuo}", 23, v -> finish());
        titleBarView.setTitleText("省份选择");
        titleBarView.setTextColor(Color.WHITE);
        if (ScreenUtils.needImmerse()) {
            titleBarView.setImmersion();
            llMainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50.0F,
                    (activity.getResources())) + ScreenUtils.getStatusBarHeight(activity);

        }
        titleBarView.setBgImage(R.drawable.ic_title_nomal_icon);
        llMainTitleBar.addView(titleBarView.getView());

    }

    @Override
    public void initAction() {

    }

    public void findViewByIds() {
        lv_sheng_piker = (ListView) findViewById(R.id.lv_sheng_piker);
        lv_sheng_piker.setOnItemClickListener(this);
    }

    @Override
    public void initData() {

        proCity = new ArrayList<ShengPickerBean>();
        ShengPickerBean proBean1 = new ShengPickerBean();
        proBean1.setProName("河北省");
        proBean1.setProCode("130");

        ShengPickerBean proBean2 = new ShengPickerBean();
        proBean2.setProName("山东省");
        proBean2.setProCode("370");

        ShengPickerBean proBean3 = new ShengPickerBean();
        proBean3.setProName("河南省");
        proBean3.setProCode("410");

        ShengPickerBean proBean4 = new ShengPickerBean();
        proBean4.setProName("新疆");
        proBean4.setProCode("650");

        ShengPickerBean proBean5 = new ShengPickerBean();
        proBean5.setProName("浙江省");
        proBean5.setProCode("330");

        ShengPickerBean proBean6 = new ShengPickerBean();
        proBean6.setProName("江苏省");
        proBean6.setProCode("320");

        ShengPickerBean proBean7 = new ShengPickerBean();
        proBean7.setProName("安徽省");
        proBean7.setProCode("340");


        // Each known bank number selects a fixed subset. For example, "9507" shows 河北省, 河南省 and 新疆
        // in that order. Any other bank number leaves proCity empty, and the list shows no rows.
        if (Constans.getBankNo(activity).equals("4510")) {
            proCity.add(proBean1);
            proCity.add(proBean2);
        } else if (Constans.getBankNo(activity).equals("9507")) {
            proCity.add(proBean1);
            proCity.add(proBean3);
            proCity.add(proBean4);

        } else if (Constans.getBankNo(activity).equals("9200")) {
            proCity.add(proBean5);
            proCity.add(proBean6);
            proCity.add(proBean7);
        }

        adapter = new ShengPickerProListAdapter(mContext, proCity);
        lv_sheng_piker.setAdapter(adapter);

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Pass the finishing result codes back down the activity stack
        if (resultCode == 2222) {
            setResult(2222);
            finish();
        }
        else if (resultCode == 6666) {
            setResult(resultCode);
            finish();
        }
        else if (resultCode == BACK_TO_WEBSITE) {
            setResult(resultCode, data);
            finish();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

        // Because the adapter was built from proCity, pos indexes straight into that list.
        ShengPickerBean bean = (ShengPickerBean) adapter.getItem(pos);

        Bundle bundle = new Bundle();
        // Only the province code is passed on, under the key "code". The province name is not
        // sent.
        bundle.putString("code", bean.getProCode());
        transActivity(mContext, AutoRegisterCityPickActivity.class, bundle);
    }
}
