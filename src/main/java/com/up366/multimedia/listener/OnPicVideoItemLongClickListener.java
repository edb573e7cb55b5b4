package com.up366.multimedia.listener;

import android.view.View;

import com.up366.multimedia.model.PictureVideo;

/**
 * Callback for a long press on one item of the picture and video grid.
 */
public interface OnPicVideoItemLongClickListener {
    /*该回调接口定义 OnItemLongClick 事件的回调
    * convertView: 当前点击的view
    * data: 当前点击的item数据
    * position: 当前点击的item位置
    * isEditMode: 当前是否进入编辑模式（图片的删除和添加模式）
    * */
    public void onItemLongClick(View convertView, PictureVideo data, int position, boolean isEditMode);
}
