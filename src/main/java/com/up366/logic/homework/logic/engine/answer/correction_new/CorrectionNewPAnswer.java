package com.up366.logic.homework.logic.engine.answer.correction_new;

import com.up366.logic.homework.logic.engine.answer.base.BaseAnswer;

/**
 * 新改错题 - 父类
 */
public class CorrectionNewPAnswer extends BaseAnswer {

}
