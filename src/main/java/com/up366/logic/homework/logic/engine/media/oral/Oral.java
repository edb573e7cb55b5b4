/*
 * Oral entry with no fields of its own beyond BaseMediaData.
 */
package com.up366.logic.homework.logic.engine.media.oral;

import com.up366.logic.homework.logic.engine.media.base.BaseMediaData;

public class Oral extends BaseMediaData {
}
