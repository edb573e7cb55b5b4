/*
 * Builds the paper entry and the answer entry for a question without subs. The paper side writes
 * number, text, score, type and reference ids, and copies the options and attachment elements
 * whole. The answer side always ends with an answers child, taken from either source form, plus
 * analysis if present.
 */
package com.up366.logic.homework.logic.wrongnote.elementParse;

import com.up366.logic.homework.logic.utils.XmlUtils;

import org.dom4j.Element;

/**
 * 处理单体题
 * 
 */
public class SingleElementHandler extends BaseElementHandler {

	public SingleElementHandler() {
		super();
	}

	@Override
	public void buildPaperElement() {
        String questionId = XmlUtils.getElementText(element,
                Q_W_QUESTIONID);
        String questionText = XmlUtils.getElementText(element,
                Q_W_QUESTIONTEXT);
        Element options = element.element(Q_W_OPTIONS);// 选择题选项
        Element attachment = element.element(Q_W_ATTACHMENT);
        String refsubId = XmlUtils.getElementText(element,
                Q_W_SUBID);
        String questionNo = XmlUtils.getElementText(element,
                Q_W_DISPLAYORDER);

        // "NO" is a sentinel for a missing qtypeTemplateId, checked before question_type is
        // written.
        String qType = XmlUtils.getElementText(element,
                Q_W_QTYPETEMPLATEID, "NO");

        // type 3 marks a plain question entry.
        addAttributeToElement("type", 3,
                this.paperElement);

        addTextToElement(questionNo, Q_P_QUESTION_NO,
                this.paperElement);
        addTextToElement(questionText, Q_P_QUESTION_TEXT,
                this.paperElement);
        addElementToParent(options, this.paperElement);
        addElementToParent(attachment, this.paperElement);
        // Every question gets score "0".
        addTextToElement("0", Q_P_QUESTION_SCORE,
                this.paperElement);
        // 没有题型模板时使用传入的题型
        if ("NO".equals(qType))
            qType = questionType + "";
        // For example, with no template and a caller type of 5, question_type is "5".
        addTextToElement(qType, Q_P_QUESTION_TYPE,
                this.paperElement);
        addTextToElement(questionId, Q_P_REF_QUESTION_ID,
                this.paperElement);
        addTextToElement(refsubId, Q_P_REF_SUB_ID,
                this.paperElement);
	}

	@Override
	public void buildAnswerElement() {
        // A structured answers element is copied as is; otherwise the flat answer text is wrapped
        // in a new answers element.
        Element answers = element.element(Q_A_ANSWERS);
        if (answers == null) {
            String answer = XmlUtils.getElementText(element,
                    Q_W_ANSWER);
            addTextToElement(answer, Q_A_ANSWERS, this.answerElement);
        } else {
            addElementToParent(answers, this.answerElement);
        }
        Element analysis = element.element(Q_W_ANALYSIS);
        // Skipped when the source has no analysis.
        addElementToParent(analysis, this.answerElement);
	}

}
