package com.up366.logic.homework.logic.engine.question.correction;

import com.up366.logic.homework.logic.engine.question.basequestion.BaseQuestion;

/**
 * @ClassName: CorrectionQuestion 
 * @Description: 改错题
 */
public class CorrectionQuestion extends BaseQuestion {

}
