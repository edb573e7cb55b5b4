package com.up366.shadows;

import org.robolectric.shadows.ShadowAudioRecord;

/**
 * Stand-in for the device microphone under Robolectric: hands android.media.AudioRecord (through
 * Robolectric's ShadowAudioRecord source) 16-bit mono PCM of a 220 Hz tone at the given amplitude,
 * at about the pace a real recorder delivers it (16 kHz), so what the app records is not silent.
 */
public final class Microphone {
    private Microphone() {
    }

    /** A voice of the given amplitude (0 = silence, up to 32767). */
    public static void speak(int amplitude) {
        final long[] sample = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                int n = sizeInBytes & ~1;
                for (int i = 0; i < n; i += 2) {
                    short v = (short) (amplitude * Math.sin(2 * Math.PI * 220 * sample[0]++ / 16000.0));
                    audioData[offsetInBytes + i] = (byte) v;
                    audioData[offsetInBytes + i + 1] = (byte) (v >> 8);
                }
                try {
                    Thread.sleep(n / 32); // 32 bytes a millisecond at 16 kHz, 16 bit
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return n;
            }
        });
    }

    public static void off() {
        ShadowAudioRecord.clearSource();
    }
}
