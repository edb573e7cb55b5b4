/*
 * A plain, serializable record of one album picture, so it can be passed between screens. Its
 * selection state lives on the item itself and starts unselected.
 */
package com.up366.mobile.course.detail.addimg.util;

import java.io.Serializable;

/**
 * 相册中的一张图片：媒体库里的id、缩略图路径、原图路径和是否已选中。
 */
public class ImageItem implements Serializable {
    //图片在媒体库中的id
    public String imageId;
    //缩略图路径，没有缩略图时为空
    public String thumbnailPath;
    //原图路径
    public String imagePath;
    private boolean isSelected = false;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
