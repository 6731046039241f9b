/*
 * Adds two caller-set values to the web title bar view: the name of the JavaScript function for a
 * left-button tap, empty by default, and an alpha flag, false by default. This class only stores
 * them.
 */
package com.brinevik.mbank.app.view.title.web.manager;

import android.app.Activity;

import com.brinevik.mbank.app.view.title.web.WebTitleBarView;

/**
 * 标题栏统一管理类
 */
public class WebTitleBarManager extends WebTitleBarView
{
    // 点击左键回调的js方法名
    private String leftJsFunc = "";

    private boolean alpha = false;

    public WebTitleBarManager(Activity activity)
    {
        super(activity);
    }

    /**
     * 获取点击左键回调的js方法名
     */
    public String getLeftJsFunc()
    {
        return leftJsFunc;
    }

    /**
     * 设置点击左键回调的js方法名
     */
    public void setLeftJsFunc(String jsFunc)
    {
        this.leftJsFunc = jsFunc;
    }

    public boolean isAlpha()
    {
        return alpha;
    }

    public void setAlpha(boolean alpha)
    {
        this.alpha = alpha;
    }

}
