/*
 * Shows a content view as an overlay window along the top of the screen through WindowManager, and
 * gives access to the customer's mobile number. The constructors keep the application context and
 * build the window's layout params once. A caller then sets the content with setContentLayout or
 * setContentView, and toggles it with show2 and hide. The shown flag is the only record of whether
 * the view is attached; show2 and hide both check it, so a repeated call only logs a warning.
 */
package com.solvetec.froadsqbk.base.libs.modules.telcall.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.loan.model.LoanCustomerInfo;
import com.solvetec.froadsqbk.base.libs.models.request.CustomerInfo;

/**
 * 基于{@link WindowManager}显示在屏幕顶部的悬浮窗.
 */
public class CustomerAlertWindow {

    private static final String TAG = "AlertWindow";
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private boolean shown;
    private boolean modal;
    private Context context;
    private LoanCustomerInfo customerInfo;
    private View contentView;

    public CustomerAlertWindow(Context context, LoanCustomerInfo customerInfo, CustomerInfo customer) {
        // Defaults to modal, so the window is laid out over the whole screen.
        this(context, customerInfo, customer, true /* Modal */);
    }

    /**
     * @param modal 为 true 时窗口布局在整个屏幕内
     */
    public CustomerAlertWindow(Context context, LoanCustomerInfo customerInfo, CustomerInfo customer, boolean modal) {
        // Keeping the application context rather than the one passed in means the window holds no
        // reference to a caller's activity.
        this.context = context.getApplicationContext();
        this.customerInfo = customerInfo;
        this.modal = modal;

        // modal is assigned before this call because initLayoutParams reads it.
        initLayoutParams();
    }

    /**
     * <p>Android 8.0 起悬浮窗 {@link WindowManager.LayoutParams#type} 使用 TYPE_APPLICATION_OVERLAY.<p/>
     */
    private void initLayoutParams() {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.packageName = context.getPackageName();

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Not focusable leaves key input with the app underneath, and not touch modal lets touches
        // outside the window reach the windows behind it.
        layoutParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        if (modal) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        }
        layoutParams.type = Build.VERSION.SDK_INT < Build.VERSION_CODES.O ?
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT :
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        layoutParams.format = PixelFormat.RGBA_8888;
        // Full width, wrapped height and top gravity make the window a strip along the top edge.
        layoutParams.gravity = Gravity.TOP;
    }

    /**
     * 设置对话框内容布局.
     *
     * @param layoutId {@link LayoutInflater#inflate(int, ViewGroup, boolean)}
     */
    public void setContentLayout(int layoutId) {
        // With a null root the layout's own layout_ attributes are not turned into params, so
        // setContentView finds none and builds full-width, wrap-height ones.
        View content = LayoutInflater.from(context).inflate(layoutId, null, false);
        setContentView(content);
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
        // Existing params are reused, but their size is overwritten with full width and wrapped
        // height.
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        this.contentView.setLayoutParams(lp);
    }

    /**
     * 隐藏对话框
     */
    public void hide() {
        if (!shown) {
            SQLog.w(TAG, "AlertWindow is not displayed.");
            return;
        }
        if (contentView != null) {
            // shown is cleared only when there is a view to remove; removeViewImmediate detaches
            // it before returning.
            shown = false;
            windowManager.removeViewImmediate(contentView);
        }
    }

    public String getPhoneNumber() {
        return customerInfo != null ? customerInfo.getCustMobile() : null;
    }

    public boolean isShowing() {
        return shown;
    }

    /**
     * 显示对话框
     */
    public void show2() {
        SQLog.d(TAG, "show() called");
        if (shown) {
            SQLog.w(TAG, "AlertWindow is already displayed.");
            return;
        }
        shown = true;
        // show2 passes contentView to addView as is, so content has to be set before the first
        // call.
        windowManager.addView(contentView, layoutParams);
    }
}
