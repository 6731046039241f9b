/*
 * Implements SM2-style public-key encryption over a prime-field curve with Bouncy Castle, plus
 * static helpers for X.500 name formatting and comparison, UTF-8 encoding, array copying and
 * hashing, and fixed-point comb precomputation. The constructor builds the shared curve, domain
 * parameters and SecureRandom, and every key and point operation reads them. Keys come from
 * generateKeyPair, loadPrivateKey, loadPublicKey or GetPubKeyFromX509, and they are stored in the
 * publicKey and privateKey fields. encrypt needs the public key set first: it derives a shared
 * point k·Q, masks the data with keyDerivationFunction and emits C1 || C3 || C2. decrypt needs the
 * private key set first: it splits that layout, rebuilds the same point as d·C1, unmasks C2 and
 * accepts the result only if the recomputed hash equals C3.
 */
package com.qualelia;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.DERUniversalString;
import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.math.ec.PreCompInfo;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.math.ec.ECConstants;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECMultiplier;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.math.ec.FixedPointCombMultiplier;
import org.bouncycastle.math.ec.FixedPointPreCompInfo;
import org.bouncycastle.util.encoders.Hex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Hashtable;

/**
 * sm2椭圆曲线公钥密码算法使用类
 *
 */
public class Sm2Helper {
  /**
   * sm2曲线参数 素域Fp上的椭圆曲线的参数p,a,b,Gx,Gy和N
   */

  // sm2椭圆曲线公钥密码算法的推荐曲线参数
  private final String p = "115792089210356248756420345214020892766250353991924191454421193933289684991999";
  private final String a = "115792089210356248756420345214020892766250353991924191454421193933289684991996";
  private final String b = "18505919022281880113072981827955639221458448578012075254857346196103069175443";
  /**
   * n is the order of the base point (gx, gy); encrypt draws its ephemeral scalar below n, and
   * generateKeyPair draws the private key below n - 1.
   */
  private final String n = "115792089210356248756420345214020892766061623724957744567843809356293439045923";
  private final String gx = "22963146547237050559479531362550074578802567295341616970375194840604139615431";
  private final String gy = "85132369209828568825618990617112496413088388631904505083283536607588877201568";

  //sm2算法所使用的椭圆曲线实例
  private ECCurve.Fp curve = null;

  //sm2公钥
  private ECPublicKeyParameters publicKey = null;

  //sm2私钥
  private ECPrivateKeyParameters privateKey = null;

  //sm2曲线域参数类对象
  private ECDomainParameters domainParameters = null;

  // 随机数对象
  private SecureRandom random = null;


  /**
   * 构造函数，加载sm2曲线参数
   *
   */
  public Sm2Helper() {
    // The flag gates the later steps, so domain parameters and the random source are only built
    // after the curve exists.
    boolean success = true;   //标记这个sm2的实例是否成功初始化，默认为TRUE，代表成功

    //加载固定参数（椭圆曲线以及基点）
    curve = new ECCurve.Fp(
        new BigInteger(p, 10), //p
        new BigInteger(a, 10), //a
        new BigInteger(b, 10));//b
    success = (curve != null);

    //构造曲线域参数类对象
    if (success) {
      if (curve != null) {
        // The domain parameters bind the curve, base point G and order N; every key object and
        // scalar multiplication later reads G and N from here.
        domainParameters = new ECDomainParameters(
            curve, //椭圆曲线
            curve.createPoint(new BigInteger(gx, 10), //基点Gx
                new BigInteger(gy, 10)), //基点Gy
            new BigInteger(n, 10));      //阶n
        success = (domainParameters != null);
      } else
        success = false;

      //构造随机数对象
      random = new SecureRandom();
    }

    if (success) {
      BigInteger aaa = new BigInteger(a, 10);
      BigInteger bbb = new BigInteger(b, 10);
      BigInteger x = new BigInteger(gx, 10);
      BigInteger y = new BigInteger(gy, 10);

      byte[] a1 = stripSignByte(aaa.toByteArray());
      byte[] b1 = stripSignByte(bbb.toByteArray());
      byte[] gx1 = stripSignByte(x.toByteArray());
      byte[] gy1 = stripSignByte(y.toByteArray());

    }
  }

  /**
   * Returns the bit length of the curve order, or field size + 1 when the curve reports no order;
   * a 256-bit order gives 256, which precomputeFixedPoint uses to size its comb columns.
   */
  public static int orderBitLength(
      ECCurve c) {
    BigInteger order = c.getOrder();

    if (order == null) {
      return c.getFieldSize() + 1;
    }

    return order.bitLength();
  }


  /**
   * Writes "SYM=value", using the symbol mapped to the attribute OID if the table has one and the
   * dotted OID otherwise; the value is escaped by formatDnValue, so a type mapped to "CN" with
   * value "a,b" yields CN=a\,b.
   */
  public static void appendAttribute(
      StringBuffer buf, AttributeTypeAndValue attr, Hashtable oidSymbols) {
    String sym = (String) oidSymbols.get(attr.getType());


    if (sym != null) {
      buf.append(sym);
    } else {
      buf.append(attr.getType().getId());
    }

    buf.append('=');

    buf.append(formatDnValue(attr.getValue()));
  }

  /**
   * A multi-valued RDN writes its attributes joined by '+', and the firstAtv flag keeps a '+' from
   * appearing before the first one; a single-valued RDN writes only its first attribute.
   */
  public static void appendRdn(
      StringBuffer buf, RDN rdn, Hashtable oidSymbols) {
    if (rdn.isMultiValued()) {
      AttributeTypeAndValue[] atv = rdn.getTypesAndValues();
      boolean firstAtv = true;

      for (int j = 0; j != atv.length; j++) {
        if (firstAtv) {
          firstAtv = false;
        } else {
          buf.append('+');
        }

        appendAttribute(buf, atv[j], oidSymbols);
      }
    } else {
      appendAttribute(buf, rdn.getFirst(), oidSymbols);
    }
  }

  /**
   * Text values (except UniversalString) are used as their string, while any other value becomes
   * '#' followed by the hex of its DER encoding; the result is then escaped for the string form of
   * a distinguished name.
   */
  public static String formatDnValue(
      ASN1Encodable asn1Value) {
    StringBuffer value = new StringBuffer();

    if (asn1Value instanceof ASN1String
        && !(asn1Value instanceof DERUniversalString)) {
      String v = ((ASN1String) asn1Value).getString();

      // A literal leading '#' is escaped so the text is not later read as the hex-encoded form.
      if (v.length() > 0 && v.charAt(0) == '#') {
        value.append("\\" + v);
      } else {
        value.append(v);
      }
    } else {
      try {
        byte[] enc = asn1Value.toASN1Primitive().getEncoded("DER");

        value.append('#');
        value.append(bytesToLatin1String(Hex.encode(enc)));
      } catch (IOException e) {
        throw new IllegalArgumentException("Other value has no encoded form");
      }
    }

    int end = value.length();
    // When the value already starts with the escape "\#", scanning begins after it so that
    // backslash is not escaped a second time.
    int start = value.length() < 2 ? 0
        : ((value.charAt(0) == '\\' && value.charAt(1) == '#') ? 2 : 0);

    int index = start;
    while (index != end) {
      if ((value.charAt(index) == ',')
          || (value.charAt(index) == '"')
          || (value.charAt(index) == '\\')
          || (value.charAt(index) == '+')
          || (value.charAt(index) == '=')
          || (value.charAt(index) == '<')
          || (value.charAt(index) == '>')
          || (value.charAt(index) == ';')) {
        // After inserting the backslash, index and end both move by one so the scan skips the
        // inserted character and still stops at the original last character; "a+b" becomes "a\+b".
        value.insert(index, "\\");
        index++;
        end++;
      }

      index++;
    }

    if (value.length() > 0) {
      index = 0;
      while (value.length() > index
          && value.charAt(index) == ' ') {
        // Each leading space gets a backslash, and the step of 2 moves past both the backslash and
        // the space, so "  x" becomes "\ \ x".
        value.insert(index, "\\");
        index += 2;
      }
    }

    // Trailing spaces are handled from the end backwards: inserting at index pushes the space
    // right, and index-- then looks at the character before it, so "x  " becomes "x\ \ ".
    index = value.length() - 1;
    while (index >= 0
        && value.charAt(index) == ' ') {
      value.insert(index, '\\');
      index--;
    }

    return value.toString();
  }

  //返回一个小于n的非零大随机数,返回值和n解释为无符号数。
  private static BigInteger randomBelow(BigInteger n, SecureRandom random) {
    BigInteger r;
    // Rejection sampling: it draws a value with as many bits as n and retries on 0 or anything not
    // below n, so for n = 10 (4 bits) draws range over 0..15 and only 1..9 are kept. Since n is at
    // least 2^(bits-1), on average fewer than two draws are needed.
    int maxBits = n.bitLength();
    do {
      r = new BigInteger(maxBits, random);
    } while (r.equals(ECConstants.ZERO) || r.compareTo(n) >= 0);
    return r;
  }

  private static boolean attributesEqual(
      AttributeTypeAndValue att1,
      AttributeTypeAndValue att2) {
    // The same reference, including two nulls, is equal; one null alone is not.
    if (att1 == att2) {
      return true;
    }

    if (att1 == null) {
      return false;
    }

    if (att2 == null) {
      return false;
    }

    if (!att1.getType().equals(att2.getType())) {
      return false;
    }

    // Values are compared after escaping and canonicalize, so differences of ASCII case,
    // surrounding spaces and runs of spaces do not matter.
    String v1 = canonicalize(formatDnValue(att1.getValue()));
    String v2 = canonicalize(formatDnValue(att2.getValue()));

    if (!v1.equals(v2)) {
      return false;
    }

    return true;
  }

  /**
   * Multi-valued RDNs match only when their attributes are equal position by position, so the same
   * attributes in another order compare unequal; a multi-valued and a single-valued RDN never
   * match.
   */
  public static boolean rdnEquals(
      RDN rdn1,
      RDN rdn2) {

    if (rdn1.isMultiValued()) {
      if (rdn2.isMultiValued()) {
        AttributeTypeAndValue[] atvs1 = rdn1.getTypesAndValues();
        AttributeTypeAndValue[] atvs2 = rdn2.getTypesAndValues();

        if (atvs1.length != atvs2.length) {
          return false;
        }
        for (int j = 0; j != atvs1.length; j++) {
          if (!attributesEqual(atvs1[j], atvs2[j])) {
            return false;
          }
        }

        return true;
      }

      return false;
    }
    if (!rdn2.isMultiValued()) {
      return attributesEqual(rdn1.getFirst(),
          rdn2.getFirst());
    }

    return false;
  }

  /**
   * Null-safe element comparison that returns at the first differing byte; two nulls are equal,
   * one null is not.
   */
  public static boolean bytesEqual(
      byte[] a,
      byte[] b) {
    if (a == b) {
      return true;
    }

    if (a == null || b == null) {
      return false;
    }

    if (a.length != b.length) {
      return false;
    }

    for (int i = 0; i != a.length; i++) {
      if (a[i] != b[i]) {
        return false;
      }
    }

    return true;
  }

  /**
   * Same rule as bytesEqual for int arrays: same reference or both null is equal, a single null or
   * a length mismatch is not.
   */
  public static boolean intArraysEqual(
      int[] a,
      int[] b) {
    if (a == b) {
      return true;
    }

    if (a == null || b == null) {
      return false;
    }

    if (a.length != b.length) {
      return false;
    }

    for (int i = 0; i != a.length; i++) {
      if (a[i] != b[i]) {
        return false;
      }
    }

    return true;
  }

  //如果一个字节数组是表示正数的BigInteger的话，它的第一个字节应该是0;
  //如果它少了一个字节，则需要添加它；由于BigInteger计算的大数性质，它的
  //字节数组是最小化的大数，这将导致字节少了1字节，所以需要添加上去。如
  //果它多了一个字节，则需要剥离它；由于BigInteger计算的大数性质，它可
  //能无法将32字节打包到32字节，所以要剥离。
  private static byte[] stripSignByte(byte[] d) {
    byte[] output;

    // A longer-than-32-byte array with a leading zero sign byte loses that byte, and a 31-byte
    // array gets a zero byte in front, so both become 32 bytes; any other length is copied as it
    // is.
    if (d.length > 32 && d[0] == 0) {
      output = new byte[d.length - 1];
      System.arraycopy(d, 1, output, 0, output.length);
    } else if (d.length == 31) {
      output = new byte[d.length + 1];
      System.arraycopy(d, 0, output, 1, d.length);
      output[0] = 0;
    } else {
      output = new byte[d.length];
      System.arraycopy(d, 0, output, 0, output.length);
    }

    return output;
  }

  /**
   * Counter-mode derivation: it concatenates hash(Z || ct) for ct = 1, 2, ... and cuts the last
   * block to the bytes still needed. With a 32-byte digest and klen 40, ct = 1 gives 32 bytes and
   * ct = 2 contributes its first 8.
   */
  private static byte[] keyDerivationFunction(byte[] zValue, int klen) {
    byte[] result = null;

    ByteArrayOutputStream bos1 = new ByteArrayOutputStream();

    int digestSize = CryptoUtil2.getDigestSize();
    int ct = 0;    //计数器，从1开始

    while (klen > 0) {
      ct++;
      byte[] dgst = zValue;

      //将z与4字节的计数器ct连接
      byte[] buff = new byte[dgst.length + 4];
      System.arraycopy(dgst, 0, buff, 0, dgst.length);
      // The counter is appended as 4 bytes, most significant first.
      buff[dgst.length + 0] = (byte) (ct >> 24);
      buff[dgst.length + 1] = (byte) ((ct >> 16) & 0xff);
      buff[dgst.length + 2] = (byte) ((ct >> 8) & 0xff);
      buff[dgst.length + 3] = (byte) (ct);

      if (klen >= digestSize) {
        try {
          byte[] hash = CryptoUtil2.hash(buff);
          bos1.write(hash);
          klen -= hash.length;
        } catch (Exception e2) {

          e2.printStackTrace();
        }
      } else {
        try {
          bos1.write(CryptoUtil2.hash(buff), 0, klen);
          klen = 0;
        } catch (Exception e2) {

          e2.printStackTrace();
        }
      }
    }

    // Nothing written, for example klen 0 so the loop never runs, gives null; encrypt and decrypt
    // check for null and for the expected length.
    if (bos1.size() > 0)
      result = bos1.toByteArray();
    else
      result = null;

    return result;
  }

  /*
   * 十二、基本方法：以下这些函数不属于业务逻辑，但它们被用于实现业务逻辑。但它们本身又可能
   * 被别的代码作为工具调用。
   */

  //十二.01、将字符数组转换为UTF8编码的字节数组
  public static byte[] toUtf8Bytes(char[] cs) {
    // The char array is encoded through writeUtf8 into memory, and any IOException becomes an
    // IllegalStateException.
    ByteArrayOutputStream bOut = new ByteArrayOutputStream();

    try {
      writeUtf8(cs, bOut);
    } catch (IOException e) {
      throw new IllegalStateException("cannot encode string to byte array!");
    }

    return bOut.toByteArray();
  }

  public static void writeUtf8(char[] cs, OutputStream out)
      throws IOException {
    for (int i = 0; i < cs.length; i++) {
      char c = cs[i];

      // Chars below 0x80 are written as one byte.
      if (c < 0x80) {
        out.write(c);
      } else if (c < 0x800) {
        // Two-byte form 110xxxxx 10xxxxxx; 'é' (0xE9) is written as C3 A9.
        out.write(0xc0 | (c >> 6));
        out.write(0x80 | (c & 0x3f));
      }
      // surrogate pair
      else if (c >= 0xD800 && c <= 0xDFFF) {
        // in error - can only happen, if the Java String class has a
        // bug.
        if (i + 1 >= cs.length) {
          throw new IllegalStateException("invalid UTF-16 codepoint");
        }
        // A surrogate is read as the high half W1, and the following char is taken as its low
        // half.
        char W1 = c;

        c = cs[++i];
        // in error - can only happen, if the Java String class has a
        // bug.
        if (W1 > 0xDBFF) {
          throw new IllegalStateException("invalid UTF-16 codepoint");
        }
        // The two 10-bit halves plus 0x10000 form the code point; D83D DE00 gives 0x1F600, which
        // is written as the four bytes F0 9F 98 80.
        int codePoint = (((W1 & 0x03FF) << 10) | (c & 0x03FF)) + 0x10000;
        out.write(0xf0 | (codePoint >> 18));
        out.write(0x80 | ((codePoint >> 12) & 0x3F));
        out.write(0x80 | ((codePoint >> 6) & 0x3F));
        out.write(0x80 | (codePoint & 0x3F));
      } else {
        // The remaining BMP chars are written as three bytes.
        out.write(0xe0 | (c >> 12));
        out.write(0x80 | ((c >> 6) & 0x3f));
        out.write(0x80 | (c & 0x3f));
      }
    }
  }

  //十二.02、将整型的数组复制为一个新的数组返回
  public static int[] copyIntArray(int[] a) {
    // A null input returns null rather than an empty array.
    int[] rv = null;

    if (a == null) {
      rv = null;
    } else {
      rv = new int[a.length];
      System.arraycopy(a, 0, rv, 0, a.length);
    }

    return rv;
  }

  //十二.03、将大数数组复制为指定长度的新数组
  public static BigInteger[] copyBigIntegers(BigInteger[] args, int len) {
    // Copies min(len, args.length) elements, so args of length 2 with len 4 gives [a0, a1, null,
    // null]; a negative len throws NegativeArraySizeException.
    BigInteger[] result = new BigInteger[len]; // 申请一个数组

    if (len < args.length) {
      System.arraycopy(args, 0, result, 0, len);
    } else {
      System.arraycopy(args, 0, result, 0, args.length);
    }

    return result;
  }

  //十二.04、将字符串的大写字符转换为小写字符
  public static String toLowerCaseAscii(String s) {
    char[] chars = s.toCharArray();
    boolean changed = false;

    for (int i = 0; i != chars.length; i++) {
      char c = chars[i];

      // Only ASCII A to Z are lowered; other letters are left as they are, and the original string
      // instance is returned when nothing changed.
      if ('A' <= c && 'Z' >= c) {
        changed = true;
        int rv = c - 'A';
        rv += 'a';
        chars[i] = (char) rv;
      }
    }

    if (changed) {
      return new String(chars);
    }

    return s;
  }

  //十二.05、规范化字符串：转为小写，并将多个空格合并为一个
  public static String canonicalize(String s) {
    // The value is trimmed and lowered, and a '#' hex form is decoded so its string content is
    // compared instead; "  Foo   Bar " becomes "foo bar".
    String oid = toLowerCaseAscii(s.trim());

    if (oid.length() > 0 && oid.charAt(0) == '#') {
      ASN1Primitive dr = decodeHexEncodedName(oid);

      if (dr instanceof ASN1String) {
        oid = toLowerCaseAscii(((ASN1String) dr).getString().trim());
      }
    }

    StringBuffer buf = new StringBuffer();
    if (oid.length() != 0) {
      char c = oid.charAt(0);
      buf.append(c);
      for (int k = 1; k < oid.length(); k++) {
        char ch = oid.charAt(k);
        // c holds the previous char, so a space directly after a space is dropped and any run of
        // spaces collapses to one.
        if (!(c == ' ' && ch == ' ')) {
          buf.append(ch);
        }
        c = ch;
      }
    }

    return buf.toString();
  }

  //十二.06、解码出一个hex编码的名字
  private static ASN1Primitive decodeHexEncodedName(String name) {
    try {
      // The leading '#' is removed before hex decoding, and the bytes are parsed as one ASN.1
      // object; an IOException is rethrown as IllegalStateException.
      byte[] enc = Hex.decode(name.substring(1));

      return ASN1Primitive.fromByteArray(enc);
    } catch (IOException e) {
      throw new IllegalStateException("unknown encoding in name: " + e);
    }
  }

  //十二.07、将字节数组转换为拉丁字符
  private static String bytesToLatin1String(byte[] bytes) {
    char[] chars = new char[bytes.length];

    for (int i = 0; i != chars.length; i++) {
      // Each byte is masked to 0..255 and used directly as a char; formatDnValue uses this on the
      // ASCII output of the hex encoder.
      chars[i] = (char) (bytes[i] & 0xff);
    }

    return new String(chars);
  }

  //将字节数组复制为一个新的数组返回
  public static byte[] copyBytes(byte[] data) {
    // A null input returns null rather than an empty array.
    byte[] rv = null;

    if (data == null) {
      rv = null;
    } else {
      rv = new byte[data.length];
      System.arraycopy(data, 0, rv, 0, data.length);
    }

    return rv;
  }

  //将字节数组按拉丁字符转换为字符串
  public static String toLatin1String(byte[] bytes) {
    return new String(toLatin1Chars(bytes));
  }

  //将字节数组清零（填充值参数不被使用）
  public static void fill(byte[] bytes, byte value) {
    for (int i = 0; i < bytes.length; i++) {
      bytes[i] = 0;
    }
  }

  //将字符数组清零（填充值参数不被使用）
  public static void fill(char[] chars, char value) {
    for (int i = 0; i < chars.length; i++) {
      chars[i] = '\0';
    }
  }

  //将字节数组按拉丁字符转换为字符数组
  public static char[] toLatin1Chars(byte[] bytes) {
    char[] chars = new char[bytes.length];

    for (int i = 0; i != chars.length; i++) {
      chars[i] = (char) (bytes[i] & 0xff);
    }

    return chars;
  }

  //十二.08、预计算固定点查找表
  public static FixedPointPreCompInfo precomputeFixedPoint(
      ECPoint p, int confWidth) {
    ECCurve c = p.getCurve();
    // The table has 2^confWidth entries, one per combination of comb columns.
    final int n = 1 << confWidth;

    // Information already cached on the curve for this point under "bc_fixed_point" is reused, and
    // a fresh holder is created otherwise.
    PreCompInfo cb = c.getPreCompInfo(p, "bc_fixed_point");
    FixedPointPreCompInfo info = cb instanceof FixedPointPreCompInfo
        ? (FixedPointPreCompInfo) cb : new FixedPointPreCompInfo();

    ECPoint[] lookupTable = info.getLookupTable() == null || info.getLookupTable().getSize() < n ? null : new ECPoint[n];
    if (lookupTable == null || lookupTable.length < n) {
      // d is the column spacing, the ceiling of the order bits divided by the width; a 256-bit
      // order with width 5 gives d = 52.
      final int d = (orderBitLength(c) + confWidth - 1) / confWidth;

      ECPoint[] pow2Table = new ECPoint[confWidth];
      pow2Table[0] = p;
      for (int i = 1; i < confWidth; ++i) {
        // Entry i is P multiplied by 2^(i·d), built by doubling the previous entry d times.
        pow2Table[i] = pow2Table[i - 1].timesPow2(d);
      }

      c.normalizeAll(pow2Table);

      lookupTable = new ECPoint[n];
      lookupTable[0] = c.getInfinity();
      // Entry i is the sum of the pow2Table points for each set bit of i, built from the entry
      // with that bit cleared; for width 2, table[2] = T1, table[1] = T0 and table[3] = table[2] +
      // T0.
      for (int bit = confWidth - 1; bit >= 0; --bit) {
        ECPoint pow2 = pow2Table[bit];
        int step = 1 << bit;
        for (int i = step; i < n; i += (step << 1)) {
          lookupTable[i] = lookupTable[i - step].add(pow2);
        }
      }

      // Normalizing to affine coordinates before building the cache-safe lookup table lets the
      // multiplier read the points directly.
      c.normalizeAll(lookupTable);

      info.setLookupTable(c.createCacheSafeLookupTable(lookupTable, 0, n));
      info.setWidth(confWidth);

      // Storing the info on the curve under the same key lets later calls for this point find the
      // table.
      c.precompute(p, "bc_fixed_point", existing -> info);
    }

    return info;
  }

  //返回字节数组的Hash值
  public static int hashCode(byte[] data) {
    // A null array hashes to 0; otherwise the seed is length + 1 and bytes are mixed from last to
    // first by multiplying by 257 and XOR, so an empty array gives 1 and {1} gives 515. Bytes are
    // sign-extended before the XOR.
    if (data == null) {
      return 0;
    }

    int i = data.length;
    int hc = i + 1;
    while (--i >= 0) {
      hc *= 257;
      hc ^= data[i];
    }

    return hc;
  }

  //返回整型数组的Hash值
  public static int hashCode(int[] data) {
    // Same mixing as the byte version, applied to int elements.
    if (data == null) {
      return 0;
    }

    int i = data.length;
    int hc = i + 1;
    while (--i >= 0) {
      hc *= 257;
      hc ^= data[i];
    }

    return hc;
  }

  /*
   * 业务逻辑函数:
   *  1) 提供sm2公钥;
   *  2) 提供sm2私钥;
   *  3) 提供公钥和私钥的getter方法;
   *  4) 对数据进行加密;
   *  5) 对数据进行解密.
   */

  //从X509格式证书中载入公钥
  public final boolean GetPubKeyFromX509(byte[] certBytes) {
    // The certificate is parsed as DER, and the subject public key bit string must be a 65-byte
    // uncompressed point (0x04 || X || Y); the 32-byte halves are hex-encoded and loaded with
    // radix 16.
    ByteArrayInputStream bis = new ByteArrayInputStream(certBytes);

    boolean res = false;
    try {
      ASN1InputStream derin = new ASN1InputStream(bis);
      byte[] bytes = Certificate.getInstance((ASN1Sequence) derin.readObject())
          .getSubjectPublicKeyInfo().getPublicKeyData().getBytes();
      byte[] x = new byte[32];
      byte[] y = new byte[32];
      if (bytes.length == 65 && bytes[0] == 4) {
        System.arraycopy(bytes, 1, x, 0, 32);
        System.arraycopy(bytes, 33, y, 0, 32);

        String sx = Hex.toHexString(x);
        String sy = Hex.toHexString(y);
        res = loadPublicKey(sx, sy, 16);
      } else {
        res = false;
      }
      derin.close();
    } catch (Exception e) {
      // Any parse or load exception is printed, and false is returned.
      e.printStackTrace();
    }
    return res;
  }

  //装载私钥
  public final boolean loadPrivateKey(String sPrivateKeyHexStr, int radix) {
    // The scalar is parsed in the given radix, and a malformed string throws
    // NumberFormatException; when parsing succeeds the result is true, since a constructed object
    // is never null.
    privateKey = new ECPrivateKeyParameters(new BigInteger(sPrivateKeyHexStr, radix), domainParameters);
    return (privateKey != null);
  }

  //装载公钥
  public final boolean loadPublicKey(String sPublicKeyXHexStr, String sPublicKeyYHexStr, int radix) {
    boolean result = false;

    BigInteger x = null;
    BigInteger y = null;

    // Both coordinates use the same radix; they are turned into a curve point and stored with the
    // shared domain parameters.
    x = new BigInteger(sPublicKeyXHexStr, radix);
    y = new BigInteger(sPublicKeyYHexStr, radix);

    ECPoint ecPoint = null;

    if (curve != null)
      ecPoint = curve.createPoint(x, y);

    if (ecPoint != null) {
      publicKey = new ECPublicKeyParameters(ecPoint, domainParameters);
      result = (publicKey != null);
    }

    return result;
  }

  //获取公钥点坐标
  public final BigInteger[] getPublicKeyCoords() {
    BigInteger[] result = null;

    if (publicKey != null) {
      ECPoint ecPoint = publicKey.getQ();

      if (ecPoint != null) {
        result = new BigInteger[2];
        // The point is normalized before reading coordinates so the values are affine x and y; the
        // result is [x, y], or null with no public key.
        result[0] = ecPoint.normalize().getAffineXCoord().toBigInteger();
        result[1] = ecPoint.normalize().getAffineYCoord().toBigInteger();
      }
    }

    return result;
  }

  //获取私钥大数值
  public final BigInteger getPrivateKeyValue() {
    BigInteger result = null;

    // Returns null when no private key has been loaded or generated.
    if (privateKey != null)
      result = privateKey.getD();

    return result;
  }

  //使用公钥对数据进行加密【带加密数据参数】
  public final byte[] encrypt(byte[] plainData) {
    byte[] result = null;

    // Null or empty data, or no public key yet, returns null without consuming randomness.
    if (plainData != null && plainData.length > 0 && publicKey != null) {

      // The ephemeral scalar k lies in 1..n-1 and is fresh for each call, so encrypting the same
      // data twice gives different output.
      BigInteger r = randomBelow(domainParameters.getN(), random); //产生随机数k，范围：1<=k<=n-1

      //C1，椭圆曲线离散加密点C1
      ECMultiplier mulor = new FixedPointCombMultiplier();
      // C1 = k·G is sent in the ciphertext so the holder of d can rebuild the shared point as
      // d·C1.
      ECPoint C1 = mulor.multiply(domainParameters.getG(), r);

      //x1，y1
      byte[] tmpC1Bytes1 = stripSignByte(C1.normalize().getAffineXCoord().toBigInteger().toByteArray());
      byte[] tmpC1Bytes2 = stripSignByte(C1.normalize().getAffineYCoord().toBigInteger().toByteArray());

      //C1，以字节数组的形式表示
      byte[] C1Bytes;
      // C1 is encoded as 0x04 || x1 || y1, which is 65 bytes when both coordinates strip to 32
      // bytes, matching the fixed 65-byte C1 that decrypt expects.
      C1Bytes = new byte[tmpC1Bytes1.length + tmpC1Bytes2.length + 1];
      C1Bytes[0] = 0x04;
      System.arraycopy(tmpC1Bytes1, 0, C1Bytes, 1, tmpC1Bytes1.length);
      System.arraycopy(tmpC1Bytes2, 0, C1Bytes, (tmpC1Bytes1.length + 1), tmpC1Bytes2.length);

      //计算椭圆曲线公钥乘以随机数，获取椭圆曲线点，即点P(x2,y2)
      if (publicKey.getQ().isInfinity()) {
        System.out.println("is infinity point\n");
        return result;
      }

      // The shared point (x2, y2) = k·Q; its coordinates feed both the key stream and the check
      // value.
      ECPoint p2 = mulor.multiply(publicKey.getQ(), r);

      if (p2 != null) { //对p2判断

        //计算KDF
        byte[] x2Bytes = stripSignByte(p2.normalize().getAffineXCoord().toBigInteger().toByteArray());
        byte[] y2Bytes = stripSignByte(p2.normalize().getAffineYCoord().toBigInteger().toByteArray());
        byte[] x2y2 = new byte[x2Bytes.length + y2Bytes.length];
        System.arraycopy(x2Bytes, 0, x2y2, 0, x2Bytes.length);
        System.arraycopy(y2Bytes, 0, x2y2, x2Bytes.length, y2Bytes.length);

        // The key stream is exactly as long as the data, and the output is kept only if that
        // length came back.
        byte[] kdfOutput = keyDerivationFunction(x2y2, plainData.length);

        if (kdfOutput != null) { //检查kdfOutput的长度，不等于原文长度则退出

          if (kdfOutput.length == plainData.length) {

            //2）异或加密求密文
            for (int i = 0; i < plainData.length; i++) {
              // XORing with the key stream produces C2 in place, reusing the KDF buffer.
              kdfOutput[i] ^= plainData[i];
            }

            //密文C2
            byte[] C2Bytes = kdfOutput;

            //验证码c3Bytes
            byte[] C3; //C3 = Hash ( x2 || 原文 || y2)

            //现在对x2、原文、y2 三者组合hash运算，运算结果为c3

            byte[] c3Bytes = new byte[x2Bytes.length + plainData.length + y2Bytes.length];
            // C3 is the hash of x2 || M || y2, which decrypt recomputes to detect a wrong key or
            // altered ciphertext.
            System.arraycopy(x2Bytes, 0, c3Bytes, 0, x2Bytes.length);
            System.arraycopy(plainData, 0, c3Bytes, x2Bytes.length, plainData.length);
            System.arraycopy(y2Bytes, 0, c3Bytes, x2Bytes.length + plainData.length, y2Bytes.length);

            try {
              C3 = CryptoUtil2.hash(c3Bytes);
            } catch (Exception e) {

              e.printStackTrace();
              C3 = null;
            }

            // 以字节数组形式构建最终密文
            //非对称加密后输出 C = c1 || c3 || c2

            if (C3 != null) {
              // Layout C1 || C3 || C2; a 10-byte plaintext with a 32-byte digest gives 65 + 32 +
              // 10 = 107 bytes.
              result = new byte[C1Bytes.length + C3.length + C2Bytes.length];

              // C1部分
              System.arraycopy(C1Bytes, 0, result,
                  0,
                  C1Bytes.length);

              // C3部分
              System.arraycopy(C3, 0, result,
                  C1Bytes.length,
                  C3.length);

              // C2部分
              System.arraycopy(C2Bytes, 0, result,
                  C1Bytes.length + C3.length,
                  C2Bytes.length);
            }
          }
        }
      }
    }
    return result;
  }

  //生成密钥对
  public final boolean generateKeyPair() {
    boolean result = false;

    // The private scalar d is drawn from 1 to n - 2, and Q = d·G becomes the matching public key;
    // both fields are replaced.
    BigInteger d = randomBelow(new BigInteger(n, 10).subtract(BigInteger.ONE), random);

    privateKey = new ECPrivateKeyParameters(d, domainParameters);
    if (privateKey != null) {
      FixedPointCombMultiplier mulorOne =
        new FixedPointCombMultiplier();
      ECPoint q = mulorOne.multiply(domainParameters.getG(), d);

      if (q != null) {
        publicKey = new ECPublicKeyParameters(q, domainParameters);
        result = (publicKey != null);
      }
    }

    return result;
  }

  //使用私钥对数据进行解密
  public final byte[] decrypt(byte[] encryptedData) {
    byte[] result = null;

    if (encryptedData != null) {
      // The input must be longer than 65 bytes of C1 plus one digest of C3, so C2 has at least one
      // byte.
      if (encryptedData.length > (65 + CryptoUtil2.getDigestSize())) {

        byte[] C1Bytes = new byte[65];
        // The split follows encrypt's layout: bytes 0..64 are C1, the next digest-size bytes are
        // C3, and the rest is C2; 107 bytes with a 32-byte digest leaves a 10-byte C2.
        byte[] C2Bytes = new byte[encryptedData.length - 65 - CryptoUtil2.getDigestSize()];
        byte[] C3Bytes = new byte[CryptoUtil2.getDigestSize()];

        System.arraycopy(encryptedData, 0, C1Bytes, 0, 65);
        System.arraycopy(encryptedData, 65 + CryptoUtil2.getDigestSize(), C2Bytes, 0, encryptedData.length - 65 - CryptoUtil2.getDigestSize());
        System.arraycopy(encryptedData, 65, C3Bytes, 0, CryptoUtil2.getDigestSize());

        //p = C1
        ECPoint p = curve.decodePoint(C1Bytes);
        if (p != null && !p.isInfinity()) { //若P等于无穷远就不能算

          //d.p = (x2,y2)
          FixedPointCombMultiplier mulor = new FixedPointCombMultiplier();
          // A private key must be loaded first; d·C1 equals k·Q, the same point encrypt used, so
          // the same key stream is derived.
          ECPoint P2 = mulor.multiply(p, privateKey.getD());

          if (P2 != null) {

            byte[] x2Bytes = stripSignByte(P2.normalize().getAffineXCoord().toBigInteger().toByteArray());
            byte[] y2Bytes = stripSignByte(P2.normalize().getAffineYCoord().toBigInteger().toByteArray());
            byte[] x2y2 = new byte[x2Bytes.length + y2Bytes.length];
            System.arraycopy(x2Bytes, 0, x2y2, 0, x2Bytes.length);
            System.arraycopy(y2Bytes, 0, x2y2, x2Bytes.length, y2Bytes.length);

            byte[] kdfOutput = keyDerivationFunction(x2y2, C2Bytes.length);

            if (kdfOutput != null) { //检查kdfOutput的长度，不等于密文C2长度则退出

              if (kdfOutput.length == C2Bytes.length) {

                //2）异或解密求明文
                //M' = C2^t
                for (int i = 0; i < C2Bytes.length; i++) {
                  // XORing C2 with the key stream undoes the masking applied in encrypt.
                  kdfOutput[i] ^= C2Bytes[i];
                }

                byte[] Mp = kdfOutput;


                byte[] u;
                byte[] c3Bytes = new byte[x2Bytes.length + Mp.length + y2Bytes.length];
                System.arraycopy(x2Bytes, 0, c3Bytes, 0, x2Bytes.length);
                System.arraycopy(Mp, 0, c3Bytes, x2Bytes.length, Mp.length);
                System.arraycopy(y2Bytes, 0, c3Bytes, x2Bytes.length + Mp.length, y2Bytes.length);
                try {
                  u = CryptoUtil2.hash(c3Bytes);
                } catch (Exception e) {

                  e.printStackTrace();
                  u = null;
                }

                if (u != null) {
                  //校验原始密文c3和最新生成的u是否一致，完全一致才认为解密成功
                  if (Arrays.equals(u, C3Bytes)) {
                    result = Mp;
                  }
                }
              }
            }
          }
        }
      }
    }

    return result;
  }
}
