package com.brinevik.mbank.util.security;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 * HEX ENCODE & DECODE CLASS
 */

public class HexUtil {
  
  /**
   * ENCODE:BYTE TO STRING
   * @param bData
   * @return String
   */
  public static String encode(byte[] bData){
    return new String(new Hex().encode(bData));
  }
  
  /**
   * DECODE:STRING TO BYTE
   * @param sData
   * @return byte[]
   */
  public static byte[] decode(String sData){
    return decode(sData.getBytes());
  }
  
  /**
   * DECODE:BYTE TO BYTE
   * @param bData
   * @return byte[]
   */
  public static byte[] decode(byte[] bData){
    byte[] rByte = null;
    try {
      rByte = new Hex().decode(bData);
    } catch (DecoderException decoderException) {
      decoderException.printStackTrace();
    }
    return rByte;
  }
}
