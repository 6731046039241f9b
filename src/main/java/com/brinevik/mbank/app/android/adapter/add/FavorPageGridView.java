package com.brinevik.mbank.app.android.adapter.add;

import android.content.Context;
import android.util.AttributeSet;

import com.brinevik.android.widget.NonScrollGridView;

/**
 * One page of the favourite-menu pager: a grid of all its menus, lines drawn as set
 * (setDrawLineType / setDrawLineLimit).
 */
public class FavorPageGridView extends NonScrollGridView {

    public FavorPageGridView(Context context) {
        super(context);
    }

    public FavorPageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FavorPageGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
