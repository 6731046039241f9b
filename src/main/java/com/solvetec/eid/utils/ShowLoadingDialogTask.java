/*
 * Task that shows a loading dialog by reflectively calling a no-argument method on a dialog
 * utility class, printing any failure instead of throwing.
 */
package com.solvetec.eid.utils;

import com.solvetec.eid.interf.MyRunnable;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.Method;

final class ShowLoadingDialogTask implements MyRunnable {


    @Override
    public void run() {
        try {
            Class<?> clazz = Class.forName("cn.com.solvetec.eid.unify.utils.dialog.DialogFragUtil");
            Method method = clazz.getDeclaredMethod("showLoadingDialog");
            // The null receiver means only a static method can run here; otherwise invoke throws
            // and the catch prints it.
            method.invoke(null);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }
}
