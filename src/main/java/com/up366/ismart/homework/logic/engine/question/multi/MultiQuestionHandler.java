package com.up366.ismart.homework.logic.engine.question.multi;

import com.up366.ismart.homework.logic.engine.question.basequestion.BaseOptionsQuestionHandler;

/**
 * QuestionType : 多选题
 */
public class MultiQuestionHandler extends BaseOptionsQuestionHandler<MultiQuestion> {

}
