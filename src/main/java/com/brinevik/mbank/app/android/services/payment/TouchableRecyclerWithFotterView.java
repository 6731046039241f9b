/*
 * A TouchableRecyclerView that adds nothing of its own. Its three constructors pass straight
 * through, so it keeps the parent's closing of open swipe rows on a new press.
 */
package com.brinevik.mbank.app.android.services.payment;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 带底部栏(由PaymentListWithFotterAdapter提供)的可左滑条目列表
 */
public class TouchableRecyclerWithFotterView extends TouchableRecyclerView {

    public TouchableRecyclerWithFotterView(Context context) {
        super(context);
    }

    public TouchableRecyclerWithFotterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchableRecyclerWithFotterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
