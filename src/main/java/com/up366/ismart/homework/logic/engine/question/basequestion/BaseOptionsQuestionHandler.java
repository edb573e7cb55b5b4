/*
 * Type-specific step for questions that carry a choice list. After the base handler has filled the
 * common fields, it reads each child of the element's options node into an Options object and
 * stores the list on the question. A null element or a missing options node is logged, and the
 * question keeps whatever options it had.
 */
package com.up366.ismart.homework.logic.engine.question.basequestion;

import com.up366.common.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;

public class BaseOptionsQuestionHandler<T extends BaseQuestionWithOptions> extends BaseQuestionHandler<T> {

	@Override
	protected void parsePaperSpcailData(Element element, T question) {
		if (element == null) {
			Logger.error("element is null");
			return;
		}
		Element options_ele = element.element("options");
		if (options_ele == null) {
			Logger.error("question no options");
			return;
		}
		// Each direct child becomes one Options, in document order and whatever its tag name. An
		// options node with no children sets an empty list.
		List<Element> options_list = options_ele.elements();
		if(options_list == null){
			Logger.error("question  options size is zero");
			return;
		}

		List<Options> options = new ArrayList<Options>();
		for (Iterator<Element> option_it = options_list.iterator(); option_it.hasNext();) {
			Element option = option_it.next();
			Options o = new Options(option);
			options.add(o);
		}
		question.setOptions(options);
	}

	
}
