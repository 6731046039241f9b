package com.brinevik.mbank.util.security;

import org.apache.commons.codec.binary.Base64;

/**
 * BASE64 ENCODE & DECODE CLASS
 */

public class Base64Util {
  
  /**
   * ENCODE:BYTE TO STRING
   * @param bData
   * @return String
   */
  public static String encode(final byte[] bData){
    return new String(new Base64().encode(bData));
  }
  
  /**
   * DECODE:STRING TO BYTE
   * @param sData
   * @return byte[]
   */
  public static byte[] decode(String sData){
    return new Base64().decode(sData.getBytes());
  }
  
  /**
   * DECODE:BYTE TO BYTE
   * @param bData
   * @return byte[]
   */
  public static byte[] decode(byte[] bData){
    return new Base64().decode(bData);
  }
}
