/*
 * Hashes the string's UTF-8 bytes with MD5 and returns the 16-byte digest as 32 lowercase hex
 * characters, turning either checked exception into a RuntimeException.
 */
package cn.valrenor.order.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 接口签名用的 MD5，返回小写十六进制串。
 */
public class MD5 {

	public static String md5(String string) {
		byte[] hash;
		try {
			hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// Integer.toHexString drops leading zeros, so a byte below 0x10 (0x0A gives "a") gets
			// a "0" first to keep two digits per byte.
			if ((b & 0xFF) < 0x10) {
				hex.append("0");
			}
			hex.append(Integer.toHexString(b & 0xFF));
		}
		return hex.toString();
	}
}
