/*
 * Shows a payment code passed in the intent extras, both as text and as a one-dimensional barcode,
 * behind a fraud warning that the user dismisses with a button. initGui finds the views and sizes
 * them from the screen dimensions, storing the barcode image size in two fields. initData then
 * reads the "qrCode" extra and draws the barcode at that stored size, so it depends on initGui
 * having run first. Pressing the confirm button hides the tips panel and reveals the code panel.
 */
package com.brinevik.mbank.app.android.services.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.common.zxing.utils.BarcodeCreateUtil;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.utils.CommonUtils.DensityUtil;

public class QrCodePaymentCodeShowQrCodeActivity extends YTBaseActivity implements
        View.OnClickListener {
    private static final String TAG = QrCodePaymentCodeShowQrCodeActivity.class.getSimpleName();
    private ImageView iv_one;
    private TextView tv_qrCode;
    private String strQrCode;
    private Button bt_ensure;
    private ImageView iv_tips;
    private LinearLayout ll_tips;
    private TextView tv_tips;
    private LinearLayout ll_qrCode;
    // 用来记录二维码大小
    private int qrOneCodeIvHeight, qrOneCodeIvWidth;
    private Context mContext = QrCodePaymentCodeShowQrCodeActivity.this;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_qrcode_payment_show_code;
    }

    @Override
    protected void initGui() {
        findViewByIds();
        reSetUI();
    }

    public void findViewByIds() {
        this.bt_ensure = (Button) findViewById(R.id.bt_ensure);
        this.iv_tips = (ImageView) findViewById(R.id.iv_tips);
        this.ll_tips = (LinearLayout) findViewById(R.id.ll_tips);
        this.tv_tips = (TextView) findViewById(R.id.tv_tips);
        this.ll_qrCode = (LinearLayout) findViewById(R.id.ll_qrCode);
        this.iv_one = (ImageView) findViewById(R.id.iv_one);
        this.tv_qrCode = (TextView) findViewById(R.id.tv_qrCode);
    }


    /**
     * 重新设置控件大小
     */
    public void reSetUI() {
        // 宽高适配
        int width = DensityUtil.getScreenWidthPx(this);
        int height = DensityUtil.getScreenHeightPx(this);

        // tvTips 文本显示宽度
        ViewGroup.LayoutParams paramsTvTips = tv_tips.getLayoutParams();
        // Widths are fractions of the screen width in pixels. For example, on a 1080 px wide
        // screen the tips text gets 648 px, and the button and barcode get 864 px each.
        paramsTvTips.width = (int) (width * 0.6);
        tv_tips.setLayoutParams(paramsTvTips);

        // 按钮大小
        ViewGroup.LayoutParams paramsBtnTips = bt_ensure.getLayoutParams();
        paramsBtnTips.width = (int) (width * 0.8);
        // Button height is a fixed 50 dp converted to pixels, so it does not scale with the
        // screen.
        paramsBtnTips.height = DensityUtil.dip2px(mContext, 50);
        bt_ensure.setLayoutParams(paramsBtnTips);

        // 二维码大小
        ViewGroup.LayoutParams paramsIvOne = iv_one.getLayoutParams();
        qrOneCodeIvWidth = (int) (width * 0.8);
        // The barcode box takes 60% of the screen height, for example 1152 px on a 1920 px tall
        // screen. These stored values are later passed as the bitmap size in initData.
        qrOneCodeIvHeight = (int) (height * 0.6);
        paramsIvOne.width = qrOneCodeIvWidth;
        paramsIvOne.height = qrOneCodeIvHeight;
        iv_one.setLayoutParams(paramsIvOne);
    }

    @Override
    public void initAction() {
        bt_ensure.setOnClickListener(this);
    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            strQrCode = bundle.getString("qrCode");
            tv_qrCode.setText(strQrCode);
        }
        tv_tips.setText("付款码数字仅用于支付时向商家出示，请勿发给他人，以防诈骗。");
        // With no extras, or an empty "qrCode" value, no barcode is drawn. The warning text is set
        // in either case.
        if (!Common.isNullOrEmpty(strQrCode)) {
            //生成一维码
            updateQrCodeView(qrOneCodeIvWidth, qrOneCodeIvHeight, strQrCode);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.bt_ensure:
                // The warning panel is removed from layout and the code panel is shown; nothing in
                // this class reverses the swap.
                ll_tips.setVisibility(View.GONE);
                ll_qrCode.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 生成一维码
     */
    private void updateQrCodeView(int width, int height, String strQrCode) {
        try {
            // The bitmap is generated at exactly the ImageView size. If encoding throws, the
            // exception is only printed, and a null bitmap also leaves the image view unchanged.
            Bitmap bitmapOne = BarcodeCreateUtil.createOneDCode(strQrCode, width, height);
            if (bitmapOne != null) {
                iv_one.setImageBitmap(bitmapOne);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
}
