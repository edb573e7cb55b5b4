/*
 * Finds the byte offset at which MP3 audio starts after a leading informational frame.
 * findFirstFramePosition skips an ID3 tag when the file begins with one, then calls skipFrame to
 * step over one MPEG frame, whose header fields readBit extracts to work out the frame length. If
 * that frame contains the text Info or Xing, the offset just past it is returned; otherwise it
 * returns 0, as it does for a missing or too-short file.
 */
package com.up366.mobile.book.helper;

import com.alibaba.fastjson.util.IOUtils;
import com.up366.common.FileUtilsUp;
import com.up366.mobile.common.onlinelog.OpLog;

import java.io.IOException;
import java.io.RandomAccessFile;

public class Mp3HeaderHelper {
    public static int findFirstFramePosition(String path) throws IOException {
        if (!FileUtilsUp.isFileExists(path)) {
            return 0;
        }
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(path, "r");
            byte[] buffer = new byte[10]; // ID3v2.3 标签头固定信息长度为 10 个字节
            int bytesRead = raf.read(buffer);
            if (bytesRead != 10) {
                return 0;
            }
            // Bytes 0 to 2 match the ID3 marker; bytes 6 to 9 hold the tag size, which excludes
            // the 10-byte header, and each byte is shifted in 7 bits at a time.
            if (buffer[0] == 0x49 && buffer[1] == 0x44 && buffer[2] == 0x33) {
                int size = 0;
                // Bytes 0, 0, 2, 1 give (2 << 7) | 1 = 257, so the seek lands at offset 267.
                size = (size | (buffer[6] & 0xff)) << 7;
                size = (size | (buffer[7] & 0xff)) << 7;
                size = (size | (buffer[8] & 0xff)) << 7;
                size = size | (buffer[9] & 0xff);
                raf.seek(10 + size);
            } else {
                raf.seek(0);
            }
            long startFrame = raf.getFilePointer();
            // skipFrame moves the pointer past one frame when it finds a complete one, so the
            // difference is that frame's length.
            skipFrame(raf, 1);
            long postFrame = raf.getFilePointer();
            long frameSize = postFrame - startFrame;
            // Frames over 1024 bytes are reported and treated as having nothing to skip.
            if (frameSize > 1024L) {  // buffer size
                OpLog.report("MP3-findFrame>1024", path);
                return 0;
            }
            raf.seek(startFrame);
            buffer = new byte[(int) (postFrame - startFrame)];
            raf.read(buffer);
            String frameData = new String(buffer).trim();
            String INFO = "Info";
            String Xing = "Xing";
            if (frameData.contains(INFO) || frameData.contains(Xing)) {
                // Returning the end of the marker frame lets playback start at the next frame.
                return (int) postFrame;
            }
            return 0;
        } finally {
            IOUtils.close(raf);
        }
    }

    /**
     * Seeks past num valid frames by reading each 4-byte header and skipping its data. It stops
     * early at a frame cut off by the end of the file, or when fewer than 4 bytes remain.
     */
    private static void skipFrame(RandomAccessFile raf, int num) throws IOException {
        byte[] b = new byte[4];
        long tbr = 0; // sum of the bitrates of the skipped frames
        int bfs = 0; // number of valid frames found

        while (raf.read(b) == 4) {
            int sync = readBit(b, 0, 12);
            int ID = readBit(b, 12, 1);
            int layer = readBit(b, 13, 2);
            int error_p = readBit(b, 15, 1); // protection
            int bitrate = readBit(b, 16, 4);
            int sampling = readBit(b, 20, 2);
            int padding = readBit(b, 22, 1);
            int r1 = readBit(b, 23, 1);
            int channel_m = readBit(b, 24, 2);
            int mode_ext = readBit(b, 26, 2);
            int cr = readBit(b, 28, 1);
            int copy = readBit(b, 29, 1);
            int emph = readBit(b, 30, 2);
            // A protection bit of 0 means 2 checksum bytes follow the header; they are read here,
            // and crcSize keeps them out of the length computed below.
            if (error_p == 0) {
                int read = raf.read(b, 0, 2);
                System.out.println("checksum : " + read);
            }
            int crcSize = (error_p == 0) ? 2 : 0;

            // A header needs sync bits of at least 0xffe, a nonzero layer, a bitrate index other
            // than 0 and 15, and a sampling index other than 3.
            if (sync >= 0xffe && layer != 0 && bitrate != 0
                    && bitrate != 0xf && sampling != 3) {
                // 1. Bitrate
                int br;
                // Bitrate in kbit/s: layer 3 with index 4 gives 128, and layer 2 with index 9
                // gives 128 + 32 = 160. In the last branch, index 5 gives a base of 32 plus a
                // quarter, which is 40.
                if (layer == 3) {
                    br = (bitrate << 5);
                } else if (layer == 2) {
                    if (bitrate == 1)
                        br = 32;
                    else
                        br = (1 << (bitrate / 4 + 5)) + ((bitrate & 3) << (bitrate / 4 + 3));
                } else if (ID == 1) {
                    int index = bitrate - 1;
                    br = ((index & 3) << (index / 4 + 3)) + (1 << (index / 4 + 5));
                } else if (bitrate < 4) {
                    br = bitrate * 8;
                } else {
                    int base = 1 << (bitrate / 4 + 4);
                    int step = bitrate & 3;
                    int extra;
                    if (step == 0) {
                        extra = 0;
                    } else if (step == 1) {
                        extra = base >> 2;
                    } else if (step == 2) {
                        extra = base >> 1;
                    } else {
                        extra = base - (base >> 2);
                    }
                    br = base + extra;
                }
                if (br == 0) continue;

                // 2. Sampling rate / 20, indexed via the srate bits
                int qual = new int[]{2205, 2400, 1600}[sampling];
                if (ID == 1)
                    qual = qual << 1;

                // 3. Calculation of Frame Length
                int flen = br * 14400 / qual;
                if (sync == 0xfff && ID == 0 && layer == 1) flen = flen >> 1;
                // The header and checksum are already read, so 417 - (0 + 4 - 0) = 413 bytes
                // remain, or 414 with padding.
                flen -= crcSize + 4 - padding;

                long index = raf.getFilePointer() - 4 - crcSize;
                if (raf.getFilePointer() + flen > raf.length()) {
                    System.out.println("MP3: warning: cut MPEG frame at end of file" +
                            " (frame header offset = " + index +
                            ", data length = " + flen + ")");
                    System.out.println("MP3: file parsing completed!\nMP3: valid MPEG frames found: " + bfs);
                    if (bfs != 0) {
                        System.out.println("MP3: average frame bitrate: " + tbr / bfs + "kbit\n");
                    }
                    return;
                }

                raf.seek(raf.getFilePointer() + flen);

                tbr += br;
                if (++bfs >= num) {
                    return;
                }
            } else {
                long index = raf.getFilePointer() - 4 - crcSize;
                System.out.println("MP3: warning: invalid MPEG header in frame at offset " + index);
                // Together with the 4-byte read this nets a 2-byte step forward, or 4 when
                // checksum bytes were also read.
                raf.seek(raf.getFilePointer() - 2); // move back 2 bytes and search again
            }
        }
    }

    /**
     * Returns size bits from bit offset onward, most significant first and across byte boundaries:
     * for b starting 0xFF, 0xFB, offset 0 with size 12 gives 0xFFF. Masking with & 1 keeps a
     * signed byte's sign extension out of the result.
     */
    private static int readBit(byte[] b, int offset, int size) {
        int v = 0;
        int i = offset / 8;
        int r = offset % 8;
        outer:
        for (; i < b.length; i++) {

            byte dt = b[i];
            for (; r < 8; r++) {
                v <<= 1;
                v |= (dt >> (7 - r)) & 1;
                size--;
                if (size == 0) break outer;
            }
            r = 0;
        }
        return v;
    }
}
