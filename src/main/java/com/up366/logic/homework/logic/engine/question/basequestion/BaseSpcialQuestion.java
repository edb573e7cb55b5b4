/*
 * Concrete question kind with no fields beyond the shared ones.
 */
package com.up366.logic.homework.logic.engine.question.basequestion;

public class BaseSpcialQuestion extends BaseQuestion {

}
