package com.up366.ismart.homework.logic.engine.question.qa;

import com.up366.ismart.homework.logic.engine.question.basequestion.BaseQuestion;

/**
 * 问答
 * 
 */
public class QAQuestion extends BaseQuestion {
}
