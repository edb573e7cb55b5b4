/*
 * Serves JavaScript stored encrypted on disk to a WebView. For a requested path, it looks for the
 * same path with ".u3enc" appended and reads a 16-byte IV from the start of that file. It returns
 * a UTF-8 JavaScript response whose body is decrypted with AES/CBC while it is read. A null return
 * means no response was produced: the file is absent, setup failed, the file is too short, or an
 * error occurred.
 */
package com.up366.mobile.book.webview;

import android.util.Base64;
import android.webkit.WebResourceResponse;

import com.up366.common.FileUtilsUp;
import com.up366.common.log.Logger;
import com.up366.mobile.common.onlinelog.OpLog;

import java.io.FileInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class DecryptFileHelper {

    /**
     * The cipher stays null if setup fails, and every later decrypt then returns null. Each decrypt
     * uses its own Cipher instance, so streams do not affect one another.
     */
    private Cipher cipher = null;
    private SecretKeySpec skeySpec;

    /**
     * The key is decoded from a Base64 constant. A setup failure is logged and reported, and the
     * cipher field stays null.
     */
    public DecryptFileHelper() {
        try {
            byte[] key = Base64.decode("AES_KEY_PLACEHOLDER", Base64.DEFAULT);
            skeySpec = new SecretKeySpec(key, "AES");
            cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
        } catch (Exception e) {
            Logger.error("TAG - DecryptFileHelper - DecryptFileHelper - ", e);
            OpLog.report("ERROR-DecryptFileHelper-create", e.getMessage(), e);
        }
    }

    public WebResourceResponse getJsWebResourceResponse(String filterPath) {
        String encFile = filterPath + ".u3enc";
        // With no encrypted file present, null is returned before the cipher check, so nothing is
        // logged.
        if (!FileUtilsUp.isFileExists(encFile))
            return null;
        if (cipher == null) {
            Logger.error("TAG - DecryptFileHelper - getJsWebResourceResponse - cipher == null - path:" + filterPath);
            return null;
        }
        try {
            FileInputStream inputStream = new FileInputStream(encFile);
            // 文件前16字节为IV
            byte[] iv = new byte[16];
            int readcount = inputStream.read(iv);
            // A file that yields fewer than 16 bytes on the first read is treated as unusable.
            if (readcount != iv.length) {
                Logger.error("TAG - DecryptFileHelper - getJsWebResourceResponse - read : " + readcount + " - path:" + filterPath);
                return null;
            }
            IvParameterSpec iv2 = new IvParameterSpec(iv);
            Cipher streamCipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            streamCipher.init(Cipher.DECRYPT_MODE, skeySpec, iv2);
            Logger.info("TAG - DecryptFileHelper - getJsWebResourceResponse - decrypt load - path:" + filterPath);
            // The stream is decrypted lazily while the WebView reads it, with a cipher that
            // belongs to this stream alone.
            return new WebResourceResponse("application/javascript", "UTF-8", new CipherInputStream(inputStream, streamCipher));
        } catch (Exception e) {
            // Any failure during open or cipher setup is reported with the path, and null is
            // returned.
            OpLog.report("ERROR-DecryptFileHelper-decrypt", filterPath, e);
            Logger.error(e);
        }
        return null;
    }
}
