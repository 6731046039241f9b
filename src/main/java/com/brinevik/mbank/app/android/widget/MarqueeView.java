package com.brinevik.mbank.app.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

/**
 * The news bar of the home page: shows its views one after another, rolling up every few seconds;
 * a tap on the shown view (one with no listener of its own) tells the listener its position.
 */
public class MarqueeView extends ViewFlipper {

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    private static final int INTERVAL = 3000;

    private final List<View> views = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL);
        setInAnimation(context, android.R.anim.fade_in);
        setOutAnimation(context, android.R.anim.fade_out);
        // A view with no click listener of its own passes its tap here: it is the one shown.
        setOnClickListener(v -> {
            if (onItemClickListener != null && getChildCount() > 0) {
                onItemClickListener.onItemClick(getDisplayedChild(), getCurrentView());
            }
        });
    }

    public void setViews(List<View> views) {
        if (views == null) {
            return;
        }
        stopFlipping();
        removeAllViews();
        this.views.clear();
        this.views.addAll(views);
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view);
        }
        if (views.size() > 1) {
            startFlipping();
        }
    }

    public List<View> getViews() {
        return views;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
