/*
 * Expands a combined question into a group-text entry plus one entry per sub-question. On the
 * paper side it first fills paperElement with fixed group values and the question text. It then
 * adds one sibling "element" per subs/sub under paperElement's parent, and builds each through the
 * single-question path. The answer side adds only the per-sub siblings, so the group's answer
 * element keeps just its attributes.
 */
package com.up366.logic.homework.logic.wrongnote.elementParse;

import com.up366.common.log.Logger;
import com.up366.logic.homework.logic.utils.XmlUtils;

import java.util.List;

import org.dom4j.Element;

/**
 * 处理合并题的具体子题
 * 
 */
public class ComboElementHandler extends BaseElementHandler {

	private final String Q_SUBS = "subs";
	private final String Q_SUB = "sub";

	private final String Q_Q_TYPE_TEMPLATE_ID = "qtypeTemplateId";

	// 文字text内容
	private final String Q_C_TEXT = "element_text";
	private final String Q_IS_GROUP_TEXT = "is_group_text";

	public ComboElementHandler() {
		super();
	}

	@Override
	public void buildPaperElement() {
		buildTextElement();
		// A subs child must exist or this line throws; WrongNoteParse only picks this handler when
		// one does.
		List<Element> subEles = this.element.element(Q_SUBS).elements(Q_SUB);
		if (subEles == null) {
			Logger.error("error,subs is null");
			return;
		}
		// Each sub becomes a sibling after the group entry in the same root, not a child of it, so
		// subs follow their group in document order.
		for (Element e : subEles) {
			Element subEle = paperElement.getParent().addElement(
					"element");
			subEle.addAttribute("id",
					XmlUtils.getElementText(e, Q_W_SUBID));
			// A missing qtypeTemplateId defaults to 1; a non-numeric value makes parseInt throw.
			int questionType = Integer.parseInt(XmlUtils.getElementText(e,
					BaseElementHandler.Q_W_QTYPETEMPLATEID, "1"));
			// The sub is built with the sub's own type, and its subId becomes the id attribute.
			WnElementBuilder.buildPaperElement(
					WnElementBuilder.BUILD_TYPE_SINGLE, e, subEle,
					questionType);
		}
	}

	private void buildTextElement() {
		String questionId = XmlUtils.getElementText(element,
				Q_W_QUESTIONID);
		String questionText = XmlUtils.getElementText(element,
				Q_W_QUESTIONTEXT);
		String attachment = XmlUtils.getElementText(element,
				Q_W_ATTACHMENT);
		// type 1 marks the group-text entry; single questions get type 3.
		addAttributeToElement("type", 1, this.paperElement);
		addTextToElement("1", Q_P_QUESTION_NO, this.paperElement);
		// 大题内容
		addTextToElement(questionText, Q_C_TEXT, this.paperElement);
		addTextToElement("0", Q_P_QUESTION_SCORE, this.paperElement);

		// 大题类型
		addTextToElement("99", Q_P_QUESTION_TYPE, this.paperElement);
		addTextToElement("1", Q_IS_GROUP_TEXT, this.paperElement);
		addTextToElement(questionId, Q_P_REF_QUESTION_ID, this.paperElement);
		// There is no sub id at group level, so an empty ref_sub_id element is written.
		addTextToElement("", Q_P_REF_SUB_ID, this.paperElement);
		// Unlike the single handler, the attachment is written as CDATA text, not as a copied
		// element.
		addTextToElement(attachment, Q_W_ATTACHMENT,
				this.paperElement);
	}

	@Override
	public void buildAnswerElement() {
		// This must follow the same sub order as the paper build so that the paper and answer
		// entries line up by position and id.
		List<Element> subEles = this.element.element(Q_SUBS).elements(Q_SUB);
		if (subEles == null) {
			Logger.error("error,subs is null");
			return;
		}
		for (Element e : subEles) {
			Element subEle = answerElement.getParent().addElement(
					"element");
			subEle.addAttribute("id",
					XmlUtils.getElementText(e, Q_W_SUBID));
			int questionType = Integer.parseInt(XmlUtils.getElementText(e,
					BaseElementHandler.Q_W_QTYPETEMPLATEID, "1"));
			WnElementBuilder.buildAnswerElement(
					WnElementBuilder.BUILD_TYPE_SINGLE, e, subEle,
					questionType);
		}
	}

}
