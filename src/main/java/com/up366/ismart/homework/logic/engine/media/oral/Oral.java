package com.up366.ismart.homework.logic.engine.media.oral;

import com.up366.ismart.homework.logic.engine.media.base.BaseMediaData;

/**
 *小题的语音地址
 */
public class Oral extends BaseMediaData{	
}
