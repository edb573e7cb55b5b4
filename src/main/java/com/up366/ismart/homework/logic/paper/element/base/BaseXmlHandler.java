/*
 * Base of a chain of element handlers: each subclass checks an XML element's type attribute,
 * builds its own BaseElement when the type matches, and otherwise hands the element to the next
 * handler set through setHandler; when the chain runs out, the element is logged as unsupported
 * and null is returned.
 */
package com.up366.ismart.homework.logic.paper.element.base;

import com.up366.common.log.Logger;

import org.dom4j.Element;

public abstract class BaseXmlHandler {
	//ps 基础类型常量元素
	protected static final String ELEMENT_ID = "id";
	protected static final String ELEMENT_TYPE = "type";
	
	protected BaseXmlHandler handler;
	
	public BaseXmlHandler getHandler() {
		return handler;
	}

	public void setHandler(BaseXmlHandler handler) {
		this.handler = handler;
	}
	
	/**
	 * 处理element
	 * @param element
	 * @return
	 */
	public abstract BaseElement handleElementStr(Element element);
	
	/**
	 * 把element 传给下一个Handler处理
	 * @param element
	 * @return
	 */
	protected BaseElement postToNextHandler(Element element){
		if (getHandler() == null) {
			Logger.error("error,can't hanldle the data,type is not support");
			return null;
		} 
		return  getHandler().handleElementStr(element);
	}
	
}
