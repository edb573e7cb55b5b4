/*
 * Parses SQFQuestion through BaseOptionsQuestionHandler, and its override only forwards to the
 * superclass, so the behaviour matches that handler exactly.
 */
package com.up366.logic.homework.logic.engine.question.sevenfive;

import com.up366.logic.homework.logic.engine.question.basequestion.BaseOptionsQuestionHandler;

import org.dom4j.Element;

/**
 * @ClassName: SQFQuestionHandler
 * @Description: 选词填空加选词填空试题处理器
 */
public class SQFQuestionHandler extends BaseOptionsQuestionHandler<SQFQuestion> {
    @Override
    protected void parsePaperSpcailData(Element qElement, SQFQuestion q) {
        // The override has no body beyond this call, so removing it would skip the inherited
        // parsing.
        super.parsePaperSpcailData(qElement, q);
    }
}
