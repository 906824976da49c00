/*
 * Computes lowercase hex MD5: the String form encodes the text as UTF-8 and passes the bytes to
 * the byte form, which writes each of the 16 digest bytes as two hex digits.
 */
package com.game.realname.sdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

	/**
	 * Lowercase hex MD5 of the UTF-8 bytes of the text.
	 */
	public static String md5(String text) {
		return md5(text.getBytes(StandardCharsets.UTF_8));
	}

	public static String md5(byte[] data) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				// A negative byte prints as its unsigned value, so -1 becomes "ff", and the result
				// is always 32 characters long.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
