/*
 * Signs with a fresh Mac on each call, so calls share no state; any failure, including a null key
 * or null data, comes out as IllegalStateException.
 */
package com.up366.common.digest;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA1 signatures of upload requests.
 */
public class HmacSHA1Signature {

    private static final String ALGORITHM = "HmacSHA1";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Base64 of HMAC-SHA1(key, data) over UTF-8 bytes (Base64.DEFAULT, so it may end in a line
     * break).
     */
    public static String computeSignature(String key, String data) {
        try {
            Mac mac = Mac.getInstance(ALGORITHM);
            mac.init(new SecretKeySpec(key.getBytes(UTF8), ALGORITHM));
            // The MAC is 20 bytes, so its Base64 text is 28 characters before the line break.
            byte[] sign = mac.doFinal(data.getBytes(UTF8));
            return Base64.encodeToString(sign, Base64.DEFAULT);
        } catch (Exception e) {
            throw new IllegalStateException("HmacSHA1 signature failed: " + e.getMessage(), e);
        }
    }
}
