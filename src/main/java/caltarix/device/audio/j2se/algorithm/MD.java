/*
 * Static helpers that hash a whole byte array in one call through java.security.MessageDigest and
 * return the digest, or null when hashing fails; main prints three sample digests as hex via
 * Convertor.
 */
package caltarix.device.audio.j2se.algorithm;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import caltarix.device.audio.j2se.data.Convertor;

public class MD {

	/**
	 * Any exception from lookup or hashing is swallowed silently and yields null; a successful
	 * result is 16 bytes.
	 */
	public static byte[] MD5(byte[] msg) {

		byte[] baBack = null;

		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");

			md.update(msg);

			baBack = md.digest();

		} catch (Exception e) {
		}

		return baBack;
	}

	/**
	 * Same swallow-everything pattern as MD5, giving 20 bytes.
	 */
	public static byte[] SHA1(byte[] msg) {
		byte[] baBack = null;

		MessageDigest md;
		try {
			md = MessageDigest.getInstance("SHA-1");

			md.update(msg);

			baBack = md.digest();

		} catch (Exception e) {
		}

		return baBack;
	}

	/**
	 * Same pattern again, giving 32 bytes.
	 */
	public static byte[] SHA256(byte[] msg) {
		byte[] baBack = null;

		MessageDigest md;
		try {
			md = MessageDigest.getInstance("SHA-256");

			md.update(msg);

			baBack = md.digest();

		} catch (Exception e) {
		}

		return baBack;
	}

	/**
	 * Unlike the three above, only NoSuchAlgorithmException is caught, with its stack trace
	 * printed, and other exceptions propagate; the digest is 48 bytes.
	 */
	public static byte[] SHA384(byte[] byInput){
		byte[] s=null;
		try {
			MessageDigest md=MessageDigest.getInstance("SHA-384");
			s= md.digest(byInput);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();				
		}
		return s;
	}
	
	/**
	 * Same handling as SHA384, giving 64 bytes.
	 */
	public static byte[] SHA512(byte[] byInput){
		byte[] s=null;
		try {
			MessageDigest md=MessageDigest.getInstance("SHA-512");
			s= md.digest(byInput);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();				
		}
		return s;
	}

	public static void main(String[] args) {

		System.out.println(Convertor.ByteArray.ToHexString(MD5(new byte[]{ 1, 2, 3, 4, 5, 6, 7, 8, 9})));
		System.out.println(Convertor.ByteArray.ToHexString(SHA1(new byte[]{ 1, 2, 3, 4, 5, 6, 7, 8, 9})));
		System.out.println(Convertor.ByteArray.ToHexString(SHA256(new byte[]{ 1, 2, 3, 4, 5, 6, 7, 8, 9})));
	}

}
