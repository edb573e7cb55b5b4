/*
 * Multiple-choice question model adding nothing to BaseQuestionWithOptions.
 */
package com.up366.ismart.homework.logic.engine.question.multi;

import com.up366.ismart.homework.logic.engine.question.basequestion.BaseQuestionWithOptions;

public class MultiQuestion extends BaseQuestionWithOptions {
}
