/*
 * Computes MD5 digests of strings and files, each through a fresh MessageDigest from newDigest and
 * Hex for the text, so calls share no state. File digests return null on any read error instead of
 * throwing, and MD5DigestFileToFileMgr only upper-cases that result.
 */
package com.up366.common.digest;

import com.up366.common.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * MD5 digests as lower case hex.
 */
public class MD5 {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Every Java platform must provide MD5, so the checked exception is rethrown unchecked instead
     * of being declared by every caller.
     */
    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * MD5 of the string's UTF-8 bytes; null for null.
     */
    public static String md5(String str) {
        if (str == null) {
            return null;
        }
        return Hex.bytesToHexString(newDigest().digest(str.getBytes(UTF8)));
    }

    /**
     * The form in which a password leaves the app (log in, register, change password): the MD5
     * of the password's MD5 and the app's suffix, as LoginAccountLockResetPwdDialog computes it.
     */
    public static String md5Password(String password) {
        // The password must not be null: md5 returns null for it, and toLowerCase then throws
        // NullPointerException. The inner digest is hashed a second time with the suffix appended.
        return md5(md5(password).toLowerCase() + "fa&s*l%$k!fq$k!ld@fjlk").toLowerCase();
    }

    /**
     * MD5 of the file's content; null when it can't be read.
     */
    public static String md5(File file) {
        return MD5DigestFile(file);
    }

    /**
     * MD5 of the file's content; null when it can't be read.
     */
    public static String MD5DigestFile(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest digest = newDigest();
            // Reading in 8 KB blocks keeps memory use flat whatever the size of the file.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return Hex.bytesToHexString(digest.digest());
        } catch (Exception e) {
            Logger.error("md5 of file " + file + " error: " + e.getMessage(), e);
            return null;
        } finally {
            // An error on close is ignored, so it can't replace the digest already computed or the
            // null from the catch.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * MD5 of the file's content in the form the file server keeps (upper case hex); null when it
     * can't be read.
     */
    public static String MD5DigestFileToFileMgr(File file) {
        String md5 = MD5DigestFile(file);
        // Only the case changes; the null from an unreadable file passes through as null.
        return md5 == null ? null : md5.toUpperCase(Locale.ENGLISH);
    }
}
