/*
 * Parses DragQuestion through BaseOptionsQuestionHandler, and its override only delegates, so drag
 * questions are parsed like the other option handlers.
 */
package com.up366.logic.homework.logic.engine.question.drag;

import com.up366.logic.homework.logic.engine.question.basequestion.BaseOptionsQuestionHandler;

import org.dom4j.Element;

public class DragQuestionHandler extends BaseOptionsQuestionHandler<DragQuestion> {

    @Override
    protected void parsePaperSpcailData(Element qElement, DragQuestion q) {
        // Keeps the superclass behaviour, and dropping this call would skip it.
        super.parsePaperSpcailData(qElement, q);
    }
}
