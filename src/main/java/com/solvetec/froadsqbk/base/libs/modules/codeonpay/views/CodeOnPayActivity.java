/*
 * Shows the current pay code both as a QR image and as a Code 128 barcode, drawn from the
 * inherited mQRPayCode whenever the base activity calls onPayCodeGenerated, and then arms the base
 * class's refresh timer. Before any overlay opens (more menu, card-type selector, enlarged code,
 * password dialog), onPayCodeCleared closes the password dialog and the enlarged popup.
 * startPayOrder opens a six-digit password dialog whose secure keyboard encodes the PIN,
 * RSA-encrypts it and sends it as request 10013; the close button can cancel the order with
 * request 10014. The scan button asks for camera permission, opens the scanner with request code
 * 100, and hands its result to the top main-content handler. Screen brightness is raised on resume
 * and restored on pause.
 */
package com.solvetec.froadsqbk.base.libs.modules.codeonpay.views;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.database.PreferenceStore;
import com.solvetec.froadsqbk.base.libs.managers.dialog.action.ActionDialog;
import com.solvetec.froadsqbk.base.libs.modules.encrypt.RSAEncrypt;
import com.solvetec.froadsqbk.base.libs.utils.AppResources;
import com.solvetec.froadsqbk.base.libs.utils.DisplayUtils;
import com.solvetec.froadsqbk.base.libs.utils.MiscUtils;
import com.solvetec.froadsqbk.base.libs.utils.QrBitmapUtils;
import com.solvetec.froadsqbk.base.libs.utils.SqAlertDialog;
import com.solvetec.froadsqbk.base.libs.utils.SqProgressBar;
import com.solvetec.froadsqbk.base.libs.utils.StringUtils;
import com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity;
import com.solvetec.froadsqbk.base.libs.views.UIHandlerManger;
import com.solvetec.froadsqbk.base.libs.widgets.CustomDialog;
import com.solvetec.froadsqbk.base.libs.widgets.SectionsInputLayout;
import com.solvetec.froadsqbk.base.libs.widgets.SectionsLayout;
import com.solvetec.froadsqbk.keyboard.SolvetecKeyboard;
import com.solvetec.froadsqbk.keyboard.PswdEntity;
import com.solvetec.froadsqbk.keyboard.PswdKeyboard;
import com.solvetec.froadsqbk.keyboard.PswdKeyboardWindow;
import com.solvetec.froadsqbk.permission2.PermissionManager;
import com.solvetec.froadsqbk.permission2.RationaleCallback;
import com.solvetec.froadsqbk.permission2.RequestListener;
import com.solvetec.froadsqbk.sdk.R;
import com.google.zxing.WriterException;
import com.solvetec.froadsqbk.zxing.activity.MipcaActivityCapture;

import org.json.JSONException;
import org.json.JSONObject;

public class CodeOnPayActivity extends AbsCodeOnPayActivity implements OnClickListener {

  /**
   * Log tag used by every SQLog call in this activity.
   */
  private static final String TAG17 = CodeOnPayActivity.class
      .getSimpleName();
  
  private ImageView barcodeImage;
  private ImageView qrcodeImage;
  private SectionsLayout  barCodeText;
  private TextView  refreshText;
  
  private ImageButton refreshButton;
  private RelativeLayout refreshLayout;
  private SqAlertDialog alertDialog;
  
  private LinearLayout payTypeLayout;
  private TextView     payTypeText;
  private ImageView  payTypeIcon;
  private ImageView   guideImage;
  
  private ImageButton scanButton;
  private ImageButton backButton;
  private ImageButton moreButton;
  
  private SqProgressBar  progressBar;
  
  private CodeOnPaySettingPopWindow moreMenu;
  private CodeOnPayTypePopWindow cardTypeSelector;
  private EnlargeCodePopup enlargePopup;
  private CustomDialog passwordDialog;
  
  /**
   * System brightness read in saveBrightnessAndMax and written back in onPause; it keeps its
   * earlier value (initially 0) if the setting cannot be read.
   */
  private int originalBrightness=0;
  
  /**
   * At most one keyboard window exists: showKeyBorad dismisses any previous one, and both the OK
   * and cancel listeners dismiss it and null this field.
   */
  private PswdKeyboardWindow keyboard = null;
  /**
   * Turns the keyboard's PswdEntity into a PIN string before RSA encryption in the OK listener.
   */
  private SolvetecKeyboard  keyboardEncoder= new SolvetecKeyboard();
  
  /**
   * The guide has two steps, tracked in the view tag. "click" means the first tip is showing, and
   * a tap swaps in tip2 and sets "clicked". The next tap hides the guide and stores the flag that
   * makes updateGuide hide it later. Each call resets the tag to "click".
   */
  private void setGuideVisibility(int visibility){
    guideImage.setVisibility(visibility);
    guideImage.setTag("click");
    guideImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if("click".equals(view.getTag())){
          guideImage.setImageResource(
              R.drawable.sq_code_on_pay_tip2);
          guideImage.setTag("clicked");
        }else {
          guideImage.setVisibility(View.GONE);
          PreferenceStore.setPayUserGuide(true);
        }
      }
    });
  }
  
  /**
   * true shows the pressed icon and disables the refresh layout, so repeated taps are ignored
   * while a new code is requested. false restores the normal icon, text and enabled state after a
   * 1000 ms delay.
   */
  private void setRefreshing(boolean onRefreshing) {
    
    if (onRefreshing) {
      refreshButton
          .setImageResource(R.drawable.sq_code_on_pay_refresh_pressed);
      refreshLayout.setEnabled(false);
      String text = getResources().getString(R.string.sqsdk_code_on_pay_refreshed_description);
      refreshText.setText(text);
    } else {
      // The Handler is bound to the calling thread's looper. Here that is the UI thread, because
      // onPayCodeGenerated calls this with false.
      Handler handler = new Handler();
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          refreshButton
              .setImageResource(R.drawable.sq_code_on_pay_refresh_normal);
          refreshLayout.setEnabled(true);
          String text = getResources().getString(R.string.sqsdk_code_on_pay_refresh_description);
          refreshText.setText(text);
        }
      }, 1000);
      
    }
  }

  /**
   * Does nothing while there is no code. Otherwise it closes the password dialog and any earlier
   * enlarged popup, then opens a new one of the given type (TYPE_BARCODE or TYPE_QRCODE).
   */
  private void showEnlargeCode(int type) {  
    if (StringUtils.isEmpty(mQRPayCode))
      return;
    
    onPayCodeCleared();

    enlargePopup = new EnlargeCodePopup(this, type, mQRPayCode);
    enlargePopup.show();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    
    super.onCreate(savedInstanceState);
    setContentViewFromBasic(R.layout.sq_code_on_pay_activity);

  }
  
  @Override
  protected Dialog onCreateDialog(int id) { 
    return super.onCreateDialog(id);
  }

  /**
   * Closes the alert dialog, progress bar, error dialog, password dialog and enlarged popup before
   * the window goes away.
   */
  @Override
  protected void onDestroy() {
    dismissPayDialog();
    dismissDialog();
    dismissErrorDialog();
    onPayCodeCleared();
    
    super.onDestroy();
  }

  /**
   * Back is routed to goBack, and returning true consumes the event, so the superclass's default
   * back handling never runs. Other keys go to super.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean result = false;
    if(keyCode==KeyEvent.KEYCODE_BACK){
      goBack();
      result = true;
    }else{
      result = super.onKeyDown(keyCode, event);
    }
    return result;
  }

  @Override
  protected void onPause() {
  
    super.onPause();
    restoreBrightness();
  }

  private void restoreBrightness() {
    DisplayUtils.restoreScreenBrightness(this, originalBrightness);
  }

  /**
   * The progress bar is shown when PreferenceStore reports no saved pay info for the current
   * member code. Brightness is raised on every resume, pairing with the restore in onPause.
   */
  @Override
  protected void onResume() {
    
    super.onResume();
    
    if(!PreferenceStore.isPaySaveInfo(codeInfoManager.getMemberCode())){
      showProgress(null);
    }
    
    saveBrightnessAndMax();
  }

  private void updateGuide() {
    if (PreferenceStore.isPayUserGuide())
      setGuideVisibility(View.GONE);
    else {
      setGuideVisibility(View.VISIBLE);
    }
  }

  /**
   * Saves the current system brightness first so restoreBrightness can return to it, then sets the
   * window to 200. If the setting is missing, the exception is only logged and neither step takes
   * effect.
   */
  private void saveBrightnessAndMax(){
    // 设置屏幕亮度
    try {
      originalBrightness=Settings.System.getInt(getContentResolver(),
          Settings.System.SCREEN_BRIGHTNESS);
      DisplayUtils.setScreenBrightness(this, 200);
    } catch (Settings.SettingNotFoundException e) {
      e.printStackTrace();
    }
  }

  /**
   * Null-safe, and it clears the reference so a second call does nothing.
   */
  private void dismissPayDialog() {
    if (null != alertDialog) {
      alertDialog.dismiss();
      alertDialog = null;
    }
  }
  
  /**
   * Closes the password dialog and enlarged popup before opening a new settings popup.
   */
  private void showMoreMenu() {
    onPayCodeCleared();
    
    moreMenu = new CodeOnPaySettingPopWindow(this);
    moreMenu.show();
  }

  /**
   * Passes the inherited cardInfos to the selector popup after clearing the other overlays.
   */
  private void showCardTypeSelector() {
    onPayCodeCleared();
    
    cardTypeSelector = new CodeOnPayTypePopWindow(this, cardInfos);
    cardTypeSelector.show();
  }
  /**
   * 向后台请求订单支付
   * @param ciphertextPwd 加密支付密码
   */
  private void requestOrderPay(String ciphertextPwd) {

    // Builds {orderId, ciphertextPwd, createSource: 200, cardType} and sends it as service 10013,
    // then shows progress. If building the JSON throws, nothing is sent and no progress appears.
    SQLog.d(TAG17,"requestOrderPay");
    JSONObject params = new JSONObject();
    try {
      params.put("orderId", getmOrderId());
      params.put("ciphertextPwd", ciphertextPwd);
      params.put("createSource", 200);
      params.put("cardType", payCardType);
      requestService(10013, params.toString());
      showProgress(null);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * The password dialog is dismissed only while its fragment is added, which avoids dismissing a
   * fragment that is not attached. The more menu and card-type selector are left open.
   */
  @Override
  protected void onPayCodeCleared() {
    if (passwordDialog != null && passwordDialog.isAdded()) {
      passwordDialog.dismiss();
    }
    
    if (enlargePopup != null && enlargePopup.isShowing()) {
      enlargePopup.dismiss();
      enlargePopup = null;
    }
  }

  /**
   * payCardTypes and payCardTypeNames are parallel arrays. For example, if name equals
   * payCardTypes[1], the label becomes payCardTypeNames[1]. With no match the label stays
   * unchanged.
   */
  @Override
  protected void showPayCardType(String name) {
    
    for(int i = 0; i < payCardTypes.length; i++){
      if (payCardTypes[i].equals(name)) {
        payTypeText.setText(payCardTypeNames[i]);
      }
    }
  }

  /**
   * Replaces the stored alertDialog, so dismissPayDialog closes only the latest one. The confirm
   * button forwards its click to the caller's listener.
   */
  @Override
  protected void showDialogWithAction(String msg, final OnClickListener listener) {
    alertDialog = new SqAlertDialog(this).create()
        .setContent(msg)
        .setPositiveButton("确认", new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            listener.onClick(view);
          }
        });
    alertDialog.show();
  }
  
  /**
   * Same dialog as showDialogWithAction, but its confirm button does nothing beyond the dialog's
   * own handling.
   */
  @Override
  protected void showErrorMessage(String msg) {
    alertDialog = new SqAlertDialog(this).create()
        .setContent(msg)
        .setPositiveButton("确认", new View.OnClickListener() {
          @Override
          public void onClick(View view) {
          }
        });
    alertDialog.show();
  }
  
  /**
   * Hides the progress bar and drops the reference, so the next showProgress builds and adds a
   * fresh bar.
   */
  @Override
  public void dismissDialog() {
    if (null != progressBar) {
      progressBar.setVisibility(View.GONE);
      progressBar = null;
    }
  }
  /** 
   * 显示取消订单dialog
   * 
   * @param msg 消息内容
   */
  protected void showCancelOrderDialog(String msg) {
    // The dialog is not stored in alertDialog, so dismissPayDialog does not close it. Confirm
    // sends the cancel request (10014), and the negative button does nothing.
    new SqAlertDialog(this).create()
        .setContent(msg)
        .setPositiveButton(null, new OnClickListener() {
          @Override
          public void onClick(View arg0) {
            requestOrderCancel();
          }
        }).setNegativeButton(null, new OnClickListener() {
          @Override
          public void onClick(View arg0) {
          }
        }).show();
  }
  
  /**
   * Sets the enabled state on the view and, recursively, on every descendant when it is a
   * ViewGroup.
   */
  public void enableDisableView(View view, boolean enabled) { 
    view.setEnabled(enabled); 
    if ( view instanceof ViewGroup ) { 
      ViewGroup group = (ViewGroup)view; 

      for ( int idx = 0 ; idx < group.getChildCount() ; idx++ ) { 
        enableDisableView(group.getChildAt(idx), enabled); 
      } 
    } 
  }

  @Override
  protected void initView() {
    
    barCodeText = (SectionsLayout)findViewById(R.id.code_on_pay_bar_code_txt);
    refreshText = (TextView)findViewById(R.id.code_on_pay_refresh_txt);
    payTypeLayout = (LinearLayout) findViewById(R.id.code_on_pay_type_layout);
    payTypeText = (TextView)findViewById(R.id.code_on_pay_type_txt);
    payTypeIcon = (ImageView) findViewById(R.id.code_on_pay_type_img);
    barcodeImage = (ImageView) findViewById(R.id.code_on_pay_barcode_img);
    qrcodeImage = (ImageView) findViewById(R.id.code_on_pay_qrcode_img);
    scanButton = (ImageButton) findViewById(R.id.scan_code_pay_btn);
    backButton = (ImageButton) findViewById(R.id.title_back_img_btn);
    moreButton = (ImageButton) findViewById(R.id.title_more_img_btn);
    guideImage = (ImageView) findViewById(R.id.code_on_pay_guide);
    refreshButton = (ImageButton) findViewById(R.id.code_on_pay_refresh_btn);
    refreshLayout = (RelativeLayout) findViewById(R.id.code_on_pay_refresh_layout);
    
    // The pay-type selector is shown and made clickable only when the bank supports credit cards.
    if (getSocialBank().ismSupportCredit()) {
      payTypeLayout.setVisibility(View.VISIBLE);
      payTypeLayout.setOnClickListener(this);
    } else {
      payTypeLayout.setVisibility(View.GONE);
    }

    backButton.setOnClickListener(this);
    moreButton.setOnClickListener(this);
    scanButton.setOnClickListener(this);
    refreshLayout.setOnClickListener(this);
    barcodeImage.setOnClickListener(this);
    qrcodeImage.setOnClickListener(this);
    
    // Runs after the views are bound, because both calls write to views looked up above.
    updateGuide();
    showPayCardType(payCardType);
  }

  /**
   * The three string arguments go through Integer.parseInt, so each must be a decimal integer.
   * passwordDialog must already have its dialog created, because its decor view is used as the
   * anchor.
   */
  public void showKeyBorad(String maxno, String keytype, String x, boolean isShow) {
    SQLog.d(TAG17, "showKeyBorad");
     if (keyboard != null) {
       keyboard.dismiss();
       keyboard = null;
     }
     keyboard = new PswdKeyboardWindow(this);
     final View v = this.passwordDialog.getDialog().getWindow().getDecorView();
     // Bottom padding lifts the password dialog above the keyboard. For example, a 1920-pixel-high
     // screen gets 768 pixels. Both the OK and cancel listeners reset it to 0.
     v.setPadding(0, 0, 0, DisplayUtils.getScreenHeight(this) * 2 / 5);
     keyboard.show(v, Integer.parseInt(maxno), Integer.parseInt(keytype), Integer.parseInt(x), isShow);
     //设置输入结束监听
     keyboard.setOkListener(new PswdKeyboard.OkListener() {
       @Override
       public void onOk(PswdEntity pswdEntity) {
         if (passwordDialog != null && passwordDialog.isAdded()) {
           // isPayPassWordInRules returns true for an out-of-range length, so this branch runs
           // only for 6 to 20 digits. Otherwise the dialog stays open, and only the keyboard
           // closes.
           if (!isPayPassWordInRules(pswdEntity.getCurrentIndex())) {
             passwordDialog.dismiss();
             //加密
             String encryPassword = keyboardEncoder.pinEncrypt(pswdEntity);
             String ciphertextPwd = RSAEncrypt.getRSAEncrypt().encrypt(encryPassword.getBytes());
             // If encryption yields an empty string, no pay request is sent.
             if (!StringUtils.isEmpty(ciphertextPwd))
               requestOrderPay(ciphertextPwd);
           }
         }
         keyboard.dismiss();
         keyboard = null;
         v.setPadding(0, 0, 0, 0);
       }
     });
     // 设置键盘取消监听
     keyboard.setCancelListener(new PswdKeyboard.CancelListener() {
       @Override
       public void onCancel(PswdEntity originalValue) {
        // On cancel, the masked display in the password dialog is cleared.
        SectionsInputLayout valueEdit = (SectionsInputLayout) v.findViewById(R.id.code_on_pay_pwd_layout);
        valueEdit.setValue("");
        keyboard.dismiss();
        keyboard = null;
        v.setPadding(0, 0, 0, 0);
       }
     });
     keyboard.setTextChangeListener(new PswdKeyboard.TextChangeListener() {
       @Override
       public void onTextChanged(String originalValue, String newValue) {
         // Masks input with one dot per character. For example, "123" is shown as "...". Null or
         // empty input gives an empty string.
         StringBuffer sb = new StringBuffer();
         if(!StringUtils.isEmptyObject(newValue)){
           int length = newValue.length();
           for(int i=0;i<length;i++){
             sb.append(".");
           }
         }
         View v = passwordDialog.getRootView();
         if(v != null){
           SectionsInputLayout valueEdit = (SectionsInputLayout) v.findViewById(R.id.code_on_pay_pwd_layout);
           valueEdit.setValue(sb.toString());
         }
       }
     });
   }
  
  /**
   * 输入支付密码面板
   * 
   */
  @SuppressLint("InflateParams")
  private void showPayPasswordDialog() {

    // Shown as a fragment with state loss allowed, so it can open even after the activity state
    // has been saved. Its views are wired only once inflated.
    passwordDialog = CustomDialog.newInstance(
        R.layout.sq_base_on_pay_password_layout, false, false);
    passwordDialog.showAllowingStateLoss(getSupportFragmentManager(),
        "dialog_for_pay_code");
    
    passwordDialog
        .setViewInflatedListener(new CustomDialog.ViewInflatedListener() {

          @Override
          public void onViewInflated(View view) {

            ImageView closeImgView = (ImageView) view
                .findViewById(R.id.sq_base_close_img);
            closeImgView.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View arg0) {
                showCancelOrderDialog(getResources().getString(R.string.sqsdk_code_on_pay_cancel_order_tip));
              }
            });

            SectionsInputLayout payEditText = (SectionsInputLayout) view
                .findViewById(R.id.code_on_pay_pwd_layout);
            //支付密码长度6
            payEditText.setSectionCount(6);
            payEditText.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // Opens the keyboard with maxno 6, keytype 6, x 0 and isShow false.
                showKeyBorad(6 + "", 6 + "", 0 + "", false);
              }
            });

            TextView forgetPwd = (TextView) view.findViewById(R.id.code_on_pay_forget_pwd);
            forgetPwd.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                // Forgetting the password ends the order flow with result code "3" and the current
                // order id.
                backOrderForResult("3", getmOrderId());
              }
            });

          }

        });

  }
  
  /**
   * Codes longer than 20 characters get a space every four characters. Each insert shifts later
   * positions by one, hence 4, 9, 14, 19. For example, "123456789012345678901" becomes "1234 5678
   * 9012 3456 78901". Codes of 20 characters or fewer are returned unchanged.
   */
  private String getFormattedPayCode() {
    StringBuffer buffer = new StringBuffer(mQRPayCode);
    if (mQRPayCode.length() > 20) {
      buffer.insert(4, " ");
      buffer.insert(9, " ");
      buffer.insert(14, " ");
      buffer.insert(19, " ");
    }
    
    return buffer.toString();
  }

  @SuppressLint("InflateParams")
  @SuppressWarnings("deprecation")
  @Override
  protected void onPayCodeGenerated(){
    if (!StringUtils.isEmpty(mQRPayCode)) {  
      barCodeText.setText(getFormattedPayCode());
      int width = Math.abs(DisplayUtils.getScreenWidth(this));
      try {
        int picId = AppResources.getAppIconResId(this);
        
        Bitmap bm = BitmapFactory.decodeResource(getResources(), picId);
        qrcodeImage.setImageBitmap(QrBitmapUtils.createQrCode(this, mQRPayCode, bm, width*5/8, width*5/8));
        barcodeImage.setImageBitmap(QrBitmapUtils.createCode128Bitmap(mQRPayCode, width, width / 5));
      } catch (WriterException e) {
        e.printStackTrace();
      }
      
      // An open enlarged popup is redrawn with the new code, so it stays in step with the main
      // screen.
      if (enlargePopup != null && enlargePopup.isShowing()) {
        enlargePopup.setCode(mQRPayCode);
      }
      
      // Resets the refresh button and then schedules the next automatic refresh for the new code.
      setRefreshing(false);

      scheduleRefreshTimer();
    }
  }
  
  /**
   * Returns true (and shows a toast) when the length is outside 6..20. For example, 5 gives true,
   * and 6 or 20 gives false.
   */
  public boolean isPayPassWordInRules(int length) {
    if (length < 6 || length > 20) {
      String text = getResources().getString(R.string.sqsdk_code_on_pay_varify_pay_pwd);
      MiscUtils.showToast(CodeOnPayActivity.this, text);
      return true;
    } 
    return false;
  }

  /**
   * Closes the other overlays before the password dialog opens, so only one pay-related window is
   * on screen.
   */
  @Override
  protected void startPayOrder(){
    //显示密码面板
    onPayCodeCleared();
    showPayPasswordDialog();
  }

  //用于应用内部传递barccode
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    
    // Code 100 is the scanner launched by startQRCodeService. The returned intent is wrapped in a
    // bundle under "request_for_activity_switch" and sent as message 19. This activity clears its
    // overlays and finishes only when a main-content handler exists; otherwise it stays open.
    if (requestCode == 100 && resultCode == RESULT_OK) { 
      SQLog.e(TAG17, " requestCode  " + requestCode + " resultCode  " + resultCode + " data  " + data.getStringExtra("Barcode") +
      " data  "+ data.getStringExtra("result"));
      Message message = new Message();
      Bundle bundle = new Bundle();
      bundle.putParcelable("request_for_activity_switch", data);
      message.what = 19;
      message.setData(bundle);
      if(UIHandlerManger.getInstance().getTopSpecifiedHandler(SqMainMultiContentActivity.class.getName())!=null){
        UIHandlerManger.getInstance().getTopSpecifiedHandler(SqMainMultiContentActivity.class.getName())
            .sendMessage(message);
        onPayCodeCleared();
        finish();
      }
    }
  }

  /**
   * Refresh first locks the button with setRefreshing(true) and then asks the base class for a new
   * code. That code comes back through onPayCodeGenerated, which unlocks the button.
   */
  @Override
  public void onClick(View v) {
    int viewId = v.getId();
    if (viewId == R.id.code_on_pay_refresh_layout) {
      setRefreshing(true);
      parsePayCode(true);
    } else if (viewId == R.id.scan_code_pay_btn) {
      startQRCodeService();
    } else if (viewId == R.id.title_back_img_btn) {
      goBack();
    } else if (viewId == R.id.title_more_img_btn) {
      showMoreMenu();
    } else if (viewId == R.id.code_on_pay_barcode_img) {
      showEnlargeCode(EnlargeCodePopup.TYPE_BARCODE);
    } else if (viewId == R.id.code_on_pay_qrcode_img) {
      showEnlargeCode(EnlargeCodePopup.TYPE_QRCODE);
    }  else if (viewId == R.id.code_on_pay_type_layout) {
      showCardTypeSelector();
    }
  }
  
  /**
   * 扫码支付
   */
  public void startQRCodeService() {
    // Manual input is enabled only when the stored value equals "true", ignoring case; null gives
    // false.
    final String needInput = codeInfoManager.getManualInput();
    final boolean needInputFlag = (needInput!=null && needInput.equalsIgnoreCase("true"))?true:false;
    PermissionManager.getInstance().request(this, new String[]{Manifest.permission.CAMERA}).setDescriptionResource(R.string.sqsdk_base_permission_rationale_scan_message).setCallback(new RationaleCallback() {
      @Override
      public void setListener(RequestListener requestListener) {
        final RequestListener ft_scanning_listener = requestListener;
        String message = getString(R.string.sqsdk_base_scan_permission_denied_dialog_msg) + "\n\n" + getString(R.string.sqsdk_base_permission_denied_dialog_setmethod, AppResources.getAppLabel(CodeOnPayActivity.this));
        // When permission was denied, this dialog explains how to grant it in settings and passes
        // the user's choice back to the permission manager's listener.
        ActionDialog.Builder2.create((Context) CodeOnPayActivity.this).setTitle(R.string.sqsdk_base_scan_permission_denied_dialog_title).setMessage(message).setFirstButtonText(R.string.sqsdk_base_permission_rationale_settings_button_text).setSecondButtonText(R.string.sqsdk_base_str_cancel).setSecondListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            ft_scanning_listener.onConfirm();
          }
        }).setFirstListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            ft_scanning_listener.cancel();
          }
        }).build().show();
      }

      @Override
      public void onResult(boolean isGranted) {
        // When permission is granted, it opens the scanner with CLEAR_TOP, a custom layout and the
        // manual-input flag, expecting a result with code 100. On denial it only logs.
        if (isGranted) {
          Intent intent = new Intent();
          intent.setClass(CodeOnPayActivity.this, MipcaActivityCapture.class);
          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          intent.putExtra("default_scan_layout", R.layout.sq_base_activity_scanner_capture);
          intent.putExtra("need_maunual_input", needInputFlag);
          startActivityForResult(intent, 100);
        } else {
          SQLog.e(TAG17, "FFT_QRCode_Service hasn't get permission to do the operation");
        }
      }

      @Override
      public boolean canRetry() {
        // Lets the permission manager ask again after a denial.
        return true;
      }
    }).request();
  }

  
  protected void goBack() {
    finish();
  }
  
  /**
   * 显示进度条
   * @param message
   */
  @Override
  public void showProgress(String message) {
    
    // The bar is created and added over the content only once, until dismissDialog drops it. It
    // always shows the fixed "please wait" text.
    if (null == progressBar) {
      progressBar = new SqProgressBar(this);
      progressBar.setMessage("请稍候...");
      addContentView(progressBar, new ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    progressBar.setVisibility(View.VISIBLE);
  }

  public void requestOrderCancel() {
    // Sends the cancel-order request (service 10014) with only the order id, and shows no progress
    // bar.
    SQLog.d(TAG17,"requestOrderCancel");
    JSONObject params = new JSONObject();
    try {
      params.put("orderId", getmOrderId());
      requestService(10014, params.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
