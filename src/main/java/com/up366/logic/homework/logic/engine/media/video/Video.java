/*
 * Video entry with no fields of its own beyond BaseMediaData.
 */
package com.up366.logic.homework.logic.engine.media.video;

import com.up366.logic.homework.logic.engine.media.base.BaseMediaData;

public class Video extends BaseMediaData {
}
