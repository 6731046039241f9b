/*
 * Converts between byte arrays and uppercase hex strings, and builds short and int values from
 * bytes in big- or little-endian order. Every method is static and keeps no state: bytesToHex
 * passes the whole array to bytesToHexRange, and hexStringToBytes turns each pair of digits into
 * one byte through hexCharToByte.
 */
package com.garbebex.android.util;

public abstract class ByteUtil
{
  private static byte hexCharToByte(char paramChar)
  {
    // indexOf gives -1 for any character that is not an uppercase hex digit, and the cast turns
    // that into byte 0xFF.
    return (byte)"0123456789ABCDEF".indexOf(paramChar);
  }

  public static String byteToHex(byte paramByte)
  {
    // Adding 0x100 always yields three hex digits, so substring(1) keeps exactly two: byte 0x0A
    // gives "10a", which becomes "0A".
    return new StringBuffer().append(Integer.toHexString(0x100 + (paramByte & 0xFF)).substring(1).toUpperCase()).toString();
  }

  public static final String bytesToHex(byte[] paramArrayOfByte)
  {
    return bytesToHexRange(paramArrayOfByte, 0, paramArrayOfByte.length);
  }

  public static final String bytesToHexRange(byte[] paramArrayOfByte, int paramInt1, int paramInt2)
  {
    StringBuffer localStringBuffer = new StringBuffer(paramInt2);
    // The third argument is a count, not an end index, so the loop reads offset through
    // offset+count-1.
    for (int i = paramInt1; i < paramInt1 + paramInt2; i++)
    {
      String str1 = Integer.toHexString(0xFF & paramArrayOfByte[i]);
      if (str1.length() < 2)
        localStringBuffer.append(0);
      String str2 = str1.toUpperCase();
      localStringBuffer.append(str2);
    }
    return localStringBuffer.toString();
  }

  public static final int bytesToIntBE(byte[] paramArrayOfByte, int paramInt1, int paramInt2)
  {
    int i = 0;
    for (int j = paramInt1; ; j++)
      if (j < paramInt1 + paramInt2)
        i += ((paramArrayOfByte[j] & 0xFF) << 8 * (-j + (paramInt2 + paramInt1) - 1));
      else
        return i;
  }

  public static int bytesToIntLE(byte[] paramArrayOfByte)
  {
    // Reads only the first two bytes, low byte first: {0x34,0x12} gives 0x1234. The 0xFF00 mask
    // removes the sign extension of the second byte.
    return paramArrayOfByte[0] & 0xFF | 0xFF00 & paramArrayOfByte[1] << 8;
  }

  public static short bytesToShort(byte[] paramArrayOfByte, boolean paramBoolean)
  {
    int i = 0;
    short s;
    // true reads big-endian, with the first byte most significant; false reads from the last byte
    // down. Either way, only two bytes fit in the short.
    if (paramBoolean)
    {
      s = 0;
      for (; i < paramArrayOfByte.length; i++)
        s = (short)((short)(s << 8) | 0xFF & paramArrayOfByte[i]);
    }
    else
    {
      s = 0;
      for (int j = -1 + paramArrayOfByte.length; j >= 0; j--)
        s = (short)((short)(s << 8) | 0xFF & paramArrayOfByte[j]);
    }
    return s;
  }

  public static byte[] hexStringToBytes(String paramString)
  {
    // Null or empty input returns null, not an empty array.
    if ((paramString == null) || (paramString.equals("")))
      return null;
    String str1 = paramString.toUpperCase();
    // An odd length drops the last digit, so "ABC" gives the single byte 0xAB.
    int i = str1.length() / 2;
    // a single digit is read as if it had a leading zero
    if (i == 0)
    {
      str1 = "0" + str1;
      i = 1;
    }
    char[] arrayOfChar = str1.toCharArray();
    byte[] localObject = new byte[i];
    for (int j = 0; j < i; j++)
    {
      int k = j * 2;
      // The first character of each pair is the high nibble. Lowercase input works because of the
      // earlier toUpperCase.
      int m = hexCharToByte(arrayOfChar[k]) << 4;
      int n = hexCharToByte(arrayOfChar[(k + 1)]);
      localObject[j] = ((byte)(n | m));
    }
    return localObject;
  }
}
