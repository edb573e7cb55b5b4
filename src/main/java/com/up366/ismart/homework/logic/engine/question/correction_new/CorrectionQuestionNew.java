package com.up366.ismart.homework.logic.engine.question.correction_new;

import com.up366.ismart.homework.logic.engine.question.basequestion.BaseQuestion;

/**
 * 新改错
 */
public class CorrectionQuestionNew extends BaseQuestion {

}
