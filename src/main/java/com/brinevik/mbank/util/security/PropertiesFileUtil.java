/*
 * Base64-decodes the configured dbPwd value, AES-decrypts it with the configured aesKey's bytes
 * and returns it as a string, or an empty string if any step throws.
 */
package com.brinevik.mbank.util.security;

import android.content.Context;

import com.brinevik.mbank.AESCoder;
import com.brinevik.mbank.util.BKCfgSet;

public class PropertiesFileUtil {
  
  public static String getDecryptValueByKey(Context context) {
    String msg = "";
    try {
      msg = new String(AESCoder.decrypt(context, 
          Base64Util.decode(BKCfgSet.getInstance().dbPwd),
          BKCfgSet.getInstance().aesKey.getBytes()));
    } catch (Exception e) {
      e.printStackTrace();
    }
    return msg;
    }

}
