/*
 * Copies parts of a wrong-question XML element into a paper element or a standard-answer element.
 * Callers first call initData (paper side) or initAnswerData (answer side), then the matching
 * build method. Subclasses read from element and write into paperElement or answerElement through
 * the three helper methods. The fields keep the inputs from the init call until the build call, so
 * init must always come first.
 */
package com.up366.logic.homework.logic.wrongnote.elementParse;

import org.dom4j.Element;

/**
 * 对element进行加工，根据需要整合成新的
 */
public abstract class BaseElementHandler {
	// wrongnote的xml中元素的名称
	protected final static String Q_W_ANSWER = "answer";
	protected final static String Q_W_OPTIONS = "options";
	protected final static String Q_W_QUESTIONTEXT = "questionText";
	protected final static String Q_W_ATTACHMENT = "attachment";
	protected final static String Q_W_QUESTIONID = "questionId";
	protected final static String Q_W_QTYPETEMPLATEID = "qtypeTemplateId";
	protected final static String Q_W_ANALYSIS = "analysis";
	protected final static String Q_W_DISPLAYORDER = "displayOrder";
	protected final static String Q_W_SUBID = "subId";

	// 试卷需要的元素的名称
	protected final static String Q_P_QUESTION_NO = "question_no";
	protected final static String Q_P_QUESTION_TEXT = "question_text";

	protected final static String Q_P_QUESTION_SCORE = "question_score";
	protected final static String Q_P_QUESTION_TYPE = "question_type";
	protected final static String Q_P_REF_QUESTION_ID = "ref_question_id";
	protected final static String Q_P_REF_SUB_ID = "ref_sub_id";

	// 答案需要的元素名称
	protected final static String Q_A_ANSWERS = "answers";

	/**
	 * The caller's fallback question type; SingleElementHandler writes it only when the source has
	 * no qtypeTemplateId.
	 */
	protected int questionType;

	/**
	 * 需要挑选配出的元素
	 */
	protected Element element;
	/**
	 * 需要加工的xml生成的试卷
	 */
	protected Element paperElement;
	/**
	 * 需要加工的xml生成的答案
	 */
	protected Element answerElement;

	/**
	 * 初始数据
	 * 
	 * @param element
	 * @param paperElement
	 * @param questiontype 
	 */
	public void initData(Element element, Element paperElement,
			int questiontype) {
		// answerElement is left as it was, so it keeps whatever an earlier initAnswerData set.
		this.element = element;
		this.paperElement = paperElement;
		this.questionType = questiontype;
	}

	/**
	 * 初始答案数据
	 * 
	 * @param element
	 * @param answerElement
	 * @param questiontype
	 */
	public void initAnswerData(Element element, Element answerElement,
			int questiontype) {
		// paperElement is not touched here; the answer build reads only element and answerElement.
		this.element = element;
		this.questionType = questiontype;
		this.answerElement = answerElement;
	}

	protected abstract void buildPaperElement();

	protected abstract void buildAnswerElement();

	/**
	 * 以parent为父元素，element是跟元素下的一个子元素
	 * 
	 * @param element
	 * @param parent
	 */
	protected void addElementToParent(Element element, Element parent) {
		// A missing optional part, such as options or analysis, is skipped, so callers can pass
		// element(...) results without a null check. createCopy adds a parentless deep copy, so
		// the source tree stays intact.
		if (element != null)
			parent.add(element.createCopy());

	}

	/**
	 * 添加文本到元素下的子元素中
	 * 
	 * @param text
	 * @param qName
	 * @param parent
	 */
	protected void addTextToElement(String text, String qName, Element parent) {
		// The text always goes in as CDATA inside a new child, so an empty string still yields an
		// empty child element.
		Element ele = parent.addElement(qName);
		ele.addCDATA(text);
	}

	/**
	 * 添加一个属性 的元素
	 * 
	 * @param type
	 * @param i
	 * @param parent
	 */
	protected void addAttributeToElement(String type, int i, Element parent) {
		// The int is written as its decimal string, e.g. 3 becomes type="3".
		parent.addAttribute(type, "" + i + "");
	}

}
