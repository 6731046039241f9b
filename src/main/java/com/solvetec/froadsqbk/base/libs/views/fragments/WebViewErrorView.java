/*
 * A FrameLayout that shows one of three error states over web content: SSL error, no network, or a
 * failed local home cache. Each state sets an icon, diagnosis text, hint text and up to two
 * buttons. The constructors inflate nothing; show inflates the layout on its first call, fills in
 * the chosen state and then rebinds the button listeners. Button and link taps are reported to the
 * ErrorActionListener as a pair: the shown type and an action code.
 */
package com.solvetec.froadsqbk.base.libs.views.fragments;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvetec.froadsqbk.sdk.R;

public class WebViewErrorView extends FrameLayout {
    /**
     * Show types, passed to show and returned as the first argument of onAction.
     */
    public final static int SSL_ERROR = 0;
    public final static int NO_NETWORK = 1;
    public final static int HOME_CACHE_ERROR = 2;
    private ImageView iconView;
    private TextView diagnoseView;
    private TextView hintView;
    private Button loadButton;

    private Button otherButton;
    /**
     * Holds the url argument of show; it is displayed only by the home-cache state and is null
     * after showWithoutUrl.
     */
    private String hint;

    /**
     * Action codes, sent as the second onAction argument; CLICK_LOAD has the same value as
     * HOME_CACHE_ERROR, so the two arguments must not be swapped.
     */
    public final static int CLICK_LOAD = 2;
    public final static int CLICK_OTHER_RETURN = 3;
    public final static int CLICK_OTHER_NETWORK = 4;

    interface ErrorActionListener {
        void onAction(int type, int actionType);
    }

    private ErrorActionListener listener;

    public void setListener(ErrorActionListener listener) {
        this.listener = listener;
    }

    public WebViewErrorView(Context context) {
        super(context);
    }

    public WebViewErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebViewErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The inflated layout becomes this view's only child, which is what the getChildCount
        // check in show relies on to inflate only once.
        addView(inflater.inflate(R.layout.sq_base_network_hint, null));
        iconView = findViewById(R.id.sq_base_img_image_hint);
        diagnoseView = findViewById(R.id.sq_base_diagnose_text_hint);
        hintView = findViewById(R.id.sq_base_operation_hint);
        loadButton = findViewById(R.id.sq_base_load_operation);
        otherButton = findViewById(R.id.sq_base_other_operation);
    }

    /**
     * Both buttons share one listener, which reports showType as the action and tells the buttons
     * apart by view id.
     */
    private void bindClickListeners(final int showType) {
        class ButtonClickListener implements View.OnClickListener {
            private int action;

            public ButtonClickListener(int action) {
                this.action = action;
            }

            @Override
            public void onClick(View v) {
                // Mapping: NO_NETWORK gives CLICK_OTHER_RETURN for the other button and CLICK_LOAD
                // for the load button; HOME_CACHE_ERROR always gives CLICK_LOAD; any other type
                // gives CLICK_OTHER_NETWORK for the other button. Example: tapping the other
                // button in the SSL state calls onAction(0, 4).
                int actionType = CLICK_LOAD;
                if (showType == NO_NETWORK) {
                    if (v.getId() == R.id.sq_base_other_operation) {
                        actionType = CLICK_OTHER_RETURN;
                    }
                } else if (showType == HOME_CACHE_ERROR) {
                    //不做处理
                } else {
                    if (v.getId() == R.id.sq_base_other_operation) {
                        actionType = CLICK_OTHER_NETWORK;
                    }
                }
                // This listener is the view's field: the local variable of the same name is
                // declared after this class body and is not in scope here.
                if (listener != null) {
                    listener.onAction(action, actionType);
                }
            }
        }

        ButtonClickListener listener = new ButtonClickListener(showType);
        loadButton.setOnClickListener(listener);
        otherButton.setOnClickListener(listener);
    }

    private void showState(int showType, boolean hasReturn) {
        // With a return option, the load button loses its background drawable.
        if (hasReturn) {
            loadButton.setBackgroundDrawable(null);
        }
        this.setVisibility(VISIBLE);
        // Any type other than the three constants makes the view visible without changing its
        // contents.
        switch (showType) {
            case SSL_ERROR:
                showSslError();
                break;
            case NO_NETWORK:
                showNoNetwork(hasReturn);
                break;
            case HOME_CACHE_ERROR:
                showHomeCache();
                break;
        }
    }

    /***
     * 显示无网络提示
     */
    private void showNoNetwork(boolean hasReturn) {
        iconView.setBackgroundResource(R.drawable.sq_base_no_network_hint);
        diagnoseView.setText(R.string.sqsdk_base_network_diagnose);
        hintView.setText(R.string.sqsdk_base_no_network_hint);
        // The clickable link text is appended after the plain hint, and the span covers the whole
        // appended string.
        SpannableString spanString = new SpannableString(getContext().getString(R.string.sqsdk_base_config_network));
        ClickableSpan span = new ConfigNetworkSpan();
        spanString.setSpan(span, 0, spanString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        hintView.append(spanString);
        hintView.setMovementMethod(LinkMovementMethod.getInstance());//必须设置此方法SPAN才能点击
        hintView.setHighlightColor(getResources().getColor(R.color.sq_base_error_text_click_color));//设置点击后的颜色
        hintView.setLongClickable(false);
        loadButton.setText(R.string.sqsdk_base_load_error_refresh_str);
        // INVISIBLE still keeps the button's layout space, so the load button stays in the same
        // position.
        if (hasReturn) {
            otherButton.setVisibility(VISIBLE);
            otherButton.setText(R.string.sqsdk_str_return);
            otherButton.setBackgroundResource(R.drawable.sq_base_orange_rect_bg);
            otherButton.setTextColor(getResources().getColorStateList(R.color.sq_base_text_color_selector));
        } else {
            otherButton.setVisibility(INVISIBLE);
        }
    }

    /**
     * Tapping the link reports the same CLICK_OTHER_NETWORK action that the other button gives in
     * the SSL state.
     */
    class ConfigNetworkSpan extends ClickableSpan {
        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onAction(NO_NETWORK, CLICK_OTHER_NETWORK);
            }
        }

        /** 设置可点击文本的颜色 */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Runs after the default link styling, so only the text color is replaced.
            ds.setColor(getResources().getColor(R.color.sq_base_error_text_normal_color));
        }
    }

    /***
     * 本地缓存加载失败
     */
    private void showHomeCache() {
        iconView.setBackgroundResource(R.drawable.sq_base_no_network_hint);
        diagnoseView.setText(R.string.sqsdk_base_homecache_error_hint);
        hintView.setText(hint);
        loadButton.setText(R.string.sqsdk_base_load_error_refresh_str);
        // Both buttons are hidden, so this state reports no button actions.
        loadButton.setVisibility(INVISIBLE);
        otherButton.setVisibility(INVISIBLE);
    }

    /***
     * 显示SSL ERROR
     */
    private void showSslError() {
        iconView.setBackgroundResource(R.drawable.sq_base_sslerror_hint);
        diagnoseView.setText(R.string.sqsdk_base_ssl_error_hint);

        String content = getResources().getString(R.string.sqsdk_base_ssl_error_content);
        SpannableString text = new SpannableString(content);
        // Colors the text up to the first newline, so the content string must contain a '\n';
        // without one, indexOf returns -1 and setSpan throws.
        text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.sq_base_error_text_dark_color)), 0, content.indexOf('\n'), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        hintView.setText(text);
        loadButton.setText(R.string.sqsdk_base_still_load_page);
        // In the SSL state the other button is shown whatever otheOption is.
        otherButton.setVisibility(VISIBLE);
        otherButton.setText(R.string.sqsdk_base_goto_config_network);
        otherButton.setBackgroundResource(R.drawable.sq_base_orange_back_with_state);
        otherButton.setTextColor(Color.WHITE);
    }

    public void show(int type, String url, boolean otheOption) {

        this.hint = url;
        // Later calls reuse the views inflated the first time.
        if (getChildCount() < 1) {
            initViews();
        }
        showState(type, otheOption);
        // Listeners are bound again on each call so the captured showType matches the state now
        // shown.
        bindClickListeners(type);
    }

    public void showWithoutUrl(int type, boolean otherOption) {
        // Passes a null url, so the home-cache state shows an empty hint.
        this.show(type, null, otherOption);
    }
}
