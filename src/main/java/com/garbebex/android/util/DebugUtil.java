/*
 * Formats bytes as space-separated uppercase hex for debug output and computes an XOR checksum
 * over a byte range. toHexString covers the whole array by calling toHexStringRange.
 */
package com.garbebex.android.util;

import java.text.SimpleDateFormat;

public class DebugUtil
{
  static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy\u9a9e\u789dM\u93c8\u5749d\u93c3\ufffd    HH:mm:ss     ");

  public static void logInfo(String paramString1, String paramString2)
  {
  }

  public static void logDebug(String paramString1, String paramString2)
  {
  }

  public static void logWarning(String paramString1, String paramString2)
  {
  }

  public static String toHexString(byte[] paramArrayOfByte)
  {
    return toHexStringRange(paramArrayOfByte, 0, paramArrayOfByte.length);
  }

  public static String toHexStringRange(byte[] paramArrayOfByte, int paramInt1, int paramInt2)
  {
    // A null or empty array returns "" before the range is looked at.
    if ((paramArrayOfByte == null) || (paramArrayOfByte.length == 0))
      return "";
    // The end is clamped to the array length, so an overlong count stops early: with length 4,
    // offset 2 and count 5, the loop ends after index 3.
    int j = paramInt1 + paramInt2 > paramArrayOfByte.length ? paramArrayOfByte.length : paramInt1 + paramInt2;
    StringBuilder localStringBuilder = new StringBuilder(paramArrayOfByte.length);
    for (int i = paramInt1; i < j; i++)
      localStringBuilder.append(String.format("%02X ", new Object[] { Byte.valueOf(paramArrayOfByte[i]) }));
    return localStringBuilder.toString();
  }

  // XOR of all bytes in the range, then XOR with 0xAA
  public static int xorChecksum(byte[] paramArrayOfByte, int paramInt1, int paramInt2)
  {
    // Starting from the byte at the offset means count must be at least 1. For {0x01,0x02}, 0x03 ^
    // 0xAA = 0xA9. Negative bytes sign-extend, and the final 0xFF mask removes that.
    int i = paramArrayOfByte[paramInt1];
    int k = paramInt2 + paramInt1;
    for (int j = paramInt1 + 1; j < k; j++)
      i ^= paramArrayOfByte[j];
    return 0xFF & (i ^ 0xAA);
  }
}
