/*
 * Wraps a single string, SerialNumber, with a getter and setter that read and write it unchanged.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

public class QrySnTransRespBean extends YTBaseVo {

   /**
    * Public, so code may also read or write it directly without the accessors.
    */
   public String SerialNumber;

    public String getSerialNumber() {
        return SerialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        SerialNumber = serialNumber;
    }
}
