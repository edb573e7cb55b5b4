/*
 * Process-wide LRU cache of up to 200 width/height int arrays keyed by picture URL; a missing key
 * returns null.
 */
package com.up366.multimedia.util;

import android.util.LruCache;

public class PictureCache {

    private static LruCache<String, int[]> whMap = new LruCache<String, int[]>(200);

    public static int[] getWidthHeight(String url){
        return whMap.get(url);
    }

    public static void putWidthHeight(String url, int[] wh){
        whMap.put(url, wh);
    }
}
