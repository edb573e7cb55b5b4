package com.up366.logic.homework.logic.engine.question.correction_new;

import com.up366.logic.homework.logic.engine.question.basequestion.BaseQuestion;

/**
 * @ClassName: CorrectionQuestionNew 
 * @Description: 改错题
 */
public class CorrectionQuestionNew extends BaseQuestion {

}
