/*
 * Shows a full-screen popup with camera, photo and cancel views, inflated from
 * popupwindow_image_layout. Callers can attach one click listener to all three views and a dismiss
 * listener. The views and window exist only after showPopupWindow, so both setters must be called
 * after it. colos dismisses the window and drops it, after which showPopupWindow must run again
 * before the setters are used.
 */
package com.brinevik.mbank.app.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.brinevik.mbank.app.R;

public class ImagePopupWindow {

    private Context mContext;

    // 界面控件
    // 拍照
    private View camera;
    //相册
    private View photo;
    //取消
    private View bt_quxiao;

    private PopupWindow mPopupWindow = null;
    private LayoutInflater mInflater;

    public ImagePopupWindow(Context context) {

        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);

    }

    public void showPopupWindow(View parent) {

        // Each call inflates a new layout, replacing the view fields, so listeners set earlier
        // stay on the old views.
        mPopupWindow = createPopupWindow();
        mPopupWindow.showAtLocation(parent, Gravity.TOP, 0, 0);

    }

    private PopupWindow createPopupWindow() {

        View layout = mInflater.inflate(R.layout.popupwindow_image_layout, null);
        camera = layout.findViewById(R.id.camera);
        photo = layout.findViewById(R.id.photo);
        bt_quxiao = layout.findViewById(R.id.bt_quxiao);
        PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        // A background drawable is set along with outside-touchable and focusable so that touching
        // outside or pressing back can close the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // 用于指示弹式窗口在消散的动画风格
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        return popupWindow;
    }

    /**
     * One listener serves all three views, so it has to tell them apart by view id.
     */
    public void setOnClickListener(View.OnClickListener onclick) {
        camera.setOnClickListener(onclick);
        photo.setOnClickListener(onclick);
        bt_quxiao.setOnClickListener(onclick);
    }
   public void setOnDismissListener(PopupWindow.OnDismissListener ondismiss) {
        mPopupWindow.setOnDismissListener(ondismiss);
    }
    public void colos() {
        mPopupWindow.dismiss();
        mPopupWindow = null;
    }
}
