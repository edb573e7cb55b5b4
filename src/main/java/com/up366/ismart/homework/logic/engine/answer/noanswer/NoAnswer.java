/*
 * Answer type that adds no fields of its own to BaseAnswer.
 */
package com.up366.ismart.homework.logic.engine.answer.noanswer;

import com.up366.ismart.homework.logic.engine.answer.base.BaseAnswer;

public class NoAnswer extends BaseAnswer {
}
