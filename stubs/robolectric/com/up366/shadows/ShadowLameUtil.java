package com.up366.shadows;

import com.up366.lib.lame.LameUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import javax.sound.sampled.AudioFormat;

/**
 * Stand-in for the native LAME library behind LameUtil (mp3lame, not in the tree), supplied to the
 * app under Robolectric. It hands the work to jump3r (de.sciss:jump3r, a Java port of LAME served
 * by Maven Central; it must be on the test class path): encodeFile reads the WAV's PCM (16-bit
 * little-endian, the channels and rate of its header) and writes an MP3 at the bit rate given to
 * initEncoder. Returns 0 on success, -1 when the WAV can't be read or the encoder isn't there.
 */
@Implements(LameUtil.class)
public class ShadowLameUtil {
    private static int outBitrate = 32;
    private static int quality = 5;
    private static boolean vbr;

    @Implementation
    protected static void initEncoder(int inSamplerate, int inChannel, int outSamplerate, int bitrate, int q, boolean v) {
        // the callers pass (channels, rate, bit rate, mode, quality): a value out of MP3's bit rates
        // falls back to 32 kbit/s; rate and channels are read from the WAV itself
        outBitrate = bitrate >= 8 && bitrate <= 320 ? bitrate : outSamplerate >= 8 && outSamplerate <= 320 ? outSamplerate : 32;
        quality = Math.max(0, Math.min(9, q));
        vbr = v;
    }

    @Implementation
    protected static int encodeFile(String wavPath, String mp3Path) {
        try (RandomAccessFile wav = new RandomAccessFile(wavPath, "r");
             OutputStream out = new FileOutputStream(new File(mp3Path))) {
            byte[] header = new byte[44];
            wav.readFully(header);
            int channels = (header[22] & 0xff) | ((header[23] & 0xff) << 8);
            int rate = (header[24] & 0xff) | ((header[25] & 0xff) << 8) | ((header[26] & 0xff) << 16) | ((header[27] & 0xff) << 24);
            AudioFormat format = new AudioFormat(rate > 0 ? rate : 16000, 16, channels > 0 ? channels : 1, true, false);
            Class<?> encoderClass = Class.forName("de.sciss.jump3r.lowlevel.LameEncoder");
            Constructor<?> make = encoderClass.getConstructor(AudioFormat.class, int.class, int.class, int.class, boolean.class);
            // channel mode 3 = mono (MPEGMode.MONO), 1 = joint stereo
            Object encoder = make.newInstance(format, outBitrate, format.getChannels() == 1 ? 3 : 1, quality, vbr);
            Method bufferSize = encoderClass.getMethod("getPCMBufferSize");
            Method encode = encoderClass.getMethod("encodeBuffer", byte[].class, int.class, int.class, byte[].class);
            Method finish = encoderClass.getMethod("encodeFinish", byte[].class);
            Method close = encoderClass.getMethod("close");
            byte[] pcm = new byte[(Integer) bufferSize.invoke(encoder)];
            byte[] mp3 = new byte[pcm.length * 2 + 7200];
            int n;
            while ((n = wav.read(pcm)) > 0) {
                int m = (Integer) encode.invoke(encoder, pcm, 0, n, mp3);
                out.write(mp3, 0, m);
            }
            int m = (Integer) finish.invoke(encoder, mp3);
            out.write(mp3, 0, m);
            close.invoke(encoder);
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    @Implementation
    protected static void destroyEncoder() {
    }
}
