/*
 * Implements SM2 signing, verification, encryption and decryption over one fixed prime curve,
 * hashing with SM3. The key pair lives in static fields, so every instance shares it. The first
 * constructor call also builds the static curve, base point and key generator that the other
 * methods use. signHashVal hashes the message with hashForSign and passes the digest to signVal,
 * and verifyHashVal follows the same digest path into verifyVal. When only a private key is set,
 * verification, encryption and hashForSign derive the public key from it and store it.
 */
package caltarix.gm;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Arrays;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECFieldElement;
import org.bouncycastle.math.ec.ECPoint;

/**
 * SM2国密公钥算法，注意保存公私钥，公私钥为静态字段，所有SM2Cipher实例共用一对公私钥 1
 * 加密：公钥存在（或可由私钥计算出公钥），加密成功 2 解密：私钥有效，且密文C3部分校验通过 3
 * 签名：私钥不空，取随机数，生成的r、s无效时重取 4 验签：私钥或公钥有效，且签名值有效并校验通过
 */
public class SM2Cipher {
	public static final int SM2BITS = 256; // 公私钥位数，和椭圆曲线参数一致
	public static final int SM3LEN = 32; // SM3分组字节长度
	public static final int PRIKEYLEN = 32; // 私钥字节长度
	/**
	 * Curve modulus p. ga and gb are the coefficients a and b, gn is the order n of the base
	 * point, and gx and gy are that point's coordinates, as wired up in the constructor.
	 */
	public static final BigInteger gp = new BigInteger(
			"FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFF",
			16);
	public static final BigInteger ga = new BigInteger(
			"FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFC",
			16);
	public static final BigInteger gb = new BigInteger(
			"28E9FA9E9D9F5E344D5A9E4BCF6509A7F39789F515AB8F92DDBCBD414D940E93",
			16);
	public static final BigInteger gn = new BigInteger(
			"FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFF7203DF6B21C6052B53BBF40939D54123",
			16);
	public static final BigInteger gx = new BigInteger(
			"32C4AE2C1F1981195F9904466A39C9948FE30BBFF2660BE1715A4589334C74C7",
			16);
	public static final BigInteger gy = new BigInteger(
			"BC3736A2F4F6779C59BDCEE36B692153D0A9877CC62A474002DF32E52139F0A0",
			16);

	public final static byte[] entla = CommonAlgFunc.Str2Hex("0080");
	/* ida以16进制串给出 */
	public final static byte[] ida = CommonAlgFunc.Str2Hex("31323334353637383132333435363738");

	/**
	 * Built once by the first constructor call and then reused by all instances, so an instance
	 * must have been constructed before any method that uses them runs.
	 */
	static public ECCurve curve = null;
	static public ECPoint pg = null;
	static public ECDomainParameters ecdp = null;
	static public ECKeyGenerationParameters ecgp = null;
	static public ECKeyPairGenerator ecg = null;

	/**
	 * Shared by all instances, so setting a key through one instance changes it for every other.
	 */
	private static ECPoint pubkey = null;
	private static BigInteger prikey = null;

	public SM2Cipher() {
		// Rebuilds only when a piece is missing, so later constructions keep the existing
		// generator and its SecureRandom.
		if (curve == null || pg == null || ecg == null) {
			curve = new ECCurve.Fp(gp, ga, gb);
			ECFieldElement fx = new ECFieldElement.Fp(gp, gx);
			ECFieldElement fy = new ECFieldElement.Fp(gp, gy);
			if (curve == null || fx == null || fy == null) {
				throw new Error("ECC error");
			}
			pg = new ECPoint.Fp(curve, fx, fy);
			ecdp = new ECDomainParameters(curve, pg, gn);
			ecgp = new ECKeyGenerationParameters(ecdp, new SecureRandom());
			ecg = new ECKeyPairGenerator();
			ecg.init(ecgp);
		}
	}

	/**
	 * Holds a signature pair whose r and s are set directly by the outer class. isValid accepts
	 * the pair only when both values are non-null and lie in [1, n-1].
	 */
	public class SignRes {
		BigInteger r;
		BigInteger s;

		public BigInteger getR() {
			return r;
		}

		public BigInteger getS() {
			return s;
		}

		/**
		 * Rejects b < 1 or b >= n, since compareTo returns -1 only for a strictly smaller value.
		 */
		boolean checkRes(BigInteger b) {
			if (b.compareTo(BigInteger.ONE) == -1
					|| b.compareTo(gn) != -1) {
				return false;
			}
			return true;
		}

		boolean isValid() {
			if (r == null || s == null || !checkRes(r) || !checkRes(s)) {
				return false;
			}
			return true;
		}
	}

	/* 生成随机公私钥对 */
	public void generateKeyPair() {
		// Replaces both shared keys with a fresh pair drawn from the key generator.
		AsymmetricCipherKeyPair key = ecg.generateKeyPair();
		ECPrivateKeyParameters ecpriv = (ECPrivateKeyParameters) key
				.getPrivate();
		ECPublicKeyParameters ecpub = (ECPublicKeyParameters) key.getPublic();
		prikey = ecpriv.getD();
		pubkey = ecpub.getQ();
	}

	/* 返回公钥 */
	public ECPoint getPublicKey() {
		return pubkey;
	}

	/* 设置公钥 */
	public void setPublicKey(ECPoint pk) {
		pubkey = pk;
	}

	/* 以字节数组设置公钥，前32字节为x，后32字节为y */
	public void setPublicKey(byte[] pubKey) {
		// Expects at least 64 bytes: bytes 0-31 are x and bytes 32-63 are y, each read as an
		// unsigned big-endian number.
		byte[] mxa = new byte[32];
		byte[] mya = new byte[32];
		System.arraycopy(pubKey, 0, mxa, 0, 32);
		System.arraycopy(pubKey, 32, mya, 0, 32);
		setPublicKey(mxa, mya);
	}

	/* 以字节数组设置公钥 */
	public void setPublicKey(byte[] x, byte[] y) {
		setPublicKey(new BigInteger(1, x), new BigInteger(1, y));
	}

	/* 以大数设置公钥 */
	public void setPublicKey(BigInteger x, BigInteger y) {
		// Clears the key first, so coordinates that are null or off the curve leave no public key
		// at all.
		pubkey = null;
		if (x != null && y != null) {
			ECFieldElement fx = new ECFieldElement.Fp(gp, x);
			ECFieldElement fy = new ECFieldElement.Fp(gp, y);
			if (fx != null && fy != null && isOnCurve(x, y)) { /* 验证pk点在曲线上 */
				pubkey = new ECPoint.Fp(curve, fx, fy);
			}
		}
	}

	/* 获取大数明文私钥 */
	public BigInteger getPrivateKey() {
		return prikey;
	}

	/**
	 * 设置私钥
	 * 
	 * @param pk
	 *            私钥长度没有要求，即便高位是0也不影响运算和结果
	 */
	public void setPrivateKey(byte[] pk) {
		// Read as unsigned, so a leading byte of 0x80 or more still gives a positive key.
		prikey = new BigInteger(1, pk);
	}

	/* 私钥必须要通过BigInteger的构造函数来获得时，可调用此函数 */
	public void setPrivateKey(BigInteger pk) {
		prikey = pk;
	}

	/**
	 * sm2签名过程
	 * 
	 * @param val
	 *            传入签名原文，先经过签名预处理计算摘要
	 * @return 私钥不空时，输出指定字节数组；私钥为空，将输出null
	 */
	public byte[] signHashVal(byte[] val) {
		byte[] ret = null;
		if (prikey == null) {
			return ret;
		}
		byte H[] = hashForSign(val);
		ret = signVal(H);
		return ret;
	}

	/**
	 * sm2签名过程
	 * 
	 * @param H
	 *            输入的是签名原文的摘要值
	 * @return 私钥为空时，将输出null
	 */
	public byte[] signVal(byte[] H) {
		// 签名生成
		if (prikey != null) {// 在有私钥的情况下
			// Each pass draws k in [1, n-1] by rejection and computes r = (x1 + e) mod n from the
			// point kG, then s = (1 + d)^-1 * (k - r*d) mod n. A pass restarts when r is 0, when r
			// + k equals n, or when s is 0.
			for (;;) {// r或s无效时重取随机数k
				BigInteger k = null;
				do {
					k = new BigInteger(SM2BITS, new SecureRandom()); // 生成随机数k
				} while (k.compareTo(BigInteger.ONE) == -1
						|| k.compareTo(gn) != -1); // 生成有效k
				ECPoint p = pg.multiply(k); // 椭圆曲线k*pg,点相乘
				BigInteger si = p.getX().toBigInteger().add(new BigInteger(1, H));

				SignRes sig = new SignRes();
				sig.r = si.mod(gn);
				if (sig.r.equals(BigInteger.ZERO) || gn.equals(sig.r.add(k))) { // r无效，重取k
					continue;
				}
				si = prikey.add(BigInteger.ONE);
				si = si.modInverse(gn);
				BigInteger sk = sig.r.multiply(prikey).mod(gn);
				sk = k.subtract(sk).mod(gn);
				sig.s = si.multiply(sk).mod(gn);
				if (sig.s.equals(BigInteger.ZERO)) { // s无效，重取k
					continue;
				}
				// Packs r and s as two 32-byte big-endian halves. A 33-byte toByteArray result
				// with a sign byte keeps its last 32 bytes, and a shorter one is left-padded with
				// zeros; for example, a 31-byte r lands at offset 1.
				byte[] ret = new byte[2 * SM3LEN];
				byte tx2[] = sig.getR().toByteArray();
				byte ty2[] = sig.getS().toByteArray();
				if (tx2.length >= SM3LEN) {
					System.arraycopy(tx2, tx2.length - SM3LEN, ret, 0,
							SM3LEN);
				} else {
					System.arraycopy(tx2, 0, ret, SM3LEN - tx2.length,
							tx2.length);
				}
				if (ty2.length >= SM3LEN) {
					System.arraycopy(ty2, ty2.length - SM3LEN, ret, SM3LEN,
							SM3LEN);
				} else {
					System.arraycopy(ty2, 0, ret, 2 * SM3LEN - ty2.length,
							ty2.length);
				}
				return ret;
			}
		}
		return null;
	}

	/**
	 * 复合签名验证：公私钥都为空时返回false；公钥为空时用私钥计算补充公钥pubkey；
	 * 签名值须为64字节(r||s)，先对原文做签名预处理计算摘要，再验证签名
	 * 
	 * @param val
	 *            输入原文
	 * @param sign
	 *            签名值
	 * @return 验证结果，正确true；否则false
	 */
	public boolean verifyHashVal(byte[] val, byte[] sign) {
		boolean ret = false;
		if (pubkey == null && prikey == null) { /* 公私钥都为空 */
			return ret;
		}
		if (pubkey == null) { /* 利用私钥补充公钥 */
			pubkey = pg.multiply(prikey); /* 用私钥恢复公钥 */
			if (pubkey == null) { /* 公钥恢复失败 */
				return ret;
			}
		}
		// Only a 64-byte r||s is accepted; any other length returns false without hashing.
		if (sign.length == 2 * SM2Cipher.SM2BITS / 8) { // 先取有效签名值，然后调用函数
			byte[] R = new byte[SM2BITS / 8];
			byte[] S = new byte[SM2BITS / 8];
			System.arraycopy(sign, 0, R, 0, SM2BITS / 8);
			System.arraycopy(sign, SM2BITS / 8, S, 0, SM2BITS / 8);
			SignRes sig = new SignRes();
			sig.r = new BigInteger(1, R);
			sig.s = new BigInteger(1, S);
			byte H[] = hashForSign(val);
			ret = verifyVal(H, sig);
		} else
			ret = false;
		return ret;
	}

	/**
	 * sm2验证签名过程
	 * 
	 * @param val
	 *            传入签名原文。
	 * @param sign
	 *            传入签名值拆分的大数对。
	 * @return 私钥不空时，验证正确返回true；其他情况返回false
	 */
	public boolean verifyHashVal(byte[] val, SignRes sign) {
		boolean ret = false;
		// Either key is enough here, because hashForSign derives the public key from the private
		// key when needed.
		if (pubkey != null || prikey != null) { // 公钥或私钥存在
			byte H[] = hashForSign(val);
			ret = verifyVal(H, sign);
		}
		return ret;
	}

	/**
	 * sm2验证签名过程
	 * 
	 * @param H
	 *            传入签名的原文摘要值。
	 * @param sign
	 *            传入64字节签名值(r||s)。
	 * @return 私钥不空时，验证正确返回true；其他情况返回false
	 */
	public boolean verifyVal(byte[] H, byte[] sign) {
		boolean ret = false;
		if (pubkey == null && prikey == null) { /* 公私钥都为空 */
			return ret;
		}
		if (pubkey == null) { /* 利用私钥补充公钥 */
			pubkey = pg.multiply(prikey); /* 用私钥恢复公钥 */
			if (pubkey == null) { /* 公钥恢复失败 */
				return ret;
			}
		}
		if (sign.length == 2 * SM2Cipher.SM2BITS / 8) { // 先取有效签名值，然后调用函数
			byte[] R = new byte[SM2BITS / 8];
			byte[] S = new byte[SM2BITS / 8];
			System.arraycopy(sign, 0, R, 0, SM2BITS / 8);
			System.arraycopy(sign, SM2BITS / 8, S, 0, SM2BITS / 8);
			SignRes sig = new SignRes();
			sig.r = new BigInteger(1, R);
			sig.s = new BigInteger(1, S);
			ret = verifyVal(H, sig);
		} else
			ret = false;
		return ret;
	}

	/**
	 * sm2验证签名过程。
	 * 
	 * @param H
	 *            传入签名的原文摘要值，而不是签名原文。
	 * @param sign
	 *            传入签名值拆分的大数对。
	 * @return 私钥不空时，返回true或false。若公私钥都为空或签名值sign无效，返回false。
	 */
	public boolean verifyVal(byte[] H, SignRes sign) {
		boolean ret = false;
		if (pubkey == null && prikey == null) { /* 公私钥都为空 */
			return ret;
		}
		if (pubkey == null) { /* 利用私钥补充公钥 */
			pubkey = pg.multiply(prikey); /* 用私钥恢复公钥 */
			if (pubkey == null) { /* 公钥恢复失败 */
				return ret;
			}
		}
		// Rejects a missing digest, or a pair with r or s outside [1, n-1], before any point
		// arithmetic.
		if (sign == null || H == null || !sign.isValid()) {
			return ret;
		}
		// Computes t = (r + s) mod n and fails when t is 0. Otherwise it accepts when (x1 + e) mod
		// n equals r, where x1 is the x of sG + tP and e is the digest read as an unsigned number.
		BigInteger si = sign.r.add(sign.s);
		BigInteger t = si.mod(gn);
		if (t.equals(BigInteger.ZERO)) { // t为0时验证失败
			return ret;
		}
		ECPoint p0 = pg.multiply(sign.s);
		ECPoint p00 = pubkey.multiply(t);
		p0 = p0.add(p00);
		si = p0.getX().toBigInteger().add(new BigInteger(1, H));
		t = si.mod(gn);
		ret = t.equals(sign.r);
		return ret;
	}

	/**
	 * 利用SM2公钥进行加密
	 * 
	 * @param plain
	 *            输入为原文
	 * @return 公私钥存在时，加密成功时返回密文，失败返回null
	 */
	public byte[] encryptVal(byte[] plain) { /* x,y字节不足SM2BITS/8时，前补0 */
		byte[] ret = null;
		byte x2[] = new byte[SM2BITS / 8];
		byte y2[] = new byte[SM2BITS / 8];
		byte[] c = null;

		// A missing public key is derived as d*G, so the private key must be set in that case.
		if (pubkey == null) {
			pubkey = pg.multiply(prikey);
			if (pubkey == null) {
				return ret;
			}
		}
		// Each pass picks k in [1, n-1], sets C1 = kG and S = kP, and derives a keystream from the
		// 64 bytes x2||y2 of S. An all-zero keystream restarts the loop with a new k.
		for (;;) { // kdf全0时重取随机数k
			BigInteger k = null;
			do {
				k = new BigInteger(SM2BITS, new SecureRandom()); // 生成随机数k
			} while (k.compareTo(BigInteger.ONE) == -1 || k.compareTo(gn) != -1); // 生成有效k
			ECPoint c1 = pg.multiply(k);

			ECPoint S = pubkey.multiply(k);
			if (S.equals(BigInteger.ZERO)) {
				return ret;
			}

			byte tx2[] = bigInteger32ToByteArray(S.getX().toBigInteger());
			byte ty2[] = bigInteger32ToByteArray(S.getY().toBigInteger());
			if (tx2.length >= SM3LEN) {
				System.arraycopy(tx2, tx2.length - SM3LEN, x2, 0, SM3LEN);
			} else {
				System.arraycopy(tx2, 0, x2, SM3LEN - tx2.length, tx2.length);
			}
			if (ty2.length >= SM3LEN) {
				System.arraycopy(ty2, ty2.length - SM3LEN, y2, 0, SM3LEN);
			} else {
				System.arraycopy(ty2, 0, y2, SM3LEN - ty2.length, ty2.length);
			}
			byte z[] = new byte[x2.length + y2.length];
			System.arraycopy(x2, 0, z, 0, x2.length);
			System.arraycopy(y2, 0, z, x2.length, y2.length); // 得到Z用来计算KDF
			// The keystream length in bits matches the plaintext, so a 20-byte message asks getKDF
			// for 160 bits.
			int klen = plain.length * 8;
			if (klen >= Integer.MAX_VALUE) {
				return ret;
			}
			byte[] kdf = getKDF(z, klen);
			// An empty plaintext yields an empty keystream, and new BigInteger on an empty array
			// throws NumberFormatException.
			BigInteger bit = new BigInteger(kdf);
			if (bit.equals(BigInteger.ZERO)) {
				continue;
			}
			byte[] c2 = CommonAlgFunc.ByteXOR(plain, kdf);

			byte tc3[] = new byte[x2.length + plain.length + y2.length];
			int len = 0;
			System.arraycopy(x2, 0, tc3, len, x2.length);
			len += x2.length;
			System.arraycopy(plain, 0, tc3, len, plain.length);
			len += plain.length;
			System.arraycopy(y2, 0, tc3, len, y2.length);
			byte[] c3 = SM3.doHash(tc3);// C3=Hash(X2 || M || Y2)

			// Output order is the encoded C1, then the 32-byte C3, then C2. decryptCipher reads
			// the same order after skipping one leading byte.
			c = new byte[c1.getEncoded().length + c2.length + c3.length];
			len = 0;
			System.arraycopy(c1.getEncoded(), 0, c, len, c1.getEncoded().length);
			len += c1.getEncoded().length;
			System.arraycopy(c3, 0, c, len, c3.length);
			len += c3.length;
			System.arraycopy(c2, 0, c, len, c2.length);
			ret = c;
			return ret;
		}
	}

	/* 利用自身私钥智能地进行SM2解密 */
	public byte[] decryptCipher(byte[] cipher) {
		return decryptCipher(prikey, cipher);
	}

	/*cipher：1字节头 + c1(64字节) + c3(32字节) + c2*/
	/**
	 * @param priKey
	 *            输入的私钥，大数类型，建议输入和类中公钥配对的私钥
	 * @param cipher
	 *            输入的密文，头部1字节被跳过
	 * @return 返回解密后的原文字节数组，失败时返回null；
	 * 输入参数priKey为null时，使用类中本有的私钥
	 */
	public byte[] decryptCipher(BigInteger priKey, byte[] cipher) {
		// Uses fixed offsets: byte 0 is skipped, bytes 1-64 are C1's x and y, bytes 65-96 are C3
		// and the rest is C2. A 117-byte cipher therefore yields a 20-byte plaintext, while inputs
		// under 97 bytes give a negative C2 length and throw.
		byte ret[] = null;
		byte c1[] = new byte[SM2BITS / 8 * 2];
		byte c2[] = new byte[cipher.length - SM2BITS / 8 * 3 - 1];
		byte c3[] = new byte[SM3LEN];
		System.arraycopy(cipher, 1, c1, 0, SM2BITS / 8 * 2);
		System.arraycopy(cipher, 1 + SM2BITS / 8 * 2, c3, 0, SM3LEN);
		System.arraycopy(cipher, 1 + SM2BITS / 8 * 2 + SM3LEN, c2, 0,
				cipher.length - SM2BITS / 8 * 3 - 1);

		byte x2[] = new byte[SM3LEN];
		byte y2[] = new byte[SM3LEN];
		byte c1x[] = new byte[SM3LEN];
		byte c1y[] = new byte[SM3LEN];
		System.arraycopy(c1, 0, c1x, 0, SM3LEN);
		System.arraycopy(c1, SM3LEN, c1y, 0, SM3LEN);
		BigInteger bx1 = new BigInteger(1, c1x);
		BigInteger by1 = new BigInteger(1, c1y);
		// C1 must lie on the curve; otherwise null is returned before any key is used.
		if (!isOnCurve(bx1, by1)) {
			return ret;
		}
		ECFieldElement tfx = new ECFieldElement.Fp(gp, bx1);
		ECFieldElement tfy = new ECFieldElement.Fp(gp, by1);
		if (tfx == null || tfy == null) {
			return ret;
		}
		ECPoint cc1 = new ECPoint.Fp(curve, tfx, tfy);
		if (cc1 == null) {
			return ret;
		}
		// The point d*C1 gives x2 and y2, padded or trimmed to 32 bytes each, which rebuild the
		// same keystream the sender used.
		ECPoint cc2 = cc1.multiply((priKey == null) ? prikey : priKey);
		byte tx2[] = bigInteger32ToByteArray(cc2.getX().toBigInteger());
		byte ty2[] = bigInteger32ToByteArray(cc2.getY().toBigInteger());
		if (tx2.length >= SM3LEN) {
			System.arraycopy(tx2, tx2.length - SM3LEN, x2, 0, SM3LEN);
		} else {
			System.arraycopy(tx2, 0, x2, SM3LEN - tx2.length, tx2.length);
		}
		if (ty2.length >= SM3LEN) {
			System.arraycopy(ty2, ty2.length - SM3LEN, y2, 0, SM3LEN);
		} else {
			System.arraycopy(ty2, 0, y2, SM3LEN - ty2.length, ty2.length);
		}
		byte z[] = new byte[x2.length + y2.length];
		System.arraycopy(x2, 0, z, 0, x2.length);
		System.arraycopy(y2, 0, z, x2.length, y2.length);
		int klen = c2.length * 8;
		byte kdf[] = getKDF(z, klen);
		byte tm[] = CommonAlgFunc.ByteXOR(c2, kdf);
		byte cc[] = new byte[x2.length + tm.length + y2.length];
		int len = 0;
		System.arraycopy(x2, 0, cc, len, x2.length);
		len += x2.length;
		System.arraycopy(tm, 0, cc, len, tm.length);
		len += tm.length;
		System.arraycopy(y2, 0, cc, len, y2.length);
		byte u[] = SM3.doHash(cc);
		BigInteger cc3 = new BigInteger(1, c3);
		// The plaintext is returned only when SM3(x2 || M || y2) matches the stored C3; any
		// mismatch returns null.
		if (cc3.compareTo(new BigInteger(1, u)) != 0) {
			return ret;// 校验失败
		}
		ret = tm;
		return ret;
	}

	/**
	 * 参考国密规范的密钥派生函数。
	 * 
	 * @param z
	 *            由x2,y2字节拼接而来。
	 * @param klen
	 *            指定kdf结果的长度。
	 * @return 返回指定长度的kdf字节数组。
	 */
	public byte[] getKDF(byte[] z, int klen) {
		// Appends a 4-byte big-endian counter, starting at 1, to z and hashes once per 32-byte
		// block, copying only the needed bytes of the last block.
		byte[] tt = new byte[z.length + 4];
		System.arraycopy(z, 0, tt, 0, z.length);
		boolean isZheng = false;
		// The block count rounds klen up to whole 256-bit blocks. For klen 320, count is 1 with 64
		// bits left over, so count becomes 2: the first hash fills bytes 0-31 and 8 bytes of the
		// second fill bytes 32-39.
		int count = klen / (SM3LEN * 8);
		if ((klen % (SM3LEN * 8)) == 0) {
			isZheng = true;
		} else {
			count++;
		}
		byte ret[] = new byte[klen / 8];
		for (int ct = 1; ct <= count; ct++) {
			byte[] tem = new byte[] { (byte) ((ct >> 24) & 0xff),
					(byte) ((ct >> 16) & 0xff), (byte) ((ct >> 8) & 0xff),
					(byte) ((ct >> 0) & 0xff), };
			System.arraycopy(tem, 0, tt, z.length, 4);
			byte[] th = SM3.doHash(tt);
			if (isZheng == false && ct == count) {
				System.arraycopy(th, 0, ret, th.length * (ct - 1), ((klen % (SM3LEN * 8)) / 8));
			} else {
				System.arraycopy(th, 0, ret, th.length * (ct - 1), th.length);
			}
		}
		return ret;
	}

	/**
	 * Computes ZA = SM3(entla || ida || a || b || gx || gy || x || y) from the constants and the
	 * public key, then returns SM3(ZA || val). Signing and verification both go through it, so
	 * they hash the same data.
	 */
	public byte[] hashForSign(byte[] val) {
		if (pubkey == null) {
			pubkey = pg.multiply(prikey);
			if (pubkey == null) {
				return null;
			}
		}
		// The buffer size assumes gb and gx each encode to 32 bytes. ga and gy have their top bit
		// set, so toByteArray adds a sign byte and only their last 32 bytes are copied.
		byte za[] = new byte[entla.length + ida.length + SM3LEN
				+ gb.toByteArray().length + gx.toByteArray().length
				+ SM3LEN
				+ SM3LEN
				+ SM3LEN];
		int len = 0;
		int templen = 0;
		System.arraycopy(entla, 0, za, len, entla.length);
		len += entla.length;
		System.arraycopy(ida, 0, za, len, ida.length);
		len += ida.length;
		templen = SM3LEN;
		System.arraycopy(ga.toByteArray(), ga.toByteArray().length - templen, za, len, templen); 
		len += templen;
		System.arraycopy(gb.toByteArray(), 0, za, len, gb.toByteArray().length);
		len += gb.toByteArray().length;
		System.arraycopy(gx.toByteArray(), 0, za, len, gx.toByteArray().length);
		len += gx.toByteArray().length;
		templen = SM3LEN;
		System.arraycopy(gy.toByteArray(), gy.toByteArray().length - templen, za, len,
				templen); 
		len += templen;
		templen = SM3LEN;
		// bigInteger32ToByteArray may return 33 bytes with a sign byte, so only the last 32 are
		// taken.
		byte px[] = bigInteger32ToByteArray(pubkey.getX().toBigInteger()); // 不足32字节时前补0
		System.arraycopy(px, px.length - templen, za, len, templen); 
		len += templen;
		templen = SM3LEN;
		byte py[] = bigInteger32ToByteArray(pubkey.getY().toBigInteger()); // 不足32字节时前补0
		System.arraycopy(py, py.length - templen, za, len, templen); 
		byte[] tza = SM3.doHash(za); // 计算结果为ZA

		byte orig[] = new byte[tza.length + val.length];
		len = 0;
		System.arraycopy(tza, 0, orig, len, tza.length);
		len += tza.length;
		System.arraycopy(val, 0, orig, len, val.length);
		return SM3.doHash(orig);
	}

	/**
	 * Accepts only coordinates in [0, p) that satisfy y^2 = x^3 + a*x + b mod p, with the right
	 * side computed as ((x*x + a)*x + b).
	 */
	private static boolean isOnCurve(BigInteger x, BigInteger y) {
		if (x.signum() < 0 || x.compareTo(gp) >= 0 || y.signum() < 0
				|| y.compareTo(gp) >= 0) {
			return false;
		}
		BigInteger lhs = y.multiply(y).mod(gp);
		BigInteger rhs = x.multiply(x).add(ga).multiply(x).add(gb).mod(gp);
		return lhs.equals(rhs);
	}

	/**
	 * Left-pads the toByteArray output to 32 bytes; for example, a 31-byte value gains one leading
	 * zero. Output of 32 bytes or more, including a 33-byte form with a sign byte, is returned
	 * unchanged, so callers trim it to the last 32 bytes.
	 */
	public static byte[] bigInteger32ToByteArray(BigInteger bi) {
		byte src[] = bi.toByteArray();
		byte dst[] = null;
		if (src.length < 32) {
			dst = new byte[32];
			Arrays.fill(dst, (byte) 0);
			System.arraycopy(src, 0, dst, 32 - src.length, src.length);
		} else {
			dst = src;
		}
		return dst;
	}

	/**
	 * Pads the byte form to at least 32 bytes, then left-pads with '0' or drops leading characters
	 * until the string is exactly 64 characters long.
	 */
	public static String bigInteger32ToString(BigInteger bi) {
		byte src[] = bi.toByteArray();
		String ret = null;
		if (src.length < 32) {
			byte dst[] = new byte[32];
			Arrays.fill(dst, (byte) 0);
			System.arraycopy(src, 0, dst, 32 - src.length, src.length);
			ret = CommonAlgFunc.Hex2Str(dst, dst.length);
		} else {
			ret = CommonAlgFunc.Hex2Str(src, src.length);
		}
		while (ret.length() < 64) {
			ret = "0" + ret;
		}
		while (ret.length() > 64) {
			ret = ret.substring(1);
		}
		return ret;
	}
}
