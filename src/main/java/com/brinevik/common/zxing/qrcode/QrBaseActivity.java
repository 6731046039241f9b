/*
 * Base activity for the QR code sample pages. initData() records the runtime subclass, so a
 * subclass that overrides initData without calling super leaves the field null.
 */
package com.brinevik.common.zxing.qrcode;

import com.brinevik.android.activity.YTBaseActivity;

/**
 * 二维码功能范例页面基类
 * @Description
 * 1、继承自YTBaseActivity
 * 2、initData()中记录当前Activity类对象currentActivityClassObj
 */
public abstract class QrBaseActivity extends YTBaseActivity{
    /**
     * 当前Activity的类对象
     */
    private Class currentActivityClassObj;

    @Override
    protected void initData() {
        currentActivityClassObj = getClass();
    }
}
