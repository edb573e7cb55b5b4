package com.up366.multimedia.listener;

import android.view.View;

import com.up366.multimedia.model.PictureVideo;

/**
 * Callback for a tap on one item of the picture and video grid.
 */
public interface OnPicVideoItemClickListener {
    /*该回调接口定义了 OnItemClick 的事件回调
    * convertView: 当前展示的view
    * data: item 数据
    * position: 当前展示item的positon
    * isEditMode: 当前是否已经进入了编辑模式
    * */
    public void onItemClick(View convertView, PictureVideo data, int position, boolean isEditMode);
}
