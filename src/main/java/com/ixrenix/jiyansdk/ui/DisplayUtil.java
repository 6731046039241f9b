/*
 * Converts between dp and px using the resources' display density, and applies dp-based sizes,
 * margins, gravity and RelativeLayout rules to views that already have layout params. Each size,
 * margin and offset method passes its dp argument through dip2px, so callers give dp and the view
 * gets rounded pixels. The layout methods edit the view's existing LayoutParams in place, then
 * call setLayoutParams or requestLayout, because changing the fields alone does not start a new
 * layout pass.
 */
package com.ixrenix.jiyansdk.ui;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

class DisplayUtil {
    // 获取手机屏幕的宽度(px)
    static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;// 手机屏幕的宽度(px)
        return screenWidth;
    }

    // 获取手机屏幕的高度
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;// 获取手机屏幕的高度
        return screenHeight;
    }

    /**
     * dip转换成px (dp --> px)
     *
     * @param dpValue dp值
     * @return 返回像素值
     */
    public static int dip2px(Context context, float dpValue) {
        // 获取当前手机的像素密度（1个dp对应几个px）
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: at density
        // 2.75, 10 dp gives 27.5 + 0.5 = 28.0, so 28 px. For negative inputs the cast truncates
        // toward zero instead.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * px转换dip (px --> dp)
     *
     * @param pxValue px值
     * @return 返回dip值
     */
    public static int px2dip(Context context, float pxValue) {
        // 获取当前手机的像素密度（1个dp对应几个px）
        float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 100 px at density 2.75 is 36.36 + 0.5, cast to 36 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * The view must already have layout params, or the field writes throw a NullPointerException.
     * Both values are scaled as dp, so negative LayoutParams constants are scaled as well; for
     * example, -1 at density 3 becomes (int)(-2.5) = -2.
     */
    static public void setViewWidthHeight(Context context, View view, int width, int height) {
        ViewGroup.LayoutParams linearParams = view.getLayoutParams();
        linearParams.width = dip2px(context, width);
        linearParams.height = dip2px(context, height);
        view.setLayoutParams(linearParams);
    }

    /**
     * Replaces only the width and keeps the current height, with the same precondition on existing
     * params.
     */
    static public void setViewWidth(Context context, View view, int width) {
        ViewGroup.LayoutParams linearParams = view.getLayoutParams();
        linearParams.width = dip2px(context, width);
        view.setLayoutParams(linearParams);
    }

    static public void setViewHeight(Context context, View view, int height) {
        ViewGroup.LayoutParams linearParams = view.getLayoutParams();
        linearParams.height = dip2px(context, height);
        view.setLayoutParams(linearParams);
    }

    /**
     * Replaces only the left margin with l dp and keeps the other three. LinearLayout.LayoutParams
     * is itself a MarginLayoutParams, so such views pass both checks. Null or non-margin params
     * leave the view unchanged.
     */
    static public void setMarginLeft(Context context, View v, int l) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp instanceof LinearLayout.LayoutParams) {
            v.setLayoutParams(lp);
        }
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) lp;
            p.setMargins(dip2px(context, l), p.topMargin, p.rightMargin, p.bottomMargin);
            // setMargins only writes the fields, so this call is what makes the new margin take
            // effect.
            v.requestLayout();
        }
    }

    static public void setMarginRight(Context context, View v, int l) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp instanceof LinearLayout.LayoutParams) {
            v.setLayoutParams(lp);
        }
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) lp;
            p.setMargins(p.leftMargin, p.topMargin, dip2px(context, l), p.bottomMargin);
            v.requestLayout();
        }
    }

    static public void setMarginTop(Context context, View v, int t) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp instanceof LinearLayout.LayoutParams) {
            v.setLayoutParams(lp);
        }
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) lp;
            p.setMargins(p.leftMargin, dip2px(context, t), p.rightMargin, p.bottomMargin);
            v.requestLayout();
        }
    }

    static public void setMarginBottom(Context context, View v, int b) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp instanceof LinearLayout.LayoutParams) {
            v.setLayoutParams(lp);
        }
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) lp;
            p.setMargins(p.leftMargin, p.topMargin, p.rightMargin, dip2px(context, b));
            v.requestLayout();
        }
    }

    /**
     * Unlike setMarginTop, this adds to the current top margin, so repeated calls add up: a 20 px
     * margin plus 5 dp at density 2 becomes 30 px.
     */
    static public void addMarginTop(Context context, View v, int t) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp instanceof LinearLayout.LayoutParams) {
            v.setLayoutParams(lp);
        }
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) lp;
            p.setMargins(p.leftMargin, p.topMargin + dip2px(context, t), p.rightMargin, p.bottomMargin);
            v.requestLayout();
        }
    }

    /**
     * Sets the child's gravity inside a parent LinearLayout. Views with any other params type are
     * left as they are.
     */
    static public void setViewGravity(View view, int gravity) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) lp).gravity = gravity;
            view.setLayoutParams(lp);
            view.requestLayout();
        }
    }

    /**
     * Shifts the view sideways and keeps left plus right margin constant: at density 2, an offset
     * of 10 adds 20 px to the left margin and takes 20 px from the right.
     */
    static public void setViewOffset(Context context, View view, int offset, int direction) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) lp;
            p.setMargins(p.leftMargin + dip2px(context, offset), p.topMargin, p.rightMargin - dip2px(context, offset), p.bottomMargin);
            view.requestLayout();
        }
    }

    /**
     * The cast has no type check, so the view must hold RelativeLayout.LayoutParams. From API 17
     * on, the start and left rules are set and the end and right rules are removed, so the view is
     * not pinned to both edges. Older levels lack removeRule and the start rules, so only
     * ALIGN_PARENT_LEFT is added.
     */
    static public void setAlignParentLeft(View view) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            params.addRule(RelativeLayout.ALIGN_PARENT_START);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.removeRule(RelativeLayout.ALIGN_PARENT_END);
            params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        view.setLayoutParams(params);
    }

    /**
     * Does nothing for non-RelativeLayout params or below API 17, where removeRule does not exist.
     */
    static public void removeLayoutRule(View view, int ruls) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) lp;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                p.removeRule(ruls);
                view.setLayoutParams(p);
            }
        }
    }
}
