package com.up366.logic.homework.logic.engine.question.qa;

import com.up366.logic.homework.logic.engine.question.basequestion.BaseQuestion;

/**
 * @ClassName: QAQuestion 
 * @Description: QA题，其实是简答题
 */
public class QAQuestion extends BaseQuestion {
}
