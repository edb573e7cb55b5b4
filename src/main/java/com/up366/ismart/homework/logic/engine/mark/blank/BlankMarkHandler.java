/*
 * Parses blank marks using only the shared fields that BaseMarkHandler reads, because its hook
 * reads nothing more.
 */
package com.up366.ismart.homework.logic.engine.mark.blank;

import com.up366.ismart.homework.logic.engine.mark.base.BaseMarkHandler;

import org.dom4j.Element;

public class BlankMarkHandler extends BaseMarkHandler<BlankMark> {

	@Override
	protected void parseSpcialElement(Element element, BlankMark markData) {
	}

}
