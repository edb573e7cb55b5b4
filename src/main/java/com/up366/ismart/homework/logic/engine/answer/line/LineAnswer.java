package com.up366.ismart.homework.logic.engine.answer.line;

import com.up366.ismart.homework.logic.engine.answer.base.BaseAnswer;

/**
 * Answer to a line question, kept only as the base data string.
 */
public class LineAnswer extends BaseAnswer {
}
