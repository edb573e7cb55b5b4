/*
 * Base of a chain of responsibility: each handler either builds an element or forwards the dom4j
 * element to the next handler set with setHandler.
 */
package com.up366.logic.homework.logic.paper.element.base;

import com.up366.common.log.Logger;

import org.dom4j.Element;

abstract public class BaseXmlHandler {
	protected final static String ELEMENT_ID = "id";
	protected final static String ELEMENT_TYPE = "type";
	protected BaseXmlHandler handler;

	public BaseXmlHandler getHandler() {
		return handler;
	}

	public void setHandler(BaseXmlHandler handler) {
		this.handler = handler;
	}

	/**
	 * At the end of the chain this logs and returns null, which is how an unsupported type value
	 * reaches the caller.
	 */
	protected BaseElement postToNextHandler(Element element) {
		if (this.getHandler() == null) {
			Logger.error("error,can't hanldle the data,type is not support");
			return null;
		} else {
			return this.getHandler().handleElementStr(element);
		}
	}

	abstract public BaseElement handleElementStr(Element element);
}
