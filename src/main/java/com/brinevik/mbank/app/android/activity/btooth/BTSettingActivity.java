/*
 * Shows a Bluetooth key management screen with a title bar and a key data button. The manufacturer
 * label is filled at start from BTConstans. The button asks FTBluetoothManager.getKeyData for the
 * key's data using a fixed identifier string. The returned serial number and PIN retry count are
 * written into the screen and the start and end time labels are cleared.
 */
package com.brinevik.mbank.app.android.activity.btooth;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elvitro.ScreenUtils;

import com.joanzapata.iconify.widget.IconTextView;
import com.rennobex.device.BTConstans;
import com.rennobex.device.entity.BTBean;
import com.rennobex.device.key.BTCallback;
import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.utils.config.authentication.bluetoothapi.FTBluetoothManager;
import com.brinevik.mbank.app.view.title.na.TitleBarView;

public class BTSettingActivity extends YTBaseActivity implements View.OnClickListener {

    private LinearLayout llMainTitleBar;
    private TextView tvManufacturerTitle, tvSerialNumberTitle, tvSurplusTimeTitle, tvStartTimeTitle, tvEndTimeTitle,
              tvChangePwd;
    private TextView tvManufacturer, tvSerialNumber, tvSurplusTime, tvStartTime, tvEndTime;
    private IconTextView tvToRight;
    private TitleBarView titleBarView;
    private BTBean btBean;


    @Override
    protected int getContentLayout() {
        return R.layout.activity_bt_setting;
    }

    @Override
    protected void initGui() {
        llMainTitleBar = findViewById(R.id.ll_main_title_bar);
        tvManufacturerTitle = findViewById(R.id.tv_manufacturer_title);
        tvSerialNumberTitle = findViewById(R.id.tv_serial_number_title);
        tvSurplusTimeTitle = findViewById(R.id.tv_surplus_time_title);
        tvStartTimeTitle = findViewById(R.id.tv_start_time_title);
        tvEndTimeTitle = findViewById(R.id.tv_end_time_title);
        tvManufacturer = findViewById(R.id.tv_manufacturer);
        tvSerialNumber = findViewById(R.id.tv_serial_number);
        tvSurplusTime = findViewById(R.id.tv_surplus_time);
        tvStartTime = findViewById(R.id.tv_start_time);
        tvEndTime = findViewById(R.id.tv_end_time);
        tvChangePwd = findViewById(R.id.tv_change_pwd);
        tvToRight = findViewById(R.id.tv_to_right);
        initTitle();
    }

    @Override
    protected void initAction() {
        findViewById(R.id.btn_keydata).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Only the manufacturer is filled at start; the other values appear after the key data
        // button is pressed.
        tvManufacturer.setText(BTConstans.BT_MANUFACTURER);
    }

    private void initTitle() {
        llMainTitleBar = findViewById(R.id.ll_main_title_bar);
        titleBarView = new TitleBarView(activity);
        titleBarView.setLeft01Btn("{im-xiangzuo}", 23, v -> finish());
        titleBarView.setTitleText("蓝牙KEY管理");
        titleBarView.setTextColor(Color.WHITE);
        if (ScreenUtils.needImmerse()) {
            titleBarView.setImmersion();
            // In immersive mode the bar height is 50dp plus the status bar height, matching the
            // title setup used on the change-PIN screen.
            llMainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50.0F, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }
        titleBarView.setBgImage(com.brinevik.mbank.app.R.drawable.ic_title_nomal_icon);
        llMainTitleBar.addView(titleBarView.getView());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_keydata:
                inquireKeySet();
                break;
        }
    }

    private void inquireKeySet() {
        FTBluetoothManager.getInstance().getKeyData(activity, "653649400000021", new BTCallback<BTBean>() {
            @Override
            public void onCallBack(String resultStr, BTBean result) {
                // A null result leaves every label unchanged. A non-null one writes the PIN retry
                // count into both the surplus time view and the change password view.
                if (result != null) {
                    tvSerialNumber.setText(result.getSn());
                    tvSurplusTime.setText(result.getPinRetryTImes());
                    tvChangePwd.setText(result.getPinRetryTImes());
                    tvStartTime.setText("");
                    tvEndTime.setText("");
                }
            }

            @Override
            public void onFailed() {

            }

            @Override
            public void onProgress(int showCode, String showMsg) {
                // The progress dialog shows each message the key reports while the query runs.
                showProgress(showMsg);
            }
        });
    }
}
