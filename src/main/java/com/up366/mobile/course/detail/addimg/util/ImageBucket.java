package com.up366.mobile.course.detail.addimg.util;

import java.util.List;

/**
 * 相册文件夹对象
 */
public class ImageBucket {
    //文件夹图片数量
    public int count = 0;
    //文件夹名称
    public String bucketName;
    //文件夹下的图片列表
    public List<ImageItem> imageList;
}
