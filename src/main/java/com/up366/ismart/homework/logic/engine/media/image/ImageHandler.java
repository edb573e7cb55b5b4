/*
 * Image handler whose parseMediaText does nothing, so the MediaData passed in keeps its text and
 * gets no image list.
 */
package com.up366.ismart.homework.logic.engine.media.image;

import com.up366.ismart.homework.logic.engine.media.base.BaseMediaHandler;
import com.up366.ismart.homework.logic.engine.page.MediaData;

/**
 * 暂不支持，保留
 *
 */
public class ImageHandler extends BaseMediaHandler{

	private final static String MEDIA_IMAGE="<img.*?>";
	
	@Override
	public void parseMediaText(MediaData data) {
	}

}
