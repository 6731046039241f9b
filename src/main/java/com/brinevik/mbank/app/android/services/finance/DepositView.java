/*
 * Holds the two deposit entry views of the financial layout and lets the host attach a click
 * handler to each; the data, update and clear hooks do nothing.
 */
package com.brinevik.mbank.app.android.services.finance;

import android.app.Activity;
import android.view.View;

import com.brinevik.android.activity.YTFragmentActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.view.BaseView;
import com.brinevik.mbank.app.android.widget.recharge.RechargeView;

public class DepositView extends BaseView {

    private static final String TAG = RechargeView.class.getSimpleName();
    private View ll_step_step_up;
    private View ll_day_day_happy;

    public DepositView(Activity activity) {
        super(activity);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.item_financial_deposit;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        // Both setters below dereference these fields, so they must be called after initView has
        // run.
        ll_day_day_happy = findViewById(R.id.ll_day_day_happy);
        ll_step_step_up = findViewById(R.id.ll_step_step_up);
    }

    /**
     * Replaces any listener set earlier on the step_step_up entry.
     */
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
     * Does nothing unless the host is a YTFragmentActivity; the call is posted to the UI thread,
     * so any thread may call it.
     */
    public void showProgress() {
        if (activity instanceof YTFragmentActivity) {
            activity.runOnUiThread(() -> ((YTFragmentActivity) activity).showProgress(""));
        }
    }

    public void hideProgress() {
        if (activity instanceof YTFragmentActivity) {
            activity.runOnUiThread(() -> ((YTFragmentActivity) activity).hideProgress());
        }
    }

    public void destory() {
    }
}
