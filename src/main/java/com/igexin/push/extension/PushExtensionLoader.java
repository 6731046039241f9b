/*
 * Lazily creates one loader, which builds a fixed extension class by reflection and initializes it
 * with the given Android context. getPushExtension returns that instance, or null if none was ever
 * created.
 */
package com.igexin.push.extension;

import android.content.Context;

import com.igexin.base.util.log.Logger;
import com.igexin.push.extension.stub.IPushExtension;

public class PushExtensionLoader {
   private static String className = PushExtensionLoader.class.getName();
   private static PushExtensionLoader instance;
   private IPushExtension pushExtension;

   private PushExtensionLoader() {
   }

   public static PushExtensionLoader getInstance() {
      if (instance == null) {
         instance = new PushExtensionLoader();
      }

      return instance;
   }

   public IPushExtension getPushExtension() {
      return this.pushExtension;
   }

   public boolean init(Context context) {
      boolean loaded;

      try {
         String extensionClassName = "com.igexin.push.extension.distribution.basic.stub.PushExtension";
         // Needs an accessible no-argument constructor. A class that does not implement
         // IPushExtension fails the cast and ends up in the catch.
         this.pushExtension = (IPushExtension)Class.forName(extensionClassName).newInstance();
         this.pushExtension.init(context);
         Logger.log("[main] extension loaded(mock): com.igexin.push.extension.distribution.basic.stub.PushExtension");
         loaded = true;
      } catch (Exception e) {
         Logger.log(className + "| PushExtensionLoader.init() err " + e.toString());
         loaded = false;
      }

      return loaded;
   }
}
