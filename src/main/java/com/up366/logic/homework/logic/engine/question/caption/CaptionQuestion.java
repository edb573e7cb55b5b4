/*
 * A question without options whose caption text also serves as its number, plus a group-text flag
 * kept as a raw string.
 */
package com.up366.logic.homework.logic.engine.question.caption;

import com.up366.logic.homework.logic.engine.question.basequestion.BaseQuestion;

/**
 * @ClassName: CaptionQuestion 
 * @Description: 标题题，没有选项，题干和题号都是标题
 */
public class CaptionQuestion extends BaseQuestion {
	
	/**
	 * Filled by CaptionQuestionHandler from is_group_text without any parsing.
	 */
	private String isGroupText;

	public String getIsGroupText() {
		return isGroupText;
	}

	public void setIsGroupText(String isGroupText) {
		this.isGroupText = isGroupText;
	}
}
