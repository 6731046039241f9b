package com.brinevik.utils;

import android.content.Context;

import com.brinevik.android.dialog.TopToast;

public class TopToastUtil {
   /**
    * 实例化TopToast
    * @param context 上下文
    * @param content TopToast要显示的内容
    */
   public static TopToast createTopToast(Context context,String content){
      // Each call builds a new TopToast; nothing is cached.
      return new TopToast(context,content).init();
   }
}
