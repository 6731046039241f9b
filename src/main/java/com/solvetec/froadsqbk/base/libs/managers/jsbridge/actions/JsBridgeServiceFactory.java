/*
 * Creates handler objects by reflection from a class with a public constructor taking a
 * JsToNativeMessage, optionally followed by a TransferDataService. Both methods log any failure
 * and return null instead of throwing, so callers must check for null.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.actions;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.TransferDataService;

public class JsBridgeServiceFactory {

    private static final String TAG = "JsBridgeUtil";

    /**
     * 通过 (JsToNativeMessage) 构造函数创建一个服务对象, 失败返回null
     */
    public static <T> T createService(Class exactClass, JsToNativeMessage args) {
        SQLog.d(TAG, "getBaseJsApiService " + exactClass.getName());
        T service = null;
        try {
            // getConstructor finds only a public constructor with exactly this parameter list. The
            // cast to T is unchecked, so a mismatched class fails with ClassCastException at the
            // caller's assignment, not here.
            service = ((T) exactClass.getConstructor(JsToNativeMessage.class).newInstance(args));
        } catch (NoSuchMethodException e) {
            SQLog.e(TAG, "NoSuchMethodException, msg is " + e.getMessage());
        } catch (Exception e) {
            // This catches failures thrown by the constructor itself, wrapped in
            // InvocationTargetException, as well as abstract or inaccessible classes.
            SQLog.e(TAG, "occur exception when create Object，msg is " + e.getMessage());
        }
        return service;
    }


    public static <T> T createServiceWithTransferData(Class exactClass, JsToNativeMessage args, TransferDataService dataService) {
        SQLog.d(TAG, "getBaseJsApiService with transferData Service " + exactClass.getName());
        T service = null;
        try {
            // The constructor must declare exactly (JsToNativeMessage, TransferDataService), in
            // that order.
            service = ((T) exactClass.getConstructor(JsToNativeMessage.class, TransferDataService.class).newInstance(args, dataService));
        } catch (NoSuchMethodException e) {
            SQLog.e(TAG, "NoSuchMethodException, msg is " + e.getMessage());
        } catch (Exception e) {
            SQLog.e(TAG, "occur exception when create Object，msg is " + e.getMessage());
        }
        return service;
    }

}
