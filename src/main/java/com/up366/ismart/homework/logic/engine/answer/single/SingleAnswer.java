/*
 * Adds nothing to BaseAnswer and serves as SingleAnswerHandler's concrete answer type.
 */
package com.up366.ismart.homework.logic.engine.answer.single;

import com.up366.ismart.homework.logic.engine.answer.base.BaseAnswer;

@SuppressWarnings("serial")
public class SingleAnswer extends BaseAnswer {

}
