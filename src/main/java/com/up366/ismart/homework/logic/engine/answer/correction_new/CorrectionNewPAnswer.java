package com.up366.ismart.homework.logic.engine.answer.correction_new;

import com.up366.ismart.homework.logic.engine.answer.base.BaseAnswer;

/**
 * 新纠错题答案的公共类型，解析结果为 CorrectionNewAnswer 或 ConrrectionNewStuAnswer
 */
public class CorrectionNewPAnswer extends BaseAnswer {
}
