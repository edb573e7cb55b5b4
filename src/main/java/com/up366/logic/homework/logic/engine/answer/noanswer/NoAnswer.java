package com.up366.logic.homework.logic.engine.answer.noanswer;

import com.up366.logic.homework.logic.engine.answer.base.BaseAnswer;

/**
 * 无答案的答案实体类
 */
public class NoAnswer extends BaseAnswer {

}
