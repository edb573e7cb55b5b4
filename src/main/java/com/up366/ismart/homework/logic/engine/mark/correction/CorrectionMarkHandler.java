/*
 * Parses correction marks, registered as type 5, with only the shared fields that BaseMarkHandler
 * reads, because its hook adds nothing.
 */
package com.up366.ismart.homework.logic.engine.mark.correction;

import com.up366.ismart.homework.logic.engine.mark.base.BaseMarkHandler;

import org.dom4j.Element;

public class CorrectionMarkHandler extends BaseMarkHandler<CorrectionMark> {


	@Override
	protected void parseSpcialElement(Element element,
			CorrectionMark markData) {
	}


}
