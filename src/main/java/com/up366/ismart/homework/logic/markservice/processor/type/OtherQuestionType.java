/*
 * Scores single-choice and true/false questions by comparing the whole answer strings ignoring
 * case, so "a" matches "A". A missing answer on either side is wrong, and only a correct one earns
 * the given score, otherwise the Integer 0.
 */
package com.up366.ismart.homework.logic.markservice.processor.type;

import com.up366.ismart.homework.logic.markservice.util.StringUtil;
import com.up366.ismart.homework.logic.markservice.util.Validator;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @ClassName: OtherQuestionType 
 * @Description: 单选、是非题、判断题
 *
 */
public class OtherQuestionType {
	/**
	 * 
	 * @Title: otherQuestionType 
	 * @Description: 单选、是非题、判断题
	 */
	public static Map<String,Object> otherQuestionType(String answer,String stuanswer,String score){
		Map<String,Object> resultMap = new HashMap<String,Object>();
		//默认是正确的，其中有一个是错误的。这题就是错误的
		String qresult="1";
		if(Validator.isNotNull(answer) && Validator.isNotNull(stuanswer)){
			if(!answer.equalsIgnoreCase(stuanswer)){
				qresult="2";
			}
		}else{
			qresult="2";
		}
		resultMap.put("qresult", qresult);
		resultMap.put("score", qresult.equals("1")?StringUtil.StringToBigDecimal(score):0);
		return resultMap;
	}
	
}
