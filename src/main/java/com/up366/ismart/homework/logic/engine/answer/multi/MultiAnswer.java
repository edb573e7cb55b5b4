/*
 * Answer type for multi questions, adding nothing to BaseAnswer.
 */
package com.up366.ismart.homework.logic.engine.answer.multi;

import com.up366.ismart.homework.logic.engine.answer.base.BaseAnswer;

public class MultiAnswer extends BaseAnswer {
}
