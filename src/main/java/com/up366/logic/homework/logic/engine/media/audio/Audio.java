/*
 * Audio entry with no fields of its own; AudioHandler fills its inherited path and key.
 */
package com.up366.logic.homework.logic.engine.media.audio;

import com.up366.logic.homework.logic.engine.media.base.BaseMediaData;

public class Audio extends BaseMediaData {
}
