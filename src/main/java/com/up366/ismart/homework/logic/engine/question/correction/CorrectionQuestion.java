package com.up366.ismart.homework.logic.engine.question.correction;

import com.up366.ismart.homework.logic.engine.question.basequestion.BaseQuestion;

/**
 * 改错
 */
public class CorrectionQuestion extends BaseQuestion {
}
