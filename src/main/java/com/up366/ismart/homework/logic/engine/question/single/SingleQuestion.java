/*
 * Single-choice question model adding nothing to BaseQuestionWithOptions.
 */
package com.up366.ismart.homework.logic.engine.question.single;

import com.up366.ismart.homework.logic.engine.question.basequestion.BaseQuestionWithOptions;

public class SingleQuestion extends BaseQuestionWithOptions {
}
