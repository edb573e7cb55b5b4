/*
 * Drag-and-drop question model with no fields beyond BaseQuestionWithOptions.
 */
package com.up366.ismart.homework.logic.engine.question.drag;

import com.up366.ismart.homework.logic.engine.question.basequestion.BaseQuestionWithOptions;

public class DragQuestion extends BaseQuestionWithOptions {}
