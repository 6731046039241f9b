/*
 * Decides whether the running process is the app's main process by looking up the process name
 * once, through reflection on the framework's ActivityThread, and caching it in a static field.
 * isMainProcess reads the name through the caching getter. A name counts as main when it is empty
 * or unknown, or when it has no colon and contains either of two package-name strings.
 */
package com.brinevik.utils;

import android.app.Application;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.Method;

public class ProcessUtil {

   /**
    * Filled lazily by getCurrentProcessName; if the lookup yields nothing it stays empty, so the
    * reflective lookup runs again on the next call.
    */
   private static String currentProcessNameC;


   /**
    * A secondary process name, such as the package name followed by ":remote", contains a colon
    * and so returns false even though it contains the package string.
    */
   public static Boolean isMainProcess(Context context){
      if(TextUtils.isEmpty(getCurrentProcessName())){
         return true;
      }else if(getCurrentProcessName().contains("cn.com.nxy.mbank") && !getCurrentProcessName().contains(":")){
         return true;
      }else if(getCurrentProcessName().contains("com.nxy.mobilebank") && !getCurrentProcessName().contains(":")){
         return true;
      }else{
         return false;
      }
   }

   // 缓存通过ActivityThread获取到的进程名
   @Nullable
   private static String getCurrentProcessName() {
      if(!TextUtils.isEmpty(currentProcessNameC)){
         return currentProcessNameC;
      }else{
         currentProcessNameC=getCurrentProcessNameByActivityThread();
         if(!TextUtils.isEmpty(currentProcessNameC)){
            return currentProcessNameC;
         }
         return currentProcessNameC;
      }
   }

   private static String getCurrentProcessNameByActivityThread() {
      String processName = null;
      try {
         // The false flag loads the class without initializing it, and the static no-argument
         // method currentProcessName is then invoked with a null receiver.
         final Method declaredMethod = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader())
               .getDeclaredMethod("currentProcessName", (Class<?>[]) new Class[0]);
         declaredMethod.setAccessible(true);
         final Object invoke = declaredMethod.invoke(null, new Object[0]);
         if (invoke instanceof String) {
            processName = (String) invoke;
         }
      } catch (Throwable e) {
         // Any failure, such as a missing class or method or a non-String result, is only logged
         // and leaves the name null.
         ThrowableExtension.printStackTrace(e);
      }
      return processName;
   }
}
