/*
 * A question type that gets its options from BaseQuestionWithOptions and adds nothing of its own.
 */
package com.up366.logic.homework.logic.engine.question.blank;

import com.up366.logic.homework.logic.engine.question.basequestion.BaseQuestionWithOptions;

public class BlankQuestion extends BaseQuestionWithOptions
{
}
