/*
 * Adds nothing to BaseAnswer and serves as TfAnswerHandler's concrete answer type.
 */
package com.up366.ismart.homework.logic.engine.answer.tf;

import com.up366.ismart.homework.logic.engine.answer.base.BaseAnswer;

@SuppressWarnings("serial")
public class TfAnswer extends BaseAnswer {

}
