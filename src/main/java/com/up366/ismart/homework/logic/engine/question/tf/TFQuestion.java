/*
 * Question model for the tf question type; adds nothing to BaseQuestion.
 */
package com.up366.ismart.homework.logic.engine.question.tf;

import com.up366.ismart.homework.logic.engine.question.basequestion.BaseQuestion;

public class TFQuestion extends BaseQuestion {
	
}
