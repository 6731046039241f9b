/*
 * Top bar that records the JavaScript calls the embedded H5 page wants run for left, right and
 * back taps. The left and right calls start empty and back starts as "gotoHomePage()", and the
 * setters replace these strings unchecked.
 */
package com.brinevik.mbank.app.android.widget;

import android.content.Context;
import android.view.View;

/**
 *
 * 定制topBar，主要用于H5业务交互
 */
public class WebTopBarManage extends TopBarManage {


    //标题右边点击内嵌的H5提供的js方法
    private String rightJsFunc = "";
    //标题左边点击内嵌的H5提供的js方法
    private String leftJsFunc = "";
    //返回点击内嵌的H5提供的js方法，默认值为返回门户
    private String backJsFunc = "";

    public WebTopBarManage(Context context, View viewTopBar) {
        super(context, viewTopBar);
        // Set after the parent constructor, so the back action defaults to the home-page call even
        // when the other two are empty.
        backJsFunc = "gotoHomePage()";
    }

    public String getLeftJsFunc() {
        return leftJsFunc;
    }

    public void setLeftJsFunc(String leftJsFunc) {
        this.leftJsFunc = leftJsFunc;
    }

    public String getRightJsFunc() {
        return rightJsFunc;
    }

    public void setRightJsFunc(String rightJsFunc) {
        this.rightJsFunc = rightJsFunc;
    }

    public String getBackJsFunc() {
        return backJsFunc;
    }

    /**
     * Accepts any string, including null or empty.
     */
    public void setBackJsFunc(String backJsFunc) {
        this.backJsFunc = backJsFunc;
    }

}
