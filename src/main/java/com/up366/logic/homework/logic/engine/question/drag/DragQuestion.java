/*
 * A question type that carries options through BaseQuestionWithOptions and declares no fields.
 */
package com.up366.logic.homework.logic.engine.question.drag;

import com.up366.logic.homework.logic.engine.question.basequestion.BaseQuestionWithOptions;

public class DragQuestion extends BaseQuestionWithOptions{
	
}
