/*
 * Scrambles a file in place by XOR-ing the UTF-8 bytes of its name's last path segment into 31
 * evenly spaced blocks. Because XOR undoes itself, running the same call again on a file of the
 * same length and name restores those bytes. EE applies the same kind of XOR to the leading bytes
 * of a hex string, using the app package name as the key.
 */
package com.up366.logic.common.utils.file;

import com.up366.common.digest.Hex;
import com.up366.common.global.GB;
import com.up366.common.log.Logger;

import java.io.File;
import java.io.RandomAccessFile;

public class EncryptFile {

    /**
     * Uses the file's own path as the source of the key name.
     */
    public static void encrypt(String path) {
        encrypt(path, path);
    }

    // 用包名字节异或十六进制串的前部
    public static String EE(String hex) throws Exception {
        // The decoded hex must have at least as many bytes as the package name, because the loop
        // indexes it by the name's length; later bytes are left unchanged.
        String context = GB.getCallBack().getContext().getPackageName();
        byte[] nameBuffer = Hex.hexStringToBytes(hex);
        byte[] buffer = context.getBytes();
        for (int i = 0; i < buffer.length; i++)
            nameBuffer[i] ^= buffer[i];
        return Hex.bytesToHexString(nameBuffer);
    }

    // 用文件名字节异或文件中等距分布的31个片段
    public static void encrypt(String path, String file) {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(path, "rw");
            // The name keeps its leading separator and comes from file, not path, so the key can
            // differ from the file actually written.
            String name = file.substring(file.lastIndexOf(File.separator));
            byte[] nameBuffer = name.getBytes("UTF-8");
            byte[] buffer = name.getBytes("UTF-8");
            int NUM = 30;
            // Spacing is (length − 2 × name length) / 30. With 10,000 bytes and a 10-byte name,
            // off is 332, and the 31 blocks start at 0 through 9,960, so the last one ends at
            // 9,970, inside the file.
            int off = (int) ((raf.length() - 2 * nameBuffer.length) / NUM);
            // Files too small for blocks to be at least a name-length apart are left untouched, so
            // blocks never overlap.
            if (off < buffer.length)
                return;
            for (int k = 0; k <= NUM; k++) {
                raf.seek(k * off);
                raf.read(buffer);
                for (int j = 0; j < buffer.length; j++)
                    buffer[j] ^= nameBuffer[j];
                // Seeks back because read moved the file pointer past the block.
                raf.seek(k * off);
                raf.write(buffer, 0, buffer.length);
            }
            Logger.debug("EEEEE - encrypt file " + name);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        } finally {
            try {
                raf.close();
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }
        }
    }

    public static void checkVideo() {

    }
}
