/*
 * Shows the outcome of a card application from the extras "id", "pan" and "strCurrentFlag": the
 * masked card id, the pan as the linked physical card and a card-type label. A two-page banner
 * pager is sized to the screen width at two-thirds height, and its pages are prebuilt views that
 * MyPagerAdapter attaches and detaches. The ensure button opens HceApplyListActivity with "from"
 * set to "success". Result codes 2222, 6666 and TO_HCE_APPLY from child screens are passed up and
 * the screen finishes.
 */
package com.brinevik.mbank.app.android.services.hce.service.applycard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elvitro.ScreenUtils;

import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.services.hce.customwidget.DepthPageTransformer;
import com.brinevik.mbank.app.android.services.hce.customwidget.ViewPagerCompat;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.view.title.na.TitleBarView;
import com.brinevik.utils.CommonUtils.DensityUtil;

import java.util.ArrayList;

public class HceApplySuccessActivity extends YTBaseActivity implements View.OnClickListener {

    private Context mContext = this;
    private Button bt_ensure;
    /**
     * Same value as the submit screen's code, and handled the same way in onActivityResult.
     */
    public static final int TO_HCE_APPLY = 123;
    private TextView tv_account;
    private String strEntityAccout;//实体卡号
    private String cardId;
    private TextView tv_bank_name_type;
    private String strCurrentFlag;
    private TextView tv_account_entity;
    private ViewPagerCompat mViewPager;
    private ArrayList<View> viewList;
    /**
     * The pager gets one page per drawable in this array.
     */
    private int[] pagerResouceId = {R.drawable.hce_apply_success_banner_1, R.drawable.hce_apply_success_banner_2};
    private TitleBarView titleBarView;
    private LinearLayout llMainTitleBar;
    protected MyApplication myApplication;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_hce_apply_success;
    }

    @Override
    protected void initGui() {
        myApplication = (MyApplication) getApplication();
        myApplication.myActivity = this;
        initTitle();
    }

    @Override
    public void initAction() {
        // findViewByIds must run before the listener and pager setup below, which use the views it
        // finds.
        initView();
        findViewByIds();
        bt_ensure.setOnClickListener(this);
        // A true first argument makes the pager draw pages in reverse order for the transformer.
        mViewPager.setPageTransformer(true, new DepthPageTransformer());
        viewList = new ArrayList<>();
        for (int i = 0; i < pagerResouceId.length; i++) {
            // The page is inflated with no parent so that the adapter can add it to the pager
            // later.
            View view = LayoutInflater.from(this).inflate(R.layout.item_applysuc, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.item_applysuc);
            imageView.setImageResource(pagerResouceId[i]);
            viewList.add(view);
        }
        mViewPager.setAdapter(new MyPagerAdapter());
    }

    public void findViewByIds() {
        bt_ensure = (Button)findViewById(R.id.bt_ensure);
        tv_account = (TextView)findViewById(R.id.tv_account);
        tv_account_entity = (TextView)findViewById(R.id.tv_account_entity);
        tv_bank_name_type = (TextView)findViewById(R.id.tv_bank_name_type);
        mViewPager = (ViewPagerCompat) findViewById(R.id.vp_apply_suc);
        // The pager is as wide as the screen and two-thirds as tall, e.g. a 1080px-wide screen
        // gives 1080 by 720.
        ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
        int screenWidth = DensityUtil.getScreenWidthPx(this);
        double dWeight = (double)screenWidth;
        double dHeight = (double) screenWidth * 2 / 3;
        params.height = (int) dHeight;
        params.width = (int) dWeight;
        mViewPager.setLayoutParams(params);
    }

    @Override
    public void initData() {
        // Without extras the texts keep whatever the layout defines.
        Bundle extras = getIntent().getExtras();
        if (extras!=null) {
            cardId = extras.getString("id");
            strEntityAccout = extras.getString("pan");
            strCurrentFlag = extras.getString("strCurrentFlag");
            // The card id is shown masked, while the pan is shown in full inside the physical-card
            // text.
            tv_account.setText(NetUtil.coverAccountNumber(activity, cardId));
            tv_account_entity.setText("（实体卡 " + strEntityAccout + ")");
            // Flag "0" shows the savings-card label and "1" the credit-card label; any other value
            // leaves the layout text.
            if (!Common.isNullOrEmpty(strCurrentFlag)) {
                if (strCurrentFlag.equals("0")) {
                    tv_bank_name_type.setText("储蓄卡");
                } else if (strCurrentFlag.equals("1")) {
                    tv_bank_name_type.setText("信用卡");
                }
            }
        }
    }

    // 初始化标题
    private void initTitle() {
        llMainTitleBar = (LinearLayout) findViewById(R.id.ll_main_title_bar);
        titleBarView = new TitleBarView(activity);
        // The left title button closes the screen; with immersion the bar height is 50dp plus the
        // status bar height.
        titleBarView.setLeft01Btn("{im-xiangzuo}", 23, v -> {
            finish();
        });
        titleBarView.setTitleText("云闪付");
        titleBarView.setTextColor(Color.WHITE);
        // 设置沉浸
        if (ScreenUtils.needImmerse()) {
            titleBarView.setImmersion();
            llMainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50f, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }
        titleBarView.setBgImage(R.drawable.ic_title_nomal_icon);

        llMainTitleBar.addView(titleBarView.getView());
    }

    private void initView() {


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
        case R.id.bt_ensure:
            Bundle bundle = new Bundle();
            // Tells HceApplyListActivity that it was opened from this screen.
            bundle.putString("from","success");
            transActivity(mContext,HceApplyListActivity.class,bundle);
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these three result codes are passed up; any other code keeps the screen open.
        if (resultCode == 2222) {
            setResult(2222);
            finish();
        } else if (resultCode == 6666) {
            setResult(resultCode);
            finish();
        } else if (resultCode == TO_HCE_APPLY) {
            setResult(resultCode);
            finish();
        }
    }

    /**
     * Serves the prebuilt views in viewList, so each page's key object is its view and
     * isViewFromObject compares identity. destroyItem only detaches the view, which stays in
     * viewList and is added again when the page returns.
     */
    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = viewList.get(position);
            container.addView(view);
            return view;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView((View) object);
        }

    }
}
