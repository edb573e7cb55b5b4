/*
 * Static holders, shared across screens, for the pictures a user picks, plus a check against the
 * limit taken from PublicWay.num.
 */
package com.up366.mobile.course.detail.addimg.util;

import java.util.ArrayList;

/**
 * The images picked for a question, reply or show. tempSelectBitmap is the current selection;
 * startSelectBitmap keeps the selection as it was when a preview opened, so a cancelled preview
 * can put it back.
 */
public class Bimp {
    //最多可选的图片数
    public static final int TOTAL_IMG = PublicWay.num;

    //当前选中的图片
    public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();

    //进入预览前选中的图片
    public static ArrayList<ImageItem> startSelectBitmap = new ArrayList<ImageItem>();

    /**
     * True once TOTAL_IMG images are selected.
     */
    public static boolean isFull() {
        // Compares with >=, so reaching the limit exactly already counts as full. A list larger
        // than the limit also reads as full.
        return tempSelectBitmap.size() >= TOTAL_IMG;
    }
}
