/*
 * Fills a TextQuestion from XML by reading the text, group score and group-text flag, setting the
 * type to -1, pointing refQuestionId at the question's own id, and rewriting media="media" to
 * media="audio" in the text.
 */
package com.up366.logic.homework.logic.engine.question.text;

import com.up366.common.StringUtils;
import com.up366.logic.homework.logic.engine.question.basequestion.BaseQuestionHandler;
import com.up366.logic.homework.logic.utils.XmlUtils;

import org.dom4j.Element;

public class TextQuestionHandler extends BaseQuestionHandler<TextQuestion> {
    private final String ELEMENT_TEXT = "element_text";

    private final String IS_GROUP_TEXT = "is_group_text";
    private final String GROUP_SCORE = "group_score";

    @Override
    protected void parsePaperSpcailData(Element qElement, TextQuestion q) {
        q.setQuestionText(XmlUtils.getElementText(qElement, ELEMENT_TEXT));
        // Either parse throws NumberFormatException on non-numeric text, and "0" is only the
        // fallback value.
        q.setGroupScore(Float.parseFloat(XmlUtils.getElementText(qElement, GROUP_SCORE, "0")));
        q.setIsGruopText(Integer.parseInt(XmlUtils.getElementText(qElement, IS_GROUP_TEXT, "0")));
        q.setQuestionType(-1);
        q.setRefQuestionId(q.getQuestionId());
        // The guard also avoids calling replaceAll on a null text.
        if (!StringUtils.isEmptyOrNull(q.getQuestionText())) {
            // The pattern matches the literal media="media" including its quotes, and every match
            // becomes media="audio".
            q.setQuestionText(q.getQuestionText().replaceAll("media=\\\"media\\\"", "media=\\\"audio\\\""));
        }
    }
}
