/*
 * Shows the SDK's one-click login screen, built entirely from static settings in CustomUIConfig.
 * onCreate first makes sure SDK initialisation and a fresh pre-login result are ready: depending
 * on the InitStateObserver state and the GlobalAuthInfo expiry time, it reuses the cached result,
 * runs preLogin, retries initJiYanSDK, or waits on an InitStateObserver listener behind a
 * LoadingDialog. In every handled case config() builds the layout at once but keeps it hidden, and
 * showConfigUI later fills in the phone number, reveals the layout and plays the popup entry
 * animation. Clicks from the close, login, switch-account and privacy controls all pass through
 * onClick, which reports outcomes to the callback object returned by
 * AuthHelper.getLoginActivityCall(). The activity registers itself with AuthHelper while started
 * and clears that registration, the callback and the init listener when destroyed; finish is
 * overridden so popup styles can animate out before the window closes.
 */
package com.ixrenix.jiyansdk.ui;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrenix.jiyansdk.AuthHelper;
import com.ixrenix.jiyansdk.GlobalAuthInfo;
import com.ixrenix.jiyansdk.InitState;
import com.ixrenix.jiyansdk.InitStateObserver;
import com.ixrenix.jiyansdk.utils.CompletionCallback;
import com.ixrenix.jiyansdk.utils.HttpRequestCallback;
import com.ixrenix.jiyansdk.utils.HttpResRequest;
import com.ixrenix.jiyansdk.utils.JiYanException;
import com.ixrenix.jiyansdk.utils.NetworkInfo;
import com.ixrenix.jiyansdk.utils.OperatorType;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LoginActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * View.inflate with a non-null parent attaches the layout and returns that parent, so after
     * config() this holds the same LinearLayout as contentView; hiding or animating it therefore
     * affects the whole inflated layout.
     */
    private View rootView; // xml根布局
    private ViewGroup ctrlContainer; // 页面控件的容器
    private View dialogBackground; // 弹窗的背景
    private ImageView dialogBackImage; // 弹窗的背景图片
    /**
     * Top navigation bar; only some layouts contain it, and configNav skips all navigation
     * settings when it is null.
     */
    private View navBar;
    private ImageView backgroundImage; // 背景图片
    private ImageButton closeButton; // 返回按钮
    private ImageView loginImage; // logo
    private TextView sloganText; // 为xxx提供服务文字描述
    private TextView phoneNumberText; // 手机号
    private TextView navBarTitle; // 导航栏title
    private Button oneClickButton; // 认证按钮
    private Button switchAccountButton; // 切换账号按钮
    private View privacyClauseView; // 协议布局
    private CheckBox privacyCheckBox; // 协议勾选按钮
    private TextView privacyText; // 协议文本
    private ViewGroup contentView; // 页面内容布局，activity的setContentView内容
    /**
     * Container that backgroundViewCallback can fill with its own views in place of the layout's
     * default background; null in layouts that lack it.
     */
    private ViewGroup backgroundView;
    private LinearLayout customView; // 自定义控件布局

    @Override
    protected void onStart() {
        super.onStart();
        // Registering on every start lets AuthHelper reach the instance that is currently on
        // screen; onDestroy clears the reference again.
        AuthHelper.setLoginActivity(LoginActivity.this);
    }

    @Override
    protected void onDestroy() {
        // LoadingDialog's state is cleared first, while this activity is still alive.
        LoadingDialog.clear();
        super.onDestroy();
        // Dropping the static references stops AuthHelper and InitStateObserver from calling into,
        // or holding on to, a destroyed activity; the caller's callback is cleared too, so it is
        // not reused by a later screen.
        AuthHelper.setLoginActivity(null);
        AuthHelper.setLoginActivityCall(null);
        InitStateObserver.setListener(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Three init states are handled here; in each, config() builds the hidden layout at once
        // and showConfigUI reveals it only when the SDK is ready. A state outside these three sets
        // no content at all.
        if (InitStateObserver.getState() == InitState.SUCCESSED) {
            Date date = new Date();
            // The cached pre-login result is reused only if it expires more than 10 seconds from
            // now. Example: expiry at 100000 ms and current time 95000 ms fails the check, because
            // 95000 is not below 90000, so a new preLogin is started.
            if (date.getTime() < (GlobalAuthInfo.getExpiresTime() - 10 * 1000L)) {
                // Ready case: the layout is built and shown synchronously with no loading dialog.
                config();
                showConfigUI();
            } else {
                // The loading dialog covers the new preLogin request; config() is called right
                // after the request is started, and showConfigUI in the callback depends on the
                // views that config() creates.
                final LoadingDialog ld = LoadingDialog.show(this);
                AuthHelper.preLogin(new CompletionCallback() {
                    @Override
                    public <T> void handler(T result, JiYanException exception) {
                        // The dialog is dismissed in both outcomes; on error the caller hears
                        // about it through aExceptionOccurred and the screen closes, on success
                        // the layout is revealed.
                        ld.destory();
                        if (exception != null) {
                            if (AuthHelper.getLoginActivityCall() != null) {
                                AuthHelper.getLoginActivityCall().aExceptionOccurred(exception);
                            }
                            finish();
                        } else {
                            showConfigUI();
                        }
                    }
                });
                config();
            }

        } else if (InitStateObserver.getState() == InitState.FAILED) {
            final LoadingDialog ld = LoadingDialog.show(this);
            // After a failed initialisation the SDK init is retried, with the same error and
            // success handling as the preLogin path above.
            AuthHelper.initJiYanSDK(new CompletionCallback() {
                @Override
                public <T> void handler(T result, JiYanException exception) {
                    ld.destory();
                    if (exception != null) {
                        if (AuthHelper.getLoginActivityCall() != null) {
                            AuthHelper.getLoginActivityCall().aExceptionOccurred(exception);
                        }
                        finish();
                    } else {
                        showConfigUI();
                    }
                }
            });
            config();
        } else if (InitStateObserver.getState() == InitState.INITING) {
            final LoadingDialog ld = LoadingDialog.show(this);
            // While initialisation is still running, a one-shot listener waits for the next state
            // change.
            InitStateObserver.setListener(new InitStateObserver.Listener() {
                @Override
                public void initStateChanged(InitState newSate) {
                    // The listener unregisters itself first, so later state changes do not run
                    // this code a second time.
                    InitStateObserver.setListener(null);
                    ld.destory();
                    // Only FAILED is treated as an error, with its exception taken from
                    // newSate.exp; any other new state is treated as ready and shows the UI.
                    if (newSate == InitState.FAILED) {
                        if (AuthHelper.getLoginActivityCall() != null) {
                            AuthHelper.getLoginActivityCall().aExceptionOccurred(newSate.exp);
                        }
                        finish();
                    } else {
                        showConfigUI();
                    }
                }
            });
            config();
        }
    }

    // 展示配置ui
    private void showConfigUI() {
        // Requires config() to have run, since it writes into phoneNumberText and rootView; the
        // number comes from GlobalAuthInfo as already prepared by the SDK.
        phoneNumberText.setText(GlobalAuthInfo.getSecurityPhone());
        rootView.setVisibility(View.VISIBLE);
        configPopupDialogEnterAnimate();
    }

    // 根据横竖屏和弹窗样式加载对应布局
    private void config() {
        // The four combinations of isLandspace and isPopupStyle each pick an orientation and a
        // layout resource. configContentView always runs before inflating, and the full-screen
        // branches call requestWindowFeature before it, because Android only accepts window
        // features before setContentView.
        if (CustomUIConfig.isLandspace && CustomUIConfig.isPopupStyle) { // 横屏、弹窗式
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            configContentView();
            rootView = View.inflate(this, DefaultResID.getID(DefaultResID.ResID.R_layout_logindialog_landscape_lr), contentView);
            configUI(rootView);
        } else if (!CustomUIConfig.isLandspace && CustomUIConfig.isPopupStyle) { // 竖屏、弹窗式
            // 8.0上不固定屏幕方向
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            configContentView();
            rootView = View.inflate(this, DefaultResID.getID(DefaultResID.ResID.R_layout_logindialog_portrait), contentView);
            configUI(rootView);
        } else if (!CustomUIConfig.isLandspace && !CustomUIConfig.isPopupStyle) { // 竖屏、全屏式
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            configContentView();
            rootView = View.inflate(this, DefaultResID.getID(DefaultResID.ResID.R_layout_loginfullscreen_portrait), contentView);
            configUI(rootView);
        } else if (CustomUIConfig.isLandspace && !CustomUIConfig.isPopupStyle) { // 横屏、全屏式
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            configContentView();
            rootView = View.inflate(this, DefaultResID.getID(DefaultResID.ResID.R_layout_loginfullscreen_landscape_lr), contentView);
            configUI(rootView);
        }
    }

    // contentView是activity的setContentView的内容，布局居中
    private void configContentView() {
        // A fresh LinearLayout becomes the window content on each call; its centre gravity is what
        // places a popup layout in the middle of the screen unless popupViewBottomInScreen changes
        // it.
        contentView = new LinearLayout(this);
        setContentView(contentView);
        ((LinearLayout) contentView).setGravity(Gravity.CENTER);
    }

    /**
     * Stores the root, hides it, looks up every control through IDs resolved by DefaultResID,
     * wires the click handlers, then applies each customisation group from CustomUIConfig.
     */
    private void configUI(View rootView) {
        this.rootView = rootView;
        // The layout stays GONE until showConfigUI, so the user never sees the screen without a
        // phone number while init or pre-login is still pending.
        this.rootView.setVisibility(View.GONE);

        // A lookup returns null when the chosen layout has no view with that ID; later steps
        // null-check the nav bar, background view, dialog images and switch-account button before
        // using them.
        ctrlContainer = rootView.findViewById(DefaultResID.getID(DefaultResID.ResID.R_id_ctrl_container));
        dialogBackground = rootView.findViewById(DefaultResID.getID(DefaultResID.ResID.R_id_dialog_background));
        dialogBackImage = rootView.findViewById(DefaultResID.getID(DefaultResID.ResID.R_id_dialog_back_image));
        navBar = rootView.findViewById(DefaultResID.getID(DefaultResID.ResID.R_id_nav_bar));
        navBarTitle = rootView.findViewById(DefaultResID.getID(DefaultResID.ResID.R_id_nav_bar_title));
        backgroundView = rootView.findViewById(DefaultResID.getID(DefaultResID.ResID.R_id_background_view));
        backgroundImage = rootView.findViewById(DefaultResID.getID(DefaultResID.ResID.R_id_background_image));
        loginImage = rootView.findViewById(DefaultResID.getID(DefaultResID.ResID.R_id_login_image));
        closeButton = rootView.findViewById(DefaultResID.getID(DefaultResID.ResID.R_id_close_button));
        sloganText = rootView.findViewById(DefaultResID.getID(DefaultResID.ResID.R_id_slogan_text));
        phoneNumberText = rootView.findViewById(DefaultResID.getID(DefaultResID.ResID.R_id_phone_number_text));
        oneClickButton = rootView.findViewById(DefaultResID.getID(DefaultResID.ResID.R_id_one_click_button));
        switchAccountButton = rootView.findViewById(DefaultResID.getID(DefaultResID.ResID.R_id_switch_account_button));
        customView = rootView.findViewById(DefaultResID.getID(DefaultResID.ResID.R_id_custom_view));
        privacyClauseView = rootView.findViewById(DefaultResID.getID(DefaultResID.ResID.R_id_privacy_clause));
        privacyCheckBox = rootView.findViewById(DefaultResID.getID(DefaultResID.ResID.R_id_privacy_check_button));
        privacyText = rootView.findViewById(DefaultResID.getID(DefaultResID.ResID.R_id_privacy_text));

        // Each wrapper passes its specific view to onClick, so the ID comparisons there decide
        // what a click does.
        closeButton.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                LoginActivity.this.onClick(closeButton);
            }
        });
        oneClickButton.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                LoginActivity.this.onClick(oneClickButton);
            }
        });
        if (switchAccountButton != null) {
            switchAccountButton.setOnClickListener(new OnSafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    LoginActivity.this.onClick(switchAccountButton);
                }
            });
        }
        // The checkbox uses the activity itself as listener, and onClick reads its state after the
        // CheckBox has already toggled.
        privacyCheckBox.setOnClickListener(this);
        // configModifyWidget runs before the logo, number, button, slogan, custom-view and privacy
        // steps, so those CustomUIConfig settings are applied over any changes the host makes to
        // ctrlContainer.
        configStatusBarAndSystemNavBar();
        configPopupDialog();
        configNav();
        configBackgroundImage();
        configModifyWidget();
        configLogoImage();
        configPhoneNumberText();
        configOneClickButton();
        configSwitchAccountButton();
        configSloganText();
        configCustomView();
        configPrivacy();
    }

    /**
     * Popup style 1 fades ctrlContainer in over 400 ms and style 2 slides it up from below the
     * screen; any other style, and the full-screen layouts, get no entry animation.
     */
    private void configPopupDialogEnterAnimate() {
        if (CustomUIConfig.isPopupStyle) {
            if (CustomUIConfig.popupStyle == 1) { // 渐变出现
                if (ctrlContainer != null) {
                    Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                    alphaAnimation.setDuration(400);
                    ctrlContainer.startAnimation(alphaAnimation);
                }
            } else if (CustomUIConfig.popupStyle == 2) { // 从下而上出现
                if (ctrlContainer != null) {
                    int srcTop = DisplayUtil.getScreenHeight(this);
                    int dialogH = ctrlContainer.getLayoutParams().height;
                    int statusHeight = 0;

                    // getIdentifier returns 0 when the platform has no such dimen, and
                    // statusHeight then stays 0.
                    int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                    if (resourceId > 0) {
                        statusHeight = getResources().getDimensionPixelSize(resourceId);
                    }
                    // Distance from below the screen to the container's resting place. Example:
                    // screen height 1920, status bar 60, dialog height 800 gives (1920 − 60 − 800)
                    // / 2 + 800 = 1330 px. For a vertically centred container this starts its top
                    // exactly at the bottom edge of the area under the status bar.
                    int dY = (srcTop - statusHeight - dialogH) / 2 + dialogH;
                    Animation translateAnimation = new TranslateAnimation(0.0f, 0.0f, dY, 0.0f);
                    translateAnimation.setDuration(400);
                    ctrlContainer.startAnimation(translateAnimation);
                }
            }
        }
    }

    /**
     * Only full-screen style changes the system bars. When both bars are hidden, immersive sticky
     * flags are set, and a visibility listener sets them again each time the system shows a bar.
     */
    private void configStatusBarAndSystemNavBar(){
        if(!CustomUIConfig.isPopupStyle){
            final View decorView = getWindow().getDecorView();
            if(CustomUIConfig.statusBarHidden &&  CustomUIConfig.systemNavBarHidden){
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }
                });
            }else {
                if(!CustomUIConfig.statusBarHidden){
                    // Style 1 asks for dark status-bar icons on a light background; that flag
                    // exists only from API 23.
                    if(CustomUIConfig.statusBarStyle != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        if(CustomUIConfig.statusBarStyle == 1){
                            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        }
                    }
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        // The status bar colour can be set from API 21; configNav may later
                        // replace it with navColor.
                        getWindow().setStatusBarColor(CustomUIConfig.statusBarColor);
                    }
                    if(CustomUIConfig.statusBarTranslucent && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                        // The translucent status flag exists from API 19; configNav reads
                        // statusBarTranslucent again to push the close button below the status
                        // bar.
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    }
                } else {
                    // Hides only the status bar, and the listener hides it again whenever the
                    // system brings it back.
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                        }
                    });
                }
                if(!CustomUIConfig.systemNavBarHidden){
                    // The navigation bar is left visible but can be made translucent on API 19 and
                    // above.
                    if(CustomUIConfig.systemNavBarTranslucent && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    }
                }else {
                    // Hides only the system navigation bar, and the listener hides it again when
                    // the system shows it.
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                        }
                    });
                }
            }

        }
    }

    /**
     * Popup-only sizing and decoration of ctrlContainer. Width and height apply only when
     * positive, so zero or a negative value keeps the size from the layout.
     */
    private void configPopupDialog() {
        if (CustomUIConfig.isPopupStyle) {
            if (CustomUIConfig.popupViewWidth > 0) {
                DisplayUtil.setViewWidth(this, ctrlContainer, CustomUIConfig.popupViewWidth);
            }
            if (CustomUIConfig.popupViewHeight > 0) {
                DisplayUtil.setViewHeight(this, ctrlContainer, CustomUIConfig.popupViewHeight);
            }
            // The host callback receives the container after its default children are removed and
            // can add its own background views.
            if (CustomUIConfig.backgroundViewCallback != null && backgroundView != null) {
                backgroundView.removeAllViews();
                CustomUIConfig.backgroundViewCallback.handler(backgroundView);
            }
            // A dialog image ID replaces the plain dialog background, which is then hidden.
            // Without one, the image view is hidden and, unless popupViewCornerRadius is set, the
            // background is painted plain white.
            if (dialogBackImage != null && CustomUIConfig.dialogBackImageID != 0) {
                dialogBackImage.setImageResource(CustomUIConfig.dialogBackImageID);
                if (dialogBackground != null) {
                    dialogBackground.setVisibility(View.GONE);
                }
            } else {
                if (!CustomUIConfig.popupViewCornerRadius) {
                    dialogBackground.setBackground(new ColorDrawable(Color.WHITE));
                }
                if (dialogBackImage != null) {
                    dialogBackImage.setVisibility(View.GONE);
                }
            }
            // 弹窗停靠底部
            if (CustomUIConfig.popupViewBottomInScreen) {
                ((LinearLayout.LayoutParams) ctrlContainer.getLayoutParams()).gravity = Gravity.BOTTOM;
            }
            // The offsets are objects, so null means unset and an explicit zero still resets the
            // margin.
            if (CustomUIConfig.popupViewOffsetX != null) {
                DisplayUtil.setMarginLeft(this, ctrlContainer, CustomUIConfig.popupViewOffsetX);
            }
            if (CustomUIConfig.popupViewOffsetY != null) {
                DisplayUtil.setMarginTop(this, ctrlContainer, CustomUIConfig.popupViewOffsetY);
            }
            // 返回按钮，只针对popup
            if (CustomUIConfig.navReturnImgAlignParentLeft) {
                DisplayUtil.setAlignParentLeft(closeButton);
            }
            if (CustomUIConfig.navReturnImgHidden) {
                closeButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs only when the layout has a nav bar; the title, colours, return image and hiding all
     * hang off that check.
     */
    private void configNav() {
        if (navBar != null) {
            // 返回按钮
            if (CustomUIConfig.navReturnImgAlignParentLeft) {
                DisplayUtil.setAlignParentLeft(closeButton);
            }
            if (navBarTitle != null) {
                if (CustomUIConfig.navText != null) {
                    navBarTitle.setText(CustomUIConfig.navText);
                }
                // Zero colour and zero size mean keep the layout's value, so a colour of 0 (fully
                // transparent) cannot be chosen this way.
                if (CustomUIConfig.navTextColor != 0) {
                    navBarTitle.setTextColor(CustomUIConfig.navTextColor);
                }
                if (CustomUIConfig.navTextSize != 0) {
                    navBarTitle.setTextSize(CustomUIConfig.navTextSize);
                }
                // Bold is always applied from the setting, so false also clears any bold that the
                // layout sets.
                navBarTitle.getPaint().setFakeBoldText(CustomUIConfig.navTextBold);
            }
            // navColor also tints the status bar on API 21 and above; because configNav runs after
            // configStatusBarAndSystemNavBar, it overrides statusBarColor.
            if (CustomUIConfig.navColor != 0) {
                navBar.setBackgroundColor(CustomUIConfig.navColor);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setStatusBarColor(CustomUIConfig.navColor);
                }
            }
            if (CustomUIConfig.navReturnImgID != 0) {
                closeButton.setImageResource(CustomUIConfig.navReturnImgID);
            }
            if (CustomUIConfig.navReturnImgHidden) {
                closeButton.setVisibility(View.GONE);
            }else {
                // 状态栏透明时，返回按钮下移状态栏的高度
                if(CustomUIConfig.statusBarTranslucent && !CustomUIConfig.isLandspace && !CustomUIConfig.isPopupStyle){
                    try {
                        // If the dimen is missing, getIdentifier returns 0 and
                        // getDimensionPixelSize throws, which the catch absorbs and leaves the
                        // margin unchanged.
                        int resourceId = getResources().getIdentifier("status_bar_height","dimen","android");
                        int statusHeight = getResources().getDimensionPixelSize(resourceId);
                        // The pixel height is converted to dp before setMarginTop, which takes dp
                        // here. Example: 72 px at density 3.0 becomes a 24 dp top margin.
                        int statusHeightDp = DisplayUtil.px2dip(this,statusHeight);
                        DisplayUtil.setMarginTop(this, closeButton, statusHeightDp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (CustomUIConfig.navHidden) {
                // Hiding collapses the bar to zero height rather than removing it from the layout.
                DisplayUtil.setViewHeight(this, navBar, 0);
            }
        }
    }

    private void configBackgroundImage() {
        // A background callback takes precedence; the image ID is only used when there is no
        // callback or no background container.
        if (CustomUIConfig.backgroundViewCallback != null && backgroundView != null) {
            backgroundView.removeAllViews();
            CustomUIConfig.backgroundViewCallback.handler(backgroundView);
        } else if (backgroundImage != null && CustomUIConfig.backgroundImgID != 0) {
            backgroundImage.setImageResource(CustomUIConfig.backgroundImgID);
        }
    }

    private void configLogoImage() {
        // Null offsets leave the layout margins untouched.
        if (CustomUIConfig.logoOffsetX != null) {
            DisplayUtil.setMarginLeft(this, loginImage, CustomUIConfig.logoOffsetX);
        }
        if (CustomUIConfig.logoOffsetY != null) {
            DisplayUtil.setMarginTop(this, loginImage, CustomUIConfig.logoOffsetY);
        }
        // Width and height are applied together, and only when neither is negative; a negative
        // value in either keeps the layout's logo size.
        if (CustomUIConfig.logoHeight >= 0 && CustomUIConfig.logoWidth >= 0) {
            DisplayUtil.setViewWidthHeight(this, loginImage, CustomUIConfig.logoWidth, CustomUIConfig.logoHeight);
        }
        if (CustomUIConfig.logoImgID != 0) {
            loginImage.setImageResource(CustomUIConfig.logoImgID);
        }
        // A non-empty URL is fetched through HttpResRequest, whose response string is opened as a
        // local file path and decoded into the logo, replacing any image set from logoImgID.
        // Failures leave the current image in place.
        if (!TextUtils.isEmpty(CustomUIConfig.logoImgUrl)) {
            HttpResRequest.request(CustomUIConfig.logoImgUrl, new HttpRequestCallback() {
                @Override
                public void onResponse(String response) {
                    // Skips the update when the screen is already closing.
                    if (!isFinishing()) {
                        try {
                            FileInputStream fis = new FileInputStream(response);
                            Bitmap bmp = BitmapFactory.decodeStream(fis);
                            loginImage.setImageBitmap(bmp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Exception exception) {
                }
            });
        }
        // Hiding removes the logo from its parent, so it takes no space, unlike making it
        // invisible.
        if (CustomUIConfig.logoHidden) {
            ViewParent vg = loginImage.getParent();
            if (vg instanceof ViewGroup) {
                ((ViewGroup) vg).removeView(loginImage);
            }
        }
    }

    private void configPhoneNumberText() {
        // Zero means unset for colour and size; setTextSize(float) reads the value as sp.
        if (CustomUIConfig.numberColor != 0) {
            phoneNumberText.setTextColor(CustomUIConfig.numberColor);
        }
        if (CustomUIConfig.numberSize != 0) {
            phoneNumberText.setTextSize(CustomUIConfig.numberSize);
        }
        // Only turns bold on; false keeps whatever the layout declares.
        if (CustomUIConfig.numberBold) {
            phoneNumberText.getPaint().setFakeBoldText(true);
        }
        if (CustomUIConfig.numberOffsetX != null) {
            DisplayUtil.setMarginLeft(this, phoneNumberText, CustomUIConfig.numberOffsetX);
        }
        if (CustomUIConfig.numberOffsetY != null) {
            DisplayUtil.setMarginTop(this, phoneNumberText, CustomUIConfig.numberOffsetY);
        }
    }

    private void configSloganText() {
        // Without a custom slogan, the text names the carrier of the current network as reported
        // by NetworkInfo, mapped through OperatorType's string form. An unrecognised carrier gives
        // an empty slogan.
        if (TextUtils.isEmpty(CustomUIConfig.sloganText)) {
            // %s is filled with the carrier's name, so each carrier case produces one complete
            // sentence.
            String sloganFormat = "%s提供认证服务";
            switch (OperatorType.getOperatorType(OperatorType.getString(NetworkInfo.getOperatorType()))) {
                case CMCC:
                    sloganText.setText(String.format(sloganFormat, "中国移动"));
                    break;
                case CUCC:
                    sloganText.setText(String.format(sloganFormat, "中国联通"));
                    break;
                case CTCC:
                    sloganText.setText(String.format(sloganFormat, "中国电信"));
                    break;
                default:
                    sloganText.setText("");
                    break;
            }
        } else {
            sloganText.setText(CustomUIConfig.sloganText);
        }
        if (CustomUIConfig.sloganOffsetX != null) {
            DisplayUtil.setMarginLeft(this, sloganText, CustomUIConfig.sloganOffsetX);
        }
        if (CustomUIConfig.sloganOffsetY != null) {
            DisplayUtil.setMarginTop(this, sloganText, CustomUIConfig.sloganOffsetY);
        }
        if (CustomUIConfig.sloganTextColor != 0) {
            sloganText.setTextColor(CustomUIConfig.sloganTextColor);
        }
        if (CustomUIConfig.sloganFontBold) {
            TextPaint tp = sloganText.getPaint();
            tp.setFakeBoldText(true);
        }
        // Only a positive size is applied, in sp.
        if(CustomUIConfig.sloganTextSize > 0) {
            sloganText.setTextSize(CustomUIConfig.sloganTextSize);
        }
        // Hiding removes the view from its parent, after all other settings have been applied to
        // it.
        if (CustomUIConfig.sloganHidden) {
            ViewParent vg = sloganText.getParent();
            if (vg instanceof ViewGroup) {
                ((ViewGroup) vg).removeView(sloganText);
            }
        }
    }

    private void configOneClickButton() {
        // Each setting applies only when set: non-empty text, positive size, non-zero colour,
        // non-null offset, positive width or height, and a non-zero image ID.
        if (!TextUtils.isEmpty(CustomUIConfig.loginBtnText)) {
            oneClickButton.setText(CustomUIConfig.loginBtnText);
        }
        if(CustomUIConfig.loginBtnTextSize > 0) {
            // The explicit sp unit matches the default unit used by the other setTextSize calls.
            oneClickButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, CustomUIConfig.loginBtnTextSize);
        }
        if(CustomUIConfig.loginBtnTextColor != 0) {
            oneClickButton.setTextColor(CustomUIConfig.loginBtnTextColor);
        }
        if (CustomUIConfig.loginBtnTextBold) {
            oneClickButton.getPaint().setFakeBoldText(true);
        }
        if (CustomUIConfig.loginBtnOffsetX != null) {
            DisplayUtil.setMarginLeft(this, oneClickButton, CustomUIConfig.loginBtnOffsetX);
        }
        if (CustomUIConfig.loginBtnOffsetY != null) {
            DisplayUtil.setMarginTop(this, oneClickButton, CustomUIConfig.loginBtnOffsetY);
        }
        if (CustomUIConfig.loginBtnWidth > 0) {
            DisplayUtil.setViewWidth(this, oneClickButton, CustomUIConfig.loginBtnWidth);
        }
        if (CustomUIConfig.loginBtnHeight > 0) {
            DisplayUtil.setViewHeight(this, oneClickButton, CustomUIConfig.loginBtnHeight);
        }
        if (CustomUIConfig.loginBtnImgID != 0) {
            // The image resource replaces the button's whole background drawable, including the
            // layout's default.
            oneClickButton.setBackgroundResource(CustomUIConfig.loginBtnImgID);
        }
    }

    /**
     * Only layouts that contain the switch-account button are affected; every setting is skipped
     * when it is null.
     */
    private void configSwitchAccountButton() {
        if (switchAccountButton != null) {
            if (CustomUIConfig.switchAccTextColor != 0) {
                switchAccountButton.setTextColor(CustomUIConfig.switchAccTextColor);
            }
            if (CustomUIConfig.switchAccText != null) {
                switchAccountButton.setText(CustomUIConfig.switchAccText);
            }
            if(CustomUIConfig.switchAccTextSize > 0) {
                switchAccountButton.setTextSize(CustomUIConfig.switchAccTextSize);
            }
            if (CustomUIConfig.switchAccTextBold) {
                TextPaint tp = switchAccountButton.getPaint();
                tp.setFakeBoldText(true);
            }
            if (CustomUIConfig.switchAccOffsetX != null) {
                DisplayUtil.setMarginLeft(this, switchAccountButton, CustomUIConfig.switchAccOffsetX);
            }
            if (CustomUIConfig.switchAccOffsetY != null) {
                DisplayUtil.setMarginTop(this, switchAccountButton, CustomUIConfig.switchAccOffsetY);
            }
            // A bottom offset pins the button to the bottom of its parent and sets the top margin
            // to zero, so an earlier switchAccOffsetY does not push it up. This only works when
            // the parent is a RelativeLayout, and is skipped otherwise.
            if (CustomUIConfig.switchAccOffsetBY != null) {
                if (switchAccountButton.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) switchAccountButton.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    DisplayUtil.setMarginTop(this, switchAccountButton, 0);
                    DisplayUtil.setMarginBottom(this, switchAccountButton, CustomUIConfig.switchAccOffsetBY);
                }
            }
            // Hidden removes the button from its parent; otherwise it is made visible, overriding
            // any visibility declared in the layout.
            if (CustomUIConfig.switchAccHidden) {
                ViewParent vg = switchAccountButton.getParent();
                if (vg instanceof ViewGroup) {
                    ((ViewGroup) vg).removeView(switchAccountButton);
                }
            } else {
                switchAccountButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The host callback builds an extra view with this activity as context, and the view is added
     * to the customView container.
     */
    private void configCustomView() {
        View customeView = null;
        if (CustomUIConfig.customeWidgetCallback != null) {
            customeView = CustomUIConfig.customeWidgetCallback.handler(this);
        }
        if (customeView != null) {
            // addView throws IllegalStateException for a child that already has a parent, so the
            // view is detached from any earlier parent first, for example when a callback returns
            // the same view again.
            if (customeView.getParent() instanceof ViewGroup) {
                ((ViewGroup) customeView.getParent()).removeView(customeView);
            }
            customView.addView(customeView);
            if (CustomUIConfig.customeWidgetOffsetX != null) {
                // In landscape the X offset becomes a right margin, and in portrait a left margin.
                if(CustomUIConfig.isLandspace){
                    DisplayUtil.setMarginRight(this, customView, CustomUIConfig.customeWidgetOffsetX);
                }else {
                    DisplayUtil.setMarginLeft(this, customView, CustomUIConfig.customeWidgetOffsetX);
                }
            }
            if (CustomUIConfig.customeWidgetOffsetY != null) {
                DisplayUtil.setMarginTop(this, customView, CustomUIConfig.customeWidgetOffsetY);
            }
        }
    }

    /**
     * Removes every child of a ViewGroup; null does nothing, and callers must pass a ViewGroup
     * because of the cast.
     */
    public void removeAllChildren(View view) {
        if (view != null) {
            ((ViewGroup) view).removeAllViews();
        }
    }

    private void configModifyWidget() {
        if (CustomUIConfig.modifyWidgetCallback != null) {
            // The host receives the activity and ctrlContainer and can change any built-in control
            // before the per-widget settings are applied.
            CustomUIConfig.modifyWidgetCallback.modifyWidget(LoginActivity.this, ctrlContainer);
        }
    }

    /**
     * Styles the agreement checkbox and builds the agreement text from one of three sources: the
     * carrier default, a plain custom string, or a custom string whose {*} placeholders are filled
     * with links from clauseArray.
     */
    private void configPrivacy() {
        if (CustomUIConfig.clauseBaseColor != 0) {
            privacyText.setTextColor(CustomUIConfig.clauseBaseColor);
        }

        // 设置协议CheckBox为未选中状态
        if (!CustomUIConfig.clauseCheckState && !CustomUIConfig.clauseCheckHidden) {
            // Only ever unchecks; when clauseCheckState is true, the checked state comes from the
            // layout.
            privacyCheckBox.setChecked(false);
        }

        // 协议文字加粗
        if (CustomUIConfig.clauseTextBold) {
            // Sets bold only when enabled; false keeps the layout's font weight.
            privacyText.getPaint().setFakeBoldText(CustomUIConfig.clauseTextBold);
        }

        // 协议文字居左
        if (CustomUIConfig.clauseLeftAlign) {
            privacyText.setGravity(CustomUIConfig.GravityType.LEFT.rawvalue);
        }

        // 设置协议CheckBox的Gravity
        if (CustomUIConfig.clauseCheckBoxGravity != CustomUIConfig.GravityType.DEFAULT) {
            // DEFAULT means keep the layout's gravity; any other GravityType passes its raw value
            // to DisplayUtil.
            DisplayUtil.setViewGravity(privacyCheckBox, CustomUIConfig.clauseCheckBoxGravity.rawvalue);
        }

        // 隐藏协议CheckBox
        if (CustomUIConfig.clauseCheckHidden) {
            // A hidden checkbox is removed from its parent, and because it is not unchecked in
            // that case, it keeps the layout's checked state for the login check in onClick.
            ViewParent vg = privacyCheckBox.getParent();
            if (vg instanceof ViewGroup) {
                ((ViewGroup) vg).removeView(privacyCheckBox);
            }
        }

        // 按勾选状态设置协议CheckBox的图片
        if (CustomUIConfig.clauseUncheckedImgID != 0
                && CustomUIConfig.clauseCheckedImgID != 0) {
            // The image is chosen from the current state here, and onClick keeps it in sync
            // whenever the state changes.
            if (privacyCheckBox.isChecked()) {
                privacyCheckBox.setButtonDrawable(CustomUIConfig.clauseCheckedImgID);
            } else {
                privacyCheckBox.setButtonDrawable(CustomUIConfig.clauseUncheckedImgID);
            }
        }

        // 设置协议CheckBox右侧的间隔值
        if(CustomUIConfig.clauseCheckRSpace != 0){
            // Zero leaves the checkbox's right margin as the layout defines it.
            DisplayUtil.setMarginRight(this, privacyCheckBox, CustomUIConfig.clauseCheckRSpace);
        }

        // 设置协议根布局到底部的偏移量
        if (CustomUIConfig.clauseOffsetBY != null) {
            // Bottom and top offsets are independent; a top offset also removes bottom alignment,
            // so the top offset decides the final position when both are set.
            DisplayUtil.setMarginBottom(this, privacyClauseView, CustomUIConfig.clauseOffsetBY);
        }
        // 设置协议根布局的顶部偏移量
        if (CustomUIConfig.clauseOffsetY != null) {
            DisplayUtil.removeLayoutRule(privacyClauseView, RelativeLayout.ALIGN_PARENT_BOTTOM);
            DisplayUtil.setMarginTop(this, privacyClauseView, CustomUIConfig.clauseOffsetY);
        }
        // 设置协议根布局到屏幕通用的左右边距
        if (CustomUIConfig.clauseOffsetLX != null) {
            DisplayUtil.setViewOffset(this, privacyClauseView, CustomUIConfig.clauseOffsetLX, 1);
        }

        // 协议链接文字的颜色
        int pColor = 0xff0bbe06;
        // A non-zero clauseColor replaces the default link colour.
        if (CustomUIConfig.clauseColor != 0) {
            Log.e("LoginActivity" , "the color of clauseColor is:" + CustomUIConfig.clauseColor);
            pColor = CustomUIConfig.clauseColor;
        }
        // 协议链接是否显示下划线
        boolean isUnderline = CustomUIConfig.clauseUnderLine;

        // Only the default carrier branch assigns this value.
        String clauseString = "";

        // 保证privacyText支持超链接的点击
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyText.setLongClickable(false);
        // Tapping the agreement text toggles the checkbox by hand and then runs the same onClick
        // branch as the checkbox, so its images and clauseCheckCallback follow the change.
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyCheckBox.setChecked(!privacyCheckBox.isChecked());
                LoginActivity.this.onClick(privacyCheckBox);
            }
        });
        // Cleared first because every branch below builds the text with append.
        privacyText.setText("");
        // Only a positive size is applied, in sp.
        if(CustomUIConfig.clauseTextSize > 0) {
            privacyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, CustomUIConfig.clauseTextSize);
        }

        // 默认运营商协议
        if (CustomUIConfig.clauseArray == null
                || (CustomUIConfig.clauseArray != null
                && CustomUIConfig.clauseArray.size() <= 0)) {
            // Default text when clauseArray is null or empty: a lead-in, a link to the terms of
            // the carrier recorded at init time, a line break, and a sentence naming branchName.
            // An unrecognised carrier gets the lead-in with no link.
            clauseString = "登录即同意";
            privacyText.append(clauseString);
            switch (OperatorType.getOperatorType(GlobalAuthInfo.getInitOpType())) {
                case CMCC:
                    SpannableString spannableStringY = new SpannableString("《中国移动认证服务条款》");
                    // The span covers the whole title; the title string is also passed to
                    // configPrivacyClickedEvent so clauseClickedCallback receives it when no
                    // clauseArray entry matches the URL.
                    spannableStringY.setSpan(new PrivacySpan("https://wap.cmpassport.com/resources/html/contract.html",
                                    pColor, isUnderline, configPrivacyClickedEvent("《中国移动认证服务条款》")),
                            0, spannableStringY.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    privacyText.append(spannableStringY);
                    break;
                case CUCC:
                    SpannableString spannableStringW = new SpannableString("《联通统一认证服务条款》");
                    spannableStringW.setSpan(new PrivacySpan("https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true",
                                    pColor, isUnderline, configPrivacyClickedEvent("《联通统一认证服务条款》")),
                            0, spannableStringW.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    privacyText.append(spannableStringW);
                    break;
                case CTCC:
                    SpannableString spannableStringD = new SpannableString("《中国电信认证服务条款》");
                    spannableStringD.setSpan(new PrivacySpan("https://e.189.cn/sdk/agreement/detail.do?hidetop=true",
                                    pColor, isUnderline, configPrivacyClickedEvent("《中国电信认证服务条款》")),
                            0, spannableStringD.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    privacyText.append(spannableStringD);
                    break;
                default:
                    break;
            }
            privacyText.append("\n");
            privacyText.append("并授权" + CustomUIConfig.branchName + "获取本机号码");
            return;
        } else if (!TextUtils.isEmpty(CustomUIConfig.clauseString)
                && !CustomUIConfig.clauseString.contains("{*}")) {
            // A custom string without {*} is shown as plain text, and the clauseArray entries get
            // no links.
            privacyText.append(CustomUIConfig.clauseString);
            return;
        }

        // 自定义协议，依次替换clauseString中的{*}占位符
        StringBuilder s = new StringBuilder(CustomUIConfig.clauseString);
        List<SpannableString> t = new ArrayList<>();
        // Each entry becomes one link: the key is the visible title and the value is the URL. The
        // map's iteration order decides which placeholder each link fills.
        for (Map.Entry<String, String> entry : CustomUIConfig.clauseArray.entrySet()) {
            SpannableString spannableString = new SpannableString(entry.getKey());
            spannableString.setSpan(new PrivacySpan(entry.getValue(),
                            pColor, isUnderline,
                            configPrivacyClickedEvent("")),
                    0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            t.add(spannableString);
        }

        // Placeholders are filled in order. Example: "Agree {*} and {*}." with links A and B
        // appends "Agree ", A, then " and ", B; i reaches 2, the loop ends, and the remaining "."
        // is appended.
        int i = 0;
        do {
            int start = s.indexOf("{*}");
            if(start > -1) {
                String subStr = String.valueOf(s.subSequence(0, start));
                privacyText.append(subStr);
                privacyText.append(t.get(i));
                // 3 is the length of "{*}", so the processed prefix and its placeholder are
                // dropped together.
                s.delete(0, start + 3);
                i++;
            }else {
                return;
            }
        } while (i < t.size());
        privacyText.append(s);
    }

    /**
     * Returns null when no clauseClickedCallback is set; otherwise the callback reports the
     * clicked link's title and URL to the host.
     */
    private PrivacySpan.ClickedCallback configPrivacyClickedEvent(final String defaultClause) {
        return CustomUIConfig.clauseClickedCallback != null ? new PrivacySpan.ClickedCallback() {
            @Override
            public void handler(final String url) {
                String clause = "";
                // The title is found by matching the clicked URL against clauseArray values, and
                // the first match wins.
                Iterator iterator = CustomUIConfig.clauseArray.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> map = (Map.Entry<String, String>) iterator.next();
                    if (map.getValue().equals(url)) {
                        clause = map.getKey();
                        break;
                    }
                }
                // Redraws the agreement text 200 ms after the click.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        privacyText.invalidate();
                    }
                }, 200);

                // If no entry matched, the fallback passed in at creation is used: the carrier
                // title for default links, or an empty string for custom ones.
                if ("".equals(clause)) {
                    clause = defaultClause;
                }
                CustomUIConfig.clauseClickedCallback.handler(clause, url);
            }
        } : null;
    }

    /**
     * One entry point for every control, chosen by comparing view IDs with DefaultResID; a view
     * matching no ID does nothing.
     */
    public void onClick(View v) {
        if (v.getId() == DefaultResID.getID(DefaultResID.ResID.R_id_privacy_check_button)) {
            // Already the new state: the CheckBox toggles before its listener runs, and the text
            // listener toggles it before calling here.
            boolean checked = privacyCheckBox.isChecked();
            if (CustomUIConfig.clauseUncheckedImgID != 0 && CustomUIConfig.clauseCheckedImgID != 0) {
                if (checked) {
                    privacyCheckBox.setButtonDrawable(CustomUIConfig.clauseCheckedImgID);
                } else {
                    privacyCheckBox.setButtonDrawable(CustomUIConfig.clauseUncheckedImgID);
                }
            }
            if (CustomUIConfig.clauseCheckCallback != null) {
                CustomUIConfig.clauseCheckCallback.handler(checked);
            }
        } else if (v.getId() == DefaultResID.getID(DefaultResID.ResID.R_id_switch_account_button)) {
            if (AuthHelper.getLoginActivityCall() != null) {
                AuthHelper.getLoginActivityCall().clickedSwitchAccountButton();
            }
            finish();
        } else if (v.getId() == DefaultResID.getID(DefaultResID.ResID.R_id_close_button)) {
            if (AuthHelper.getLoginActivityCall() != null) {
                AuthHelper.getLoginActivityCall().clickedCloseButton();
            }
            finish();

        } else if (v.getId() == DefaultResID.getID(DefaultResID.ResID.R_id_one_click_button)) {
            // Login needs the agreement checked. The button is disabled for the duration of the
            // request so repeat taps cannot start a second login, and it is re-enabled in both
            // outcomes.
            if (privacyCheckBox.isChecked()) {
                if(oneClickButton.isEnabled()) {
                    oneClickButton.setEnabled(false);
                }

                final LoadingDialog ld = LoadingDialog.show(LoginActivity.this);
                AuthHelper.oneClickLogin(new CompletionCallback() {
                    @Override
                    public <T> void handler(T result, JiYanException exception) {
                        // The dialog is dismissed before anything else, in both the error and the
                        // success path.
                        ld.destory();

                        if (exception != null) {
                            if (AuthHelper.getLoginActivityCall() != null) {
                                AuthHelper.getLoginActivityCall().aExceptionOccurred(exception);
                            }
                            // 将一键登录按钮再次设为enable状态
                            if(!oneClickButton.isEnabled()) {
                                oneClickButton.setEnabled(true);
                            }

                            if (CustomUIConfig.showTipInfo) {
                                // An empty tipInfo falls back to the exception's own message.
                                Toast.makeText(LoginActivity.this,  "".equals(CustomUIConfig.tipInfo) ? exception.getMsg() : CustomUIConfig.tipInfo, Toast.LENGTH_SHORT).show();
                            }
                            // The screen closes after an error only when manualCloseVC is true;
                            // otherwise it stays open for another attempt.
                            if (CustomUIConfig.manualCloseVC) {
                                finish();
                            }

                        } else {
                            if (AuthHelper.getLoginActivityCall() != null) {
                                // On success the result is passed on as a String to
                                // oneClickLoginCompletion.
                                AuthHelper.getLoginActivityCall().oneClickLoginCompletion((String) result);
                            }
                            // 将一键登录按钮再次设为enable状态
                            if(!oneClickButton.isEnabled()) {
                                oneClickButton.setEnabled(true);
                            }
                            if (CustomUIConfig.manualCloseVC) {
                                finish();
                            }
                        }
                    }
                });
            } else {
                // Without agreement, the host's tip callback receives the checkbox; otherwise a
                // toast shows agreeServiceItems.
                if (CustomUIConfig.clauseCheckTipCallback != null) {
                    CustomUIConfig.clauseCheckTipCallback.handler(privacyCheckBox);
                } else {
                    Toast.makeText(this, CustomUIConfig.agreeServiceItems, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void finish() {
        // Full-screen style and popup style 0 close at once with closeAnim as the exit animation,
        // or the default fade when closeAnim is −1.
        if (!CustomUIConfig.isPopupStyle || CustomUIConfig.popupStyle == 0) {
            super.finish();
            overridePendingTransition(0, CustomUIConfig.closeAnim == -1 ? DefaultResID.getID(DefaultResID.ResID.R_anim_alpha_out) : CustomUIConfig.closeAnim);
        }
        if (CustomUIConfig.popupStyle == 1) {
            if (rootView != null) {
                // Style 1 fades the whole layout out over 400 ms and calls the base finish when
                // the fade ends.
                Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                alphaAnimation.setDuration(400);
                rootView.startAnimation(alphaAnimation);
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        LoginActivity.super.finish();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                overridePendingTransition(0, DefaultResID.getID(DefaultResID.ResID.R_anim_alpha_out));
            }
        } else if (CustomUIConfig.popupStyle == 2) {
            if (ctrlContainer != null) {
                // Style 2 slides ctrlContainer down out of view over 400 ms, the reverse of the
                // entry animation, and hides it before the base finish.
                int srcTop = DisplayUtil.getScreenHeight(this);
                int dialogH = ctrlContainer.getLayoutParams().height;
                int statusHeight = 0;

                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    statusHeight = getResources().getDimensionPixelSize(resourceId);
                }
                // Same distance as on entry. Example: screen 1920, status bar 60, dialog 800 gives
                // dY = 530, so the container moves 530 + 800 = 1330 px down.
                int dY = (srcTop - statusHeight - dialogH) / 2;
                Animation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, dY + dialogH);
                translateAnimation.setDuration(400);
                ctrlContainer.startAnimation(translateAnimation);
                translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ctrlContainer.setVisibility(View.GONE);
                        LoginActivity.super.finish();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            overridePendingTransition(0, DefaultResID.getID(DefaultResID.ResID.R_anim_alpha_out));
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // The caller hears about a back press even when the system back key is disabled;
        // disableSystemBackKey only stops the default handling, which closes the screen.
        if (AuthHelper.getLoginActivityCall() != null) {
            AuthHelper.getLoginActivityCall().clickedCloseButton();
        }
        if (!CustomUIConfig.disableSystemBackKey) {
            super.onBackPressed();
        }
    }
}
