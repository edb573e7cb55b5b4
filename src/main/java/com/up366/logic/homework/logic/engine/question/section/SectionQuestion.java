/*
 * A section heading that extends the base question with a section number string and a float score,
 * both filled by SectionQuestionHandler.
 */
package com.up366.logic.homework.logic.engine.question.section;

import com.up366.logic.homework.logic.engine.question.basequestion.BaseQuestion;

/**
 * @ClassName: SectionQuestion 
 * @Description: 段落题（大题）
 */
public class SectionQuestion extends BaseQuestion
{
	private String sectionNo; //标题类型：如：（一）   一、之类的题号
	
	/**
	 * The handler passes "0" as the fallback text for this score.
	 */
	private float sectionScore; //分数

	public float getSectionScore()
	{
		return sectionScore;
	}

	public void setSectionScore(float sectionScore)
	{
		this.sectionScore = sectionScore;
	}

	public String getSectionNo()
	{
		return sectionNo;
	}

	public void setSectionNo(String sectionNo)
	{
		this.sectionNo = sectionNo;
	}
}
