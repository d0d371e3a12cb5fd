package com.calbelor.zirbana.payment.utilities;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Request signing hash.
 */
public class AESHA1 {

	/**
	 * SHA-1 of the UTF-8 bytes of text, as 40 lower-case hex digits.
	 */
	public static String signSHA1(String text) throws NoSuchAlgorithmException,
			UnsupportedEncodingException {
		MessageDigest md = MessageDigest.getInstance("SHA-1");
		byte[] digest = md.digest(text.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// b & 0xff gives a value from 0 to 255, so byte -1 prints as "ff". %02x keeps the
			// leading zero, so 10 prints as "0a".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
