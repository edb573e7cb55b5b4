/*
 * Turns raw response bytes into plain bytes and watches them for an expired-token reply.
 * encryptGzip gunzips a body that starts with a gzip header, or one whose gzip header appears only
 * after XOR with encrytor's key. It then reads the result as UTF-8 JSON and calls
 * tokenInvalidReLogin when result.code is -302. encrytor XORs each byte with the key bytes in a
 * repeating cycle, so applying it twice gives back the input.
 */
package com.up366.common.http.request;

import com.up366.common.digest.Hex;
import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.ZipStringUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;
import org.json.JSONTokener;

public class EncryptString {
    public static byte[] encryptGzip(byte[] buffer) {
        try {
            // A null buffer, or one shorter than 10 bytes, skips the gzip checks and goes straight
            // to the JSON check.
            if (null != buffer && buffer.length >= 10) {
                byte[] buffer1 = new byte[10];
                System.arraycopy(buffer, 0, buffer1, 0, 10);
                if (Hex.bytesToHexString(buffer1).startsWith("1f8b08000")) { // Gzip
                    // Header
                    buffer = ZipStringUtils.gunzip(buffer);
                    Logger.debug("gzip stringContent ");
                } else {
                    // 兼容解密变为gzip类型
                    if (Hex.bytesToHexString(encrytor(buffer1)).startsWith("1f8b08000")) {
                        // XOR works per position from index 0, so testing the XORed first 10 bytes
                        // gives the same answer as XORing the whole buffer; only on a match is the
                        // full buffer XORed and gunzipped.
                        buffer = ZipStringUtils.gunzip(encrytor(buffer));
                        Logger.debug("gzip encrypt stringContent ");
                    } else {
                        Logger.debug("normal stringContent");
                    }
                }
            }
            // A null buffer throws here; the catch below logs it and null is returned.
            String jsonContent = new String(buffer, "UTF-8");
            Object object = new JSONTokener(jsonContent).nextValue();
            if (object instanceof JSONObject) {
                JSONObject root = (JSONObject) object;
                JSONObject result = root.optJSONObject("result");
                if (result != null) {
                    // A missing code reads as -99, so only an explicit -302 triggers the re-login.
                    int code = result.optInt("code", -99);
                    if (code == -302) {
                        GB.getCallBack().tokenInvalidReLogin();
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e.getMessage(), e);
        }
        // Errors are only logged; the bytes returned are whatever decoding had produced before the
        // failure.
        return buffer;
    }

    public static byte[] encrytor(byte[] in) throws UnsupportedEncodingException {
        if (null != in) {
            byte[] keystr = "XOR_KEY_PLACEHOLDER".getBytes("UTF-8");
            byte[] out = new byte[in.length];
            for (int i = 0; i < in.length; i++) {
                // The key repeats: with a 4-byte key, byte 5 is XORed with key byte 1.
                out[i] = (byte) (in[i] ^ keystr[i % keystr.length]);
            }
            in = out;
        }
        return in;
    }
}
