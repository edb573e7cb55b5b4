package com.up366.logic.homework.logic.engine.question.sevenfive;

import com.up366.logic.homework.logic.engine.question.basequestion.BaseQuestionWithOptions;

/**
 * @ClassName: SQFQuestion 
 * @Description: 选词填空加选词填空
 */
public class SQFQuestion extends BaseQuestionWithOptions
{
}
