/*
 * Image handler in the BaseMediaHandler family; its parseMediaText body is empty, so a call leaves
 * the given MediaData as it was.
 */
package com.up366.logic.homework.logic.engine.media.image;

import com.up366.logic.homework.logic.engine.media.base.BaseMediaHandler;
import com.up366.logic.homework.logic.engine.page.MediaData;

public class ImageHandler extends BaseMediaHandler {
    private static final String MEDIA_IMAGE = "<img.*?>";

    @Override
    public void parseMediaText(MediaData mediaData) {
    }
}
