/*
 * Two boolean callbacks a page can invoke, for certification and for login info.
 */
package com.brinevik.mbank.app.android.fragment.listener;

/**
 * 页面回调监听
 */

public interface FragmentListener {
    void certification(boolean b);
    void showLoginInfo(boolean b);
}
