/*
 * A full-screen popup that shows the pay code enlarged, either as a QR code with the app icon or
 * as a Code 128 barcode with its grouped digits, rotated 90 degrees. The constructor inflates the
 * layout, makes a tap anywhere on it dismiss the popup, draws the code and configures the window.
 * setCode redraws the popup when the owner generates a new code, and show centers it over the
 * activity's decor view.
 */
package com.solvetec.froadsqbk.base.libs.modules.codeonpay.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvetec.froadsqbk.base.libs.utils.AppResources;
import com.solvetec.froadsqbk.base.libs.utils.DisplayUtils;
import com.solvetec.froadsqbk.base.libs.utils.QrBitmapUtils;
import com.solvetec.froadsqbk.base.libs.views.BaseActivity;
import com.solvetec.froadsqbk.sdk.R;
import com.google.zxing.WriterException;

public class EnlargeCodePopup extends PopupWindow {
    
    /**
     * The values accepted for type. Any value other than TYPE_QRCODE is drawn as a barcode.
     */
    public static final int TYPE_BARCODE   = 0;
    public static final int TYPE_QRCODE   = 1;
    
    public int type = TYPE_BARCODE;
    public String code;
    
    private BaseActivity activity;
    private ImageView codeImage;
    private TextView barCodeText;
    private LinearLayout enlargeLayout;
    
    public EnlargeCodePopup(BaseActivity act, int type, String code) {
        
        this.activity = act;
        this.type = type;
        this.code = code;
        
        //渲染内容布局 
        LayoutInflater layoutInflater = (LayoutInflater)act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.sq_code_on_pay_enlarge_pop, null);
        setContentView(layout);
        codeImage = (ImageView)layout.findViewById(R.id.code_on_pay_code_img);
        barCodeText = (TextView) layout.findViewById(R.id.code_on_pay_bar_code_txt);
        enlargeLayout = (LinearLayout)layout.findViewById(R.id.code_on_pay_enlarge_layout);
        enlargeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });
        
        updateCodeView();
        
        //设置窗口属性
        setupPopup();
    }
    
    /**
     * Groups the digits with spaces after every four characters when the code is longer than 20,
     * matching the main screen. The length check reads the code field, which is the same string
     * passed in by updateCodeView.
     */
    private String formatCode(String code){
      StringBuffer buffer = new StringBuffer(code);
      if (this.code.length() > 20) {
        buffer.insert(4, " ");
        buffer.insert(9, " ");
        buffer.insert(14, " ");
        buffer.insert(19, " ");
      }
      return buffer.toString();
    }
    
    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void updateCodeView() {
        // A QR code is drawn as a square as wide as the screen, and its text label is hidden. A
        // barcode is drawn as long as the screen height and half the width tall. The layout is
        // then rotated 90 degrees so the bars run along the long side. For example, a 1080×1920
        // screen gives a 1920×540 barcode.
        int screenWidth = Math.abs(DisplayUtils.getScreenWidth(activity));
        int screenHeight = Math.abs(DisplayUtils.getScreenHeight(activity));
        if(type == EnlargeCodePopup.TYPE_QRCODE){  
          int picId = AppResources.getAppIconResId(activity);
          Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), picId);
          codeImage.setImageBitmap(QrBitmapUtils.createQrCodeWithLogo(code, bitmap, screenWidth, screenWidth));
          barCodeText.setVisibility(View.GONE);
        } else {
          try {
            codeImage.setImageBitmap(QrBitmapUtils.createCode128Bitmap(code, screenHeight, screenWidth / 2));
          } catch (WriterException e) {
            e.printStackTrace();
          }
          barCodeText.setText(formatCode(code));
          enlargeLayout.setRotation(90);
          barCodeText.setVisibility(View.VISIBLE);
        }
    }


    /**
     * A background drawable is set together with focusable and outside-touchable so outside
     * touches and the back key can dismiss the popup. The popup fills the screen in both
     * dimensions.
     */
    private void setupPopup() { 
        //必须设置  
        this.setTouchable(true);
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable()); 
        this.setOutsideTouchable(true);  
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }
    
    /**
     * Replaces the code and redraws it in place without reopening the popup.
     */
    public void setCode(String code) {
        this.code = code;
        updateCodeView();
    }
    
    public void show() {
        // Anchored to the activity's decor view so it can appear over any content.
        this.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

}
