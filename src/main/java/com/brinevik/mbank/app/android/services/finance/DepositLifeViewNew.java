/*
 * Lays out two deposit entry tiles with images, lets the host attach a click handler to each, and
 * lets it hide the day_day_happy tile through ifvis. initData sizes both images to the screen
 * width minus 30 dp, keeping a 533:188 shape. It reads iv_0 and iv_1, so initView must run first.
 */
package com.brinevik.mbank.app.android.services.finance;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinevik.android.activity.YTFragmentActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.view.BaseView;
import com.brinevik.mbank.app.android.widget.recharge.RechargeView;
import com.brinevik.utils.CommonUtils.DensityUtil;

public class DepositLifeViewNew extends BaseView {

    private static final String TAG = RechargeView.class.getSimpleName();
    private View ll_step_step_up;
    private View ll_day_day_happy;
    private ImageView iv_0;
    private ImageView iv_1;

    public DepositLifeViewNew(Activity activity) {
        super(activity);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.item_life_deposit_new;
    }

    @Override
    protected void initData() {
        int screenWidth = DensityUtil.getScreenWidthPx(activity);
        // For example, on a 1080 px screen where dip2px turns 30 dp into 90 px, the width is 990
        // px and the height is 990 * 188 / 533 = 349 px after integer division.
        int imgWidth = screenWidth - DensityUtil.dip2px(activity, 30);
        int imgHeight = imgWidth * 188 / 533;
        // Both images get the same dimensions; the layout params are changed in place and set back
        // so the view lays out again.
        ViewGroup.LayoutParams params_0 = iv_0.getLayoutParams();
        params_0.height = imgHeight;
        params_0.width = imgWidth;
        iv_0.setLayoutParams(params_0);
        ViewGroup.LayoutParams params_1 = iv_1.getLayoutParams();
        params_1.height = imgHeight;
        params_1.width = imgWidth;
        iv_1.setLayoutParams(params_1);
    }

    @Override
    protected void initView() {
        ll_day_day_happy = findViewById(R.id.ll_day_day_happy);
        ll_step_step_up = findViewById(R.id.ll_step_step_up);
        iv_0 = (ImageView) findViewById(R.id.iv_0);
        iv_1 = (ImageView) findViewById(R.id.iv_1);
    }

    public void setToStepStepUpBtn(View.OnClickListener onClickListener) {
        ll_step_step_up.setOnClickListener(onClickListener);
    }

    public void setToDayDayHappyBtn(View.OnClickListener onClickListener) {
        ll_day_day_happy.setOnClickListener(onClickListener);
    }

    // 更新模块
    public void updateMode() {

    }

    // 清除模块
    public void clearMode() {
    }

    @Override
    protected void initAction() {

    }

    /**
     * true shows the day_day_happy entry and false removes it from the layout with GONE; the
     * step_step_up entry is not affected.
     */
    public void ifvis(boolean ifvis){
        if(ifvis){
            ll_day_day_happy.setVisibility(View.VISIBLE);
        }else{
            ll_day_day_happy.setVisibility(View.GONE);
        }
    }

    /**
     * Both progress helpers act only when the host is a YTFragmentActivity, and they post to the
     * UI thread, so any thread may call them.
     */
    public void showProgress(){
        if(activity instanceof YTFragmentActivity){
            activity.runOnUiThread( () -> ((YTFragmentActivity)activity).showProgress(""));
        }
    }
    public void hideProgress(){
        if(activity instanceof YTFragmentActivity){
            activity.runOnUiThread( () -> ((YTFragmentActivity)activity).hideProgress());
        }
    }

    public void destory() {
    }
}
