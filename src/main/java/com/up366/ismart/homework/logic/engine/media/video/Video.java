/*
 * Video media item that adds nothing to BaseMediaData.
 */
package com.up366.ismart.homework.logic.engine.media.video;

import com.up366.ismart.homework.logic.engine.media.base.BaseMediaData;

public class Video extends BaseMediaData{

}
