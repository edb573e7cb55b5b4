package com.up366.ismart.homework.logic.engine.media.image;

import com.up366.ismart.homework.logic.engine.media.base.BaseMediaData;

/**
 *题目的图片地址
 */
public class Image extends BaseMediaData{
}
