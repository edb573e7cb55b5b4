/*
 * An option-bearing question whose getOptions sorts the inherited option list in place before
 * returning it.
 */
package com.up366.logic.homework.logic.engine.question.line;

import com.up366.logic.homework.logic.engine.question.basequestion.BaseQuestionWithOptions;
import com.up366.logic.homework.logic.engine.question.basequestion.Options;

import java.util.Collections;
import java.util.List;

/**
 * @ClassName: LineQuestion 
 * @Description: 连线题
 */
public class LineQuestion extends BaseQuestionWithOptions {

	/** 
	 * @desc 对连线题选项重新排序后返回
	 * @return List<Options> 排序后的选项
	 */
	@Override
	public List<Options> getOptions()
	{
		// Sorts the stored list itself by the natural ordering of Options, so the field and every
		// caller see the sorted order, and each call sorts again.
		Collections.sort(options);
		return options;
	}

}
