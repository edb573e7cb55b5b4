/*
 * Handler for MultiQuestion that inherits all of its parsing from BaseOptionsQuestionHandler
 * unchanged.
 */
package com.up366.logic.homework.logic.engine.question.multi;

import com.up366.logic.homework.logic.engine.question.basequestion.BaseOptionsQuestionHandler;

public class MultiQuestionHandler extends BaseOptionsQuestionHandler<MultiQuestion> {
}
