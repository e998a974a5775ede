/*
 * Computes the MD5 of a string's UTF-8 bytes and returns it as 32 lowercase hex characters.
 */
package com.aldevio.aishua.util.crypto;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要，用于报文MAC和密钥种子
 */
public final class HashUtil {

	/**
	 * 返回32位小写十六进制MD5摘要
	 */
	public static String digest(String text) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : md5) {
				String v = Integer.toHexString(b & 0xff);
				// toHexString drops leading zeros, so a byte 0x0a gives "a" and is padded to "0a".
				// Without the padding the result could be shorter than 32 characters.
				if (v.length() < 2)
					hex.append(0);
				hex.append(v);
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Both checked exceptions are wrapped unchecked, since every Java platform must
			// support MD5 and UTF-8.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
