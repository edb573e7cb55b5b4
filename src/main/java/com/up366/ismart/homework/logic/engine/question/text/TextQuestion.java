/*
 * Plain text block model adding an attachment, a group score and an integer group-text flag, which
 * the text handler parses from XML.
 */
package com.up366.ismart.homework.logic.engine.question.text;

import com.up366.ismart.homework.logic.engine.question.basequestion.BaseQuestion;

/**
 * 文本
 */
public class TextQuestion extends BaseQuestion {
	private String attachement;

	private float groupScore;

	/**
	 * Held as an int, unlike the string flag in CaptionQuestion; the handler parses it with "0" as
	 * the default.
	 */
	private int isGruopText;

	public String getAttachement() {
		return attachement;
	}

	public void setAttachement(String attachement) {
		this.attachement = attachement;
	}

	public float getGroupScore() {
		return groupScore;
	}

	public void setGroupScore(float groupScore) {
		this.groupScore = groupScore;
	}

	public int getIsGruopText() {
		return isGruopText;
	}

	public void setIsGruopText(int isGruopText) {
		this.isGruopText = isGruopText;
	}


}
