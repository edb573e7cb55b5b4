/*
 * Keeps the older bitmap calls working: the picture checks and saving go straight to
 * BitmapUtilsUp, while the blur is done here on an int array of ARGB pixels, two box-blur rounds
 * that pass the data between two arrays.
 */
package com.up366.common.utils;

import android.graphics.Bitmap;

import com.up366.common.BitmapUtilsUp;

import java.io.File;

/**
 * Bitmap helpers of the previous version.
 */
public class BitmapUtil {

    public static boolean isPicture(String path) {
        return BitmapUtilsUp.isPicture(path);
    }

    public static boolean isPicture(File file) {
        // A null file is never a picture.
        return file != null && BitmapUtilsUp.isPicture(file.getAbsolutePath());
    }

    /**
     * Saves the bitmap as PNG at path, making its folder when needed.
     */
    public static void saveMyBitmap(String path, Bitmap bitmap) {
        BitmapUtilsUp.saveBitmap(bitmap, path);
    }

    /**
     * A blurred copy of the bitmap: a box blur of the given radius run twice, horizontally then
     * vertically (two passes of each come close to a gaussian blur). The source is left as it is.
     */
    public static Bitmap createBlurBitmap(Bitmap source, int radius) {
        if (source == null) {
            return null;
        }
        // setPixels needs a mutable bitmap, hence the mutable copy; a bitmap with no known config
        // is copied as ARGB_8888.
        Bitmap bitmap = source.copy(source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888, true);
        // A radius below 1 returns the copy unblurred, which is still a new bitmap.
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Each round writes the row pass into temp and the column pass back into pixels, so pixels
        // holds the result after every round.
        int[] temp = new int[w * h];
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, temp, w, h, radius, true);
            boxBlur(temp, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * One box blur pass from src to dst along rows (horizontal) or columns.
     */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                // Near an edge the window is cut short and fewer pixels are averaged: radius 2 at
                // i = 0 takes k = 0..2, count 3. count is never 0, since the window always holds i
                // itself.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = horizontal ? src[line * w + k] : src[k * w + line];
                    a += (p >>> 24) & 0xff;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    count++;
                }
                // Each channel is averaged on its own with integer division, which rounds down,
                // and is then packed back into ARGB.
                int value = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
                if (horizontal) {
                    dst[line * w + i] = value;
                } else {
                    dst[i * w + line] = value;
                }
            }
        }
    }
}
