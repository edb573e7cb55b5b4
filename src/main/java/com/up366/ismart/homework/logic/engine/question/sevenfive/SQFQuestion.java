package com.up366.ismart.homework.logic.engine.question.sevenfive;

import com.up366.ismart.homework.logic.engine.question.basequestion.BaseQuestionWithOptions;

/**
 * QuestionType : 七五题
 */
public class SQFQuestion extends BaseQuestionWithOptions {}
