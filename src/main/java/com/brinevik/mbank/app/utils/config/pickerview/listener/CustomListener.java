/*
 * Hands the root view of a custom layout to the caller for setup.
 */
package com.brinevik.mbank.app.utils.config.pickerview.listener;

import android.view.View;

/**
 * 用户自定义View及点击事件
 */
public interface CustomListener {
    void customLayout(View v);
}
