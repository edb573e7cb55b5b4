/*
 * Immutable holder for one entry of the bottom choice sheet. The code that shows the sheet reads
 * the type to decide whether to act itself or to call the stored listener.
 */
package com.up366.multimedia.model;

import android.view.View;

/**
 * 底部选择框的一项
 * key：显示的文字
 * type：0 拍照，1 相册选取，其他类型点击时执行 clickListener
 */
public class SheetModel {

    private String key;
    private int type;
    private View.OnClickListener clickListener;

    public SheetModel(String key, int type, View.OnClickListener clickListener) {
        this.key = key;
        this.type = type;
        this.clickListener = clickListener;
    }

    public String getKey() {
        return key;
    }

    public int getType() {
        return type;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }
}
