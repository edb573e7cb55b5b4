/*
 * Scrambles and unscrambles app data. decryptorString decrypts a hex string with AES, using a key
 * from a string resource that EE first XORs with the package name bytes. encrypt XORs 31 evenly
 * spaced blocks of a file in place with the UTF-8 bytes of its name. Running it twice with the
 * same name restores the file.
 */
package com.up366.ismart.common.utils.file;

import com.up366.common.digest.AES;
import com.up366.common.digest.Hex;
import com.up366.common.log.Logger;
import com.up366.ismart.R;
import com.up366.ismart.Up366Application;

import java.io.File;
import java.io.RandomAccessFile;

@SuppressWarnings("resource")
public class EncryptFile {

    public static String decryptorString(String s) {
        try {
            // On any failure the error is logged and the input string is returned unchanged.
            s = new String(new AES(EE(Up366Application.getGlobalContext().getString(R.string.ee))).decryptor(Hex.hexStringToBytes(s)));
        } catch (Exception e) {
            Logger.error(e);
        }
        return s;
    }

    public static String EE(String ss) throws Exception {
        String s = Up366Application.getGlobalContext().getPackageName();
        byte[] data = Hex.hexStringToBytes(ss);
        byte[] sbs = s.getBytes();
        for (int j = 0; j < sbs.length; j++) {
            data[j] ^= sbs[j];
        }
        return Hex.bytesToHexString(data);
    }

    public static void encrypt(String filePath, String fileNameIp) {

        RandomAccessFile rfile1 = null;
        try {
            rfile1 = new RandomAccessFile(filePath, "rw");
            // The name keeps its leading separator. A path with none makes substring throw, and
            // the catch below logs it.
            String fileName = fileNameIp.substring(fileNameIp.lastIndexOf(File.separator));
            byte[] fnBs = fileName.getBytes("UTF-8");
            byte[] ebs = fileName.getBytes("UTF-8");
            // The spacing leaves room for twice the name length at the end. For a 1000-byte file
            // named "/a.mp3" (6 bytes), be is (1000-12)/30 = 32, giving blocks at 0, 32, ..., 960.
            int be = (int) ((rfile1.length() - fnBs.length * 2) / 30);
            // Files too small for non-overlapping blocks are left untouched.
            if (be < ebs.length)
                return;
            for (int i = 0; i <= 30; i++) {
                rfile1.seek(i * be);
                rfile1.read(ebs);
                for (int j = 0; j < ebs.length; j++) {
                    ebs[j] ^= fnBs[j];
                }
                rfile1.seek(i * be);
                rfile1.write(ebs, 0, ebs.length);
            }
            Logger.debug("EEEEE - encrypt file " + fileName);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        } finally {
            try {
                rfile1.close();
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }
        }
    }

    public static void encrypt(String filePath) {
        // The key comes from the file's own path, so the same path must be given to reverse it.
        encrypt(filePath, filePath);
    }

    public static void checkVideo() {
    }
}
