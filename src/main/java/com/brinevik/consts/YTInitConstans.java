/*
 * Holds one process-wide flag in a static field; it starts false and changes only through
 * setAppInit.
 */
package com.brinevik.consts;

/**
 * 应用初始化状态：启动页完成初始化后置为true，其他页面据此判断是否需要回到启动页。
 */
public class YTInitConstans {

    private static boolean isAppInit = false;

    public static boolean isAppInit() {
        return isAppInit;
    }

    public static void setAppInit(boolean appInit) {
        isAppInit = appInit;
    }
}
