package com.up366.logic.homework.logic.engine.question.multi;

import com.up366.logic.homework.logic.engine.question.basequestion.BaseQuestionWithOptions;

/**
 * @ClassName: MultiQuestion 
 * @Description: 多选题
 */
public class MultiQuestion extends BaseQuestionWithOptions {	
}
