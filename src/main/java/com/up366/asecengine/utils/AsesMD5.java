/*
 * Builds an MD5 of MD5s. Each appended chunk is hashed on its own, the lowercase-or-as-Hex-returns
 * hex text of that hash is UTF-8 encoded and fed into one running digest, and build returns that
 * digest as hex.
 */
package com.up366.asecengine.utils;

import com.up366.common.digest.Hex;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AsesMD5 {

    private final MessageDigest md;

    public AsesMD5() throws NoSuchAlgorithmException {
        md = MessageDigest.getInstance("MD5");
    }

    /**
     * The result depends on how input is split: appending "ab" once gives a different final hash
     * than appending "a" then "b".
     */
    public void append(byte[] bys) throws NoSuchAlgorithmException {
        String newStr = md5(bys);
        bys = newStr.getBytes(Charset.forName("UTF-8"));
        md.update(bys);
    }

    /**
     * MessageDigest.digest() resets the running state, so a second build with no appends in
     * between returns the hex MD5 of empty input.
     */
    public String build() {
        return Hex.bytesToHexString(md.digest());
    }

    private static String md5(byte[] bytes) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        digest.update(bytes, 0, bytes.length);
        return Hex.bytesToHexString(digest.digest());
    }


}
