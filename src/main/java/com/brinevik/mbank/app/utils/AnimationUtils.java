package com.brinevik.mbank.app.utils;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

/** The share sheet of the web pages: a dimming cover fades in, the sheet rises from the bottom. */
public class AnimationUtils {

    private static final long DURATION = 300;

    /** Shows the cover (when the page has one) and fades it in. */
    public static void propetyAnim(Activity activity, ImageView cover) {
        if (activity == null || cover == null) {
            return;
        }
        cover.setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(cover, "alpha", 0f, 1f).setDuration(DURATION).start();
    }

    /** Shows the sheet at the bottom of the anchor's window; closing it fades the cover out again. */
    public static PopupWindow showPopWindow(View anchor, View content, Activity activity, final ImageView cover) {
        PopupWindow window = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        window.setAnimationStyle(android.R.style.Animation_InputMethod);
        window.setOnDismissListener(() -> {
            if (cover != null) {
                ObjectAnimator out = ObjectAnimator.ofFloat(cover, "alpha", 1f, 0f).setDuration(DURATION);
                out.addListener(new android.animation.AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(android.animation.Animator animation) {
                        cover.setVisibility(View.GONE);
                    }
                });
                out.start();
            }
        });
        if (activity != null && !activity.isFinishing()) {
            window.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        }
        return window;
    }
}
