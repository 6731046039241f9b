/*
 * Keeps a PopupWindow out of, or lets it into, screenshots and screen recordings. It does this by
 * using reflection to swap the popup's private window manager for a dynamic proxy backed by this
 * handler. Each call through the proxy reaches invoke, which sets or clears FLAG_SECURE on the
 * layout params of two-argument addView calls according to isAllow. It then forwards the call to
 * the real manager. The flag therefore only affects views the popup adds after setScreenRecord has
 * run.
 */
package com.solvetec.eid.manager.keyboard;

import android.view.WindowManager;
import android.widget.PopupWindow;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.logging.Handler;

public class PopRecordProxy implements InvocationHandler {
    /**
     * Real window manager read from the popup, to which every proxied call is forwarded; it stays
     * null until setScreenRecord finds the field.
     */
    private Object mWindowManager;
    /**
     * True clears FLAG_SECURE on the next addView, false sets it.
     */
    private boolean isAllow;

    /**
     * Returns a new handler on each call rather than a shared one.
     */
    public static PopRecordProxy getInstance() {
        PopRecordProxy instance = new PopRecordProxy();
        return instance;
    }

    private void setAllowScreenRecord(WindowManager.LayoutParams layoutParams){
        setFlags(layoutParams,0,WindowManager.LayoutParams.FLAG_SECURE);
    }

    private void setFlags(WindowManager.LayoutParams layoutParams, int flags, int mask) {
        if (layoutParams != null){
            try {
                // Clears the mask bits, then sets those of them present in flags, leaving all
                // other bits alone. Example: flags 0b0101, mask 0b0100 and flags argument 0 give
                // 0b0001.
                layoutParams.flags = (layoutParams.flags & ~mask) | (flags & mask) ;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setNoScreenRecord(WindowManager.LayoutParams layoutParams){
        setFlags(layoutParams,WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        try {
            // Only addView with exactly two arguments, the view and its layout params, is changed;
            // every other WindowManager call passes through untouched. A failure here, such as
            // args[1] not being LayoutParams, is printed and the call is still forwarded.
            if (method != null && method.getName() != null && method.getName().equals("addView")){
                if (args != null && args.length == 2){
                    WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) args[1];
                    if (isAllow){
                        setAllowScreenRecord(layoutParams);
                    }else{
                        setNoScreenRecord(layoutParams);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // An exception thrown by the real manager reaches the caller wrapped in
        // InvocationTargetException.
        return method.invoke(mWindowManager,args);
    }


    /**
     * 代理PopupWindow的WindowManager，设置弹窗是否允许截屏录屏
     *
     * @param popupWindow 目标弹窗
     * @param isAllow     是否允许截屏录屏
     */
    public void setScreenRecord(PopupWindow popupWindow,boolean isAllow) {
        if (popupWindow != null){
            // Stored before the reflection, so invoke reads this choice on the next addView
            // through this handler.
            this.isAllow = isAllow;
            try {

                Field mWindowManagerField = PopupWindow.class.getDeclaredField("mWindowManager");

                if (mWindowManagerField != null) {

                    mWindowManagerField.setAccessible(true);

                    mWindowManager = mWindowManagerField.get(popupWindow);

                    if (mWindowManager != null) {

                        // The proxy implements only WindowManager; from here on, the popup's own
                        // window calls go through invoke.
                        mWindowManagerField.set(popupWindow, Proxy.newProxyInstance(Handler.class.getClassLoader(), new Class[]{WindowManager.class}, this));
                    }
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
    }
}
