/*
 * Callback interface that is handed the full ArrayList of album ImageItem entries that are
 * currently selected.
 */
package com.up366.multimedia.listener;

import com.up366.multimedia.util.AlbumHelper;

import java.util.ArrayList;

/**
 * 选中数据更新时的回调接口
 */
public interface OnDataUpdateListener {
    public void onSelectedUpdate(ArrayList<AlbumHelper.ImageItem> data);
}
