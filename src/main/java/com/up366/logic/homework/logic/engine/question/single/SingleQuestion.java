package com.up366.logic.homework.logic.engine.question.single;

import com.up366.logic.homework.logic.engine.question.basequestion.BaseQuestionWithOptions;

/**
 * @ClassName: SingleQuestion 
 * @Description: 单选题
 */
public class SingleQuestion extends BaseQuestionWithOptions
{
}
