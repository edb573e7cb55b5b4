/*
 * Subclass of BaseQuestion that adds no fields or behaviour.
 */
package com.up366.logic.homework.logic.engine.question.tf;

import com.up366.logic.homework.logic.engine.question.basequestion.BaseQuestion;

public class TFQuestion extends BaseQuestion {
}
