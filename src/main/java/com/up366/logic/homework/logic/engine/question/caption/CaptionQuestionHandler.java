/*
 * Fills a CaptionQuestion from its XML element by reading the caption text and the group-text
 * flag, tagging the type as -3, and copying the text into the question number.
 */
package com.up366.logic.homework.logic.engine.question.caption;

import com.up366.logic.homework.logic.engine.question.basequestion.BaseQuestionHandler;
import com.up366.logic.homework.logic.utils.XmlUtils;

import org.dom4j.Element;

public class CaptionQuestionHandler extends BaseQuestionHandler<CaptionQuestion> {
    private final String Q_ELEMENT_CAPTION = "element_caption";
    private final String Q_IS_GROUP_TEXT = "is_group_text";

    @Override
    protected void parsePaperSpcailData(Element qElement, CaptionQuestion q) {

        // This must run before setQuestionNo below, which copies this text.
        q.setQuestionText(XmlUtils.getElementText(qElement, Q_ELEMENT_CAPTION));
        q.setIsGroupText(XmlUtils.getElementText(qElement, Q_IS_GROUP_TEXT));
        // Captions get -3, while section handlers use -2 and text handlers use -1.
        q.setQuestionType(-3);
        // 标题题的题号即标题文本
        q.setQuestionNo(q.getQuestionText());
    }

}
