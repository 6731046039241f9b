/*
 * Base for view wrappers that either receive a root view or inflate one from getContentLayout(),
 * then call initView, initData and initAction in that order. The hooks run inside this
 * constructor, before a subclass's own field initializers run, so values those initializers assign
 * replace anything the hooks set in the same fields.
 */
package com.brinevik.mbank.app.android.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 自定义View基类
 */
public abstract class BaseView {

    protected Activity activity;
    protected View viewRoot;

    public BaseView(Activity acitivity, View view) {
        this.activity = acitivity;
        this.viewRoot = view;

        initView();
        initData();
        initAction();
    }

    public BaseView(Activity acitivity) {
        this.activity = acitivity;
        // Inflating with a null parent means the root's layout_ attributes from the XML are not
        // applied until the view is added somewhere.
        this.viewRoot = LayoutInflater.from(activity).inflate(getContentLayout(), null);

        initView();
        initData();
        initAction();
    }

    /**
     * Looks only inside viewRoot, not the activity's window, and infers the return type from the
     * caller.
     */
    protected <T extends View> T findViewById(int id) {
        return viewRoot.findViewById(id);
    }

    public View getView() {
        return viewRoot;
    }

    /**
     * @return 获取布局文件
     */
    protected abstract int getContentLayout();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initAction();
}
