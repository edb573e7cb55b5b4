/*
 * Two stateless static helpers, an MD5 hex digest and a string of random digits; they share only
 * one Random.
 */
package tv.buka.sdk.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

/**
 * Hashing and random helpers used by DeviceUtils.
 */
public class SecurityUtils {

	/**
	 * Shared by all calls. java.util.Random is thread-safe, so concurrent calls are allowed.
	 */
	private static final Random RANDOM = new Random();

	/**
	 * MD5 of the UTF-8 bytes, as 32 lower-case hex digits.
	 */
	public static String MD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the signed byte into the range 0..255, so %02x prints exactly two
				// digits. For example, byte -1 becomes ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			// Every Java platform must support MD5 and UTF-8. The checked exceptions are rethrown
			// unchecked, so callers need not catch them.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A string of length random decimal digits.
	 */
	public static String getRandomNumber(int length) {
		StringBuilder sb = new StringBuilder();
		// A length of 0 or less skips the loop. Each digit is uniform over 0..9, so leading zeros
		// can occur: length 3 may give 042.
		for (int i = 0; i < length; i++) {
			sb.append(RANDOM.nextInt(10));
		}
		return sb.toString();
	}
}
