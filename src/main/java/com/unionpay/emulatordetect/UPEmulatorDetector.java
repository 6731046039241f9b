/*
 * Builds a detector for a Context and reports an emulator when any of four SystemLayerDetect
 * checks is true, tried in order and stopping at the first hit; setDebug sets the shared
 * UPUtils.isDebug flag and returns the same object for chaining.
 */
package com.unionpay.emulatordetect;

import android.content.Context;

/**
 * 模拟器检测入口：Build字段、build.prop文件、QEMU属性和模拟器安装包
 */
public class UPEmulatorDetector {

    private final Context context;

    private UPEmulatorDetector(Context context) {
        this.context = context;
    }

    public static UPEmulatorDetector with(Context context) {
        return new UPEmulatorDetector(context);
    }

    public UPEmulatorDetector setDebug(boolean debug) {
        UPUtils.isDebug = debug;
        return this;
    }

    public boolean isEmulatorV2() {
        return SystemLayerDetect.checkBuildField()
                || SystemLayerDetect.checkBuildPropFile()
                || SystemLayerDetect.checkQEmuPropsV2(context)
                || SystemLayerDetect.isSystemLayerDetectedV2(context);
    }
}
