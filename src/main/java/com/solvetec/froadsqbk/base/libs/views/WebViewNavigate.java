/*
 * FrameLayout subclass that keeps its Context and adds no layout or measuring behavior of its own.
 * init, onMeasure and onViewAdded only defer to FrameLayout.
 */
package com.solvetec.froadsqbk.base.libs.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class WebViewNavigate extends FrameLayout {
	private Context context;

	/**
	 * The one-, two- and three-argument constructors cover creation from code and from XML
	 * inflation; each stores the context and then calls init.
	 */
	public WebViewNavigate(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public WebViewNavigate(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public WebViewNavigate(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	private void init() {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
	}
}
