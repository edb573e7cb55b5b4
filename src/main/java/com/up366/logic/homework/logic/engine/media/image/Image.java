/*
 * Image entry with no fields of its own beyond BaseMediaData.
 */
package com.up366.logic.homework.logic.engine.media.image;

import com.up366.logic.homework.logic.engine.media.base.BaseMediaData;

public class Image extends BaseMediaData {
}
