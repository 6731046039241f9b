/*
 * Builds a search title bar from a SearchViewBean. setSearchViewBean applies the theme, colours
 * the cancel and confirm texts with the inherited textColor, and installs their click handlers.
 * Cancel sends the bare callback name with exit set to true. Confirm wraps the typed text as JSON
 * through initCallBackJson, escapes it for a single-quoted JavaScript string and sends
 * name('json'). Both handlers then call hidden() on the inherited titleBtnClickListener. That
 * field is read at click time, so a listener set after setSearchViewBean still receives the
 * clicks.
 */
package com.brinevik.mbank.app.view.title.web;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.plugin.bean.JsCallBackBean;
import com.brinevik.mbank.app.view.title.TitleBarbaseView;
import com.brinevik.mbank.app.view.title.entity.SearchViewBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: WebSearchBar
 * @Package: com.brinevik.mbank.app.view.title.web
 * @Description: 搜索标题栏
 */
public class WebSearchBar extends TitleBarbaseView {

    private EditText searchEt;
    private TextView cancelTv, okTv;
    private LinearLayout linearLayout;
    private RelativeLayout editRLayout;
    private SearchViewBean searchViewBean;

    public WebSearchBar(Activity activity) {
        super(activity);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.web_search_bar_layout;
    }

    @Override
    protected void initView() {
        cancelTv = (TextView) findViewById(R.id.tv_cancle);
        okTv = (TextView) findViewById(R.id.tv_determine);
        searchEt = (EditText) findViewById(R.id.et_search_input);
        linearLayout = (LinearLayout) findViewById(R.id.ll_search_bar);
        editRLayout = (RelativeLayout) findViewById(R.id.rl_title_search);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initAction() {
        // Tapping anywhere on the input's surrounding layout moves focus into the search field.
        editRLayout.setOnClickListener((v)->{searchEt.requestFocus();});
    }

    /**
     * 初始化搜索栏
     *
     * @param searchViewBean
     */
    public void setSearchViewBean(final SearchViewBean searchViewBean) {
        this.searchViewBean = searchViewBean;
        //设置主题
        setTheme(searchViewBean.getTheme());
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //添加取消按钮
        cancelTv.setTextColor(textColor);
        // Sends the callback name unchanged, with no argument list; the null check skips both
        // listener calls when no listener is set.
        cancelTv.setOnClickListener((v) -> {
            JsCallBackBean jsCallBackBean = new JsCallBackBean();
            jsCallBackBean.setExit(true);
            jsCallBackBean.setCallback(searchViewBean.getCallback());
            if(titleBtnClickListener != null) {
                titleBtnClickListener.onTitleBtnClick(jsCallBackBean);
                titleBtnClickListener.hidden();
            }
        });
        //添加搜索按钮
        okTv.setTextColor(textColor);
        okTv.setOnClickListener((v) -> {
            JsCallBackBean jsCallBackBean = new JsCallBackBean();
            // escape for the single-quoted JS string literal
            String json = initCallBackJson(searchEt.getText().toString())
                    .replace("\\", "\\\\").replace("'", "\\'");
            // Backslashes are doubled before quotes are escaped, so the backslash added for a
            // quote is not doubled again. Input a'b gives {"text":"a'b"}, which becomes
            // {"text":"a\'b"}. Input a\b, which JSON writes as a\\b, becomes a\\\\b, so the
            // JavaScript literal decodes back to a\\b for JSON parsing.
            jsCallBackBean.setCallback(searchViewBean.getCallback()  + "('" + json
                    + "')");
            if(titleBtnClickListener != null) {
                titleBtnClickListener.onTitleBtnClick(jsCallBackBean);
                titleBtnClickListener.hidden();
            }
        });
    }

    /**
     * 搜索结果返回值字符串
     * @param searchStr
     * @return
     */
    public String initCallBackJson(String searchStr) {
        // Produces a one-key object such as {"text":"abc"}. If put throws, the empty string is
        // returned, and the confirm handler then sends name('').
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("text", searchStr);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return jsonObject.toString();
    }

    @Override
    public void updateTextColor(int text_color) {

    }

    @Override
    public void updateBgColor(int bg_clor) {
    }

    @Override
    public void setTextColor(int textColor) {

    }

    @Override
    public void setBgColor(int bgColor) {

    }

    @Override
    public void setBgImage(int imageResources) {

    }
}
