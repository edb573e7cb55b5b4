/*
 * Gives EncryptUtil's native calls pure-Java bodies: valid reads back the record that
 * generateValid wrote beside the zip, so it passes only on a folder unpacked next to that zip, and
 * a failing call in either leaves its text for errMsg, which no successful call clears.
 */
package com.up366.shadows;

import com.up366.common.utils.EncryptUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.Enumeration;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Stand-in for the native library behind EncryptUtil (native-lib, not in the tree), supplied to the
 * app under Robolectric. enc is a plain keyed transform, not the real cipher. generateValid records
 * the entries of a content zip (name, size, CRC-32) in {@link #RECORD} beside it; valid checks that
 * every recorded file of a folder is there and whole.
 */
@Implements(EncryptUtil.class)
public class ShadowEncryptUtil {
    public static final String RECORD = ".u3valid";
    private static String errMsg = "";

    @Implementation
    protected static byte[] enc(byte[] buf, int len) {
        byte[] out = new byte[buf.length];
        for (int i = 0; i < buf.length; i++) {
            out[i] = (byte) (buf[i] ^ (len + i));
        }
        return out;
    }

    @Implementation
    protected static boolean generateValid(String zipPath) {
        File zip = new File(zipPath);
        try (ZipFile file = new ZipFile(zip); Writer out = new FileWriter(new File(zip.getParentFile(), RECORD))) {
            Enumeration<? extends ZipEntry> entries = file.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (!entry.isDirectory() && !entry.getName().endsWith(RECORD)) {
                    out.write(entry.getName() + "\t" + entry.getSize() + "\t" + entry.getCrc() + "\n");
                }
            }
            return true;
        } catch (IOException e) {
            errMsg = "generateValid: " + e.getMessage();
            return false;
        }
    }

    @Implementation
    protected static boolean valid(String dir) {
        File record = new File(dir, RECORD);
        if (!record.isFile()) {
            errMsg = "no check record in " + dir;
            return false;
        }
        try (BufferedReader in = new BufferedReader(new FileReader(record))) {
            String line;
            while ((line = in.readLine()) != null) {
                String[] f = line.split("\t");
                File file = new File(dir, f[0]);
                if (!file.isFile() || file.length() != Long.parseLong(f[1]) || crc(file) != Long.parseLong(f[2])) {
                    errMsg = "missing or changed: " + f[0];
                    return false;
                }
            }
            return true;
        } catch (IOException | RuntimeException e) {
            errMsg = "valid: " + e.getMessage();
            return false;
        }
    }

    @Implementation
    protected static String errMsg() {
        return errMsg;
    }

    private static long crc(File file) throws IOException {
        CRC32 crc = new CRC32();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                crc.update(buffer, 0, n);
            }
        }
        return crc.getValue();
    }
}
