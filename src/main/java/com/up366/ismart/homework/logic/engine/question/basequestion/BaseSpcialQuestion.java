/*
 * Question type that adds no fields beyond those shared by all questions.
 */
package com.up366.ismart.homework.logic.engine.question.basequestion;

public class BaseSpcialQuestion extends BaseQuestion{
}
