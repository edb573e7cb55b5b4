/*
 * Builds and parses the 44-byte WAV header and measures media length. One getWaveHeader writes a
 * header for 16 kHz, mono, 16-bit PCM from a data byte count. The other reads such a header from a
 * file into a WaveHeader, decoding each little-endian 32-bit field with getSize. getMediaDuration
 * asks MediaPlayer for the length and reads no header.
 */
package com.up366.logic.flipbook.logic.speech.record;

import android.media.MediaPlayer;

import com.up366.common.log.Logger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class MediaUtils {

    /**
     * Returns a new 44-byte array. totalAudioSize is the PCM data length in bytes; the RIFF size
     * adds 36 for the header bytes after that field. One second of audio, 32000 bytes, gives a
     * RIFF size of 32036 and a byte rate of 16 * 16000 * 1 / 8 = 32000.
     */
    public static byte[] getWaveHeader(long totalAudioSize){
        byte[] data = null;

        /**
         * 0 R
         * 1 I
         * 2 F
         * 3 F
         * 4 文件总大小 low
         * 5 文件总大小
         * 6 文件总大小
         * 7 文件总大小 high
         * 8 W
         * 9 A
         * 10 V
         * 11 E
         * 12 f
         * 13 m
         * 14 t
         * 15
         * 16
         * 17
         * 18
         * 19
         * 20 PCM = 01 00
         * 21
         * 22 channels
         * 23
         * 24 sample_rate low
         * 25 sample_rate
         * 26 sample_rate
         * 27 sample_rate high
         * 28 byte_rate
         * 29
         * 30
         * 31
         *
         * 32 block_align
         * 33 block_align
         * 34 bits_per_sample
         * 35
         * 36 d
         * 37 a
         * 38 t
         * 39 a
         * 40 size low
         * 41 size
         * 42 size
         * 43 size high
         */

        int sampleRate = 16000;
        int frequency = sampleRate;
        int channelNum = 1;
        long file_size = totalAudioSize + 36L;
        // The cast keeps the low 32 bits, which is all four size bytes can carry; file_size loses
        // its higher bits the same way when shifted into bytes.
        int data_size = (int) totalAudioSize;
        long bitsPerSample = 16L;
        long byte_rate = bitsPerSample * frequency * channelNum / 8;

        // Block align is written as a constant 2 and bits per sample as 16, whatever channelNum is
        // set to.
        data = new byte[]{(byte)'R',(byte)'I',(byte)'F',(byte)'F',
                (byte) (file_size & 0xFF), (byte) ((file_size >> 8) & 0xFF), (byte) ((file_size >> 16) & 0xFF), (byte) ((file_size >> 24) & 0xFF),
                (byte)'W',(byte)'A',(byte)'V',(byte)'E',
                (byte)'f',(byte)'m',(byte)'t',(byte)' ',
                (byte)0x10,(byte)0x00,(byte)0x00,(byte)0x00,
                (byte)0x01,(byte)0x00,(byte)channelNum,(byte)0x00,
                (byte) (sampleRate & 0xFF), (byte) ((sampleRate >> 8) & 0xFF), (byte) ((sampleRate >> 16) & 0xFF), (byte) ((sampleRate >> 24) & 0xFF),
                (byte) (byte_rate & 0xFF), (byte) ((byte_rate >> 8) & 0xFF), (byte) ((byte_rate >> 16) & 0xFF), (byte) ((byte_rate >> 24) & 0xFF),
                (byte)0x02,(byte)0x00,(byte)0x10,(byte)0x00,
                (byte)'d',(byte)'a',(byte)'t',(byte)'a',
                (byte) (data_size & 0xFF), (byte) ((data_size >> 8) & 0xFF), (byte) ((data_size >> 16) & 0xFF), (byte) ((data_size >> 24) & 0xFF)
        };
        return data;
    }

    /**
     * Returns null if the file is missing or no full size field follows a RIFF tag. Otherwise it
     * fills fields in header order, stopping at the first short read and leaving the rest at 0. An
     * IOException is printed and the fields parsed so far are returned.
     */
    public static WaveHeader getWaveHeader(String waveFilePath) {
        WaveHeader waveHeader = null;

        File waveFile = new File(waveFilePath);

        if (waveFile.exists() == true) {
            try (RandomAccessFile randomAccessFile = new RandomAccessFile(waveFile, "r")) {
                byte[] buffer = new byte[4];
                // Searches in 4-byte steps from offset 0, so a RIFF tag is found only at an offset
                // divisible by 4. At end of file the next read returns -1 and the result is null.
                while (randomAccessFile.read(buffer) > 0) {
                    String tem = new String(buffer);
                    if (tem.equals("RIFF") == true) {
                        break;
                    }
                }
                // the next four bytes after "RIFF" hold the total size
                if (randomAccessFile.read(buffer) == 4) {
                    waveHeader = new WaveHeader();
                    waveHeader.totalSize = getSize(buffer);
                    // Skips the WAVE tag, the fmt tag and the fmt length. A 16-byte fmt chunk is
                    // assumed, followed directly by the data chunk, whose tag is skipped unchecked
                    // further down.
                    randomAccessFile.skipBytes(4);
                    randomAccessFile.skipBytes(4);
                    randomAccessFile.skipBytes(4);

                    if (randomAccessFile.read(buffer) == 4) {
                        // Only the low byte of each 16-bit field is kept, as a signed byte, so
                        // values above 127 come out negative.
                        waveHeader.format = buffer[0]; // 1=pcm
                        waveHeader.channelNum = buffer[2];

                        if (randomAccessFile.read(buffer) == 4) {
                            waveHeader.sampleRate = getSize(buffer);
                            if (randomAccessFile.read(buffer) == 4) {
                                waveHeader.byteRate = getSize(buffer);
                                if (randomAccessFile.read(buffer) == 4) {
                                    waveHeader.blockAlign = buffer[0];
                                    waveHeader.bitsPerSample = buffer[2];
                                    randomAccessFile.skipBytes(4);
                                    if (randomAccessFile.read(buffer) == 4) {
                                        waveHeader.audioSize = getSize(buffer);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return waveHeader;
    }

    /**
     * Decodes four bytes as little-endian; any other length yields 0. For example, {0x24, 0x7D,
     * 0x00, 0x00} gives 0x7D24 = 32036. The OR is done in int, so a top byte of 0x80 or more gives
     * a negative long.
     */
    public static long getSize(byte[] buffer) {
        long size = 0;
        if (buffer.length == 4) {
            int a1 = buffer[0] & 0xFF;
            int a2 = buffer[1] & 0xFF;
            int a3 = buffer[2] & 0xFF;
            int a4 = buffer[3] & 0xFF;
            size = (a3 << 16) | a1 | (a2 << 8) | (a4 << 24);
        }

        return size;
    }


    /**
     * Returns MediaPlayer's length in milliseconds after a blocking prepare. On any of the caught
     * exceptions the message is logged and 0 is returned.
     */
    public static int getMediaDuration(String mp3FilePath) {
        int duration = 0;
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(mp3FilePath);
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration();
            mediaPlayer.release();
        } catch (IllegalArgumentException e) {
            Logger.error(e.getMessage());
        } catch (SecurityException e) {
            Logger.error( e.getMessage());
        } catch (IllegalStateException e) {
            Logger.error( e.getMessage());
        } catch (IOException e) {
            Logger.error( e.getMessage());
        }
        return duration;
    }
}
