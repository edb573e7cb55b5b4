package com.up366.logic.homework.logic.engine.answer.multi;

import com.up366.logic.homework.logic.engine.answer.base.BaseAnswer;

/**
 * 通用的客观题答案
 */
public class MultiAnswer extends BaseAnswer {

}
