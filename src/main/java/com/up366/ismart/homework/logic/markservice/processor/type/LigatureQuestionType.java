/*
 * Scores a matching (line-drawing) question all or nothing. Both answers are ";"-separated pair
 * lists, and the student earns the full score only when every standard pair appears among theirs,
 * in any order, with extra student pairs ignored.
 */
package com.up366.ismart.homework.logic.markservice.processor.type;

import com.up366.ismart.homework.logic.markservice.util.StringUtil;
import com.up366.ismart.homework.logic.markservice.util.Validator;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @ClassName: LigatureQuestionType 
 * @Description: 连线题
 *
 */
public class LigatureQuestionType {
	/**
	 * 
	 * @Title: ligatureQuestionType 
	 * @Description: 连线题判分，标准答案的每一项都须出现在学生答案中
	 */
	public static Map<String,Object> ligatureQuestionType(String answer,String stuanswer,String score){
		Map<String,Object> resultMap = new HashMap<String,Object>();
		//默认是正确的，其中有一个是错误的。这题就是错误的
		String qresult="1";
		if(Validator.isNotNull(answer) && Validator.isNotNull(stuanswer)){
			List<String> answerlist = Arrays.asList(StringUtil.splitString(answer, ";"));
			List<String> stuanswerlist = Arrays.asList(StringUtil.splitString(stuanswer, ";"));
			// Starts false so that a standard answer yielding no items is marked wrong.
			boolean bool = false;
			for(String inputStr:answerlist){
				//学生答案中缺少此项即判错
				if (!stuanswerlist.contains(inputStr)){
					bool = false;
					break;
				}
				bool=true;
			}
			if(!bool){
				qresult="2";
			}
		}else{
			qresult="2";
		}
		resultMap.put("qresult", qresult);
		// A wrong answer stores the Integer 0, not a BigDecimal, under score.
		resultMap.put("score", qresult.equals("1")?StringUtil.StringToBigDecimal(score):0);
		return resultMap;
	}
	public static void main(String[] args) {
		String answer="1-3;2-1;3-2";
		// Pair "1-3" is absent here, so the sample prints 2::0.
		String stuanswer="1-1;2-3;3-2";
		String score="10";
		Map<String,Object> bbb = LigatureQuestionType.ligatureQuestionType(answer, stuanswer, score);
		System.out.println(bbb.get("qresult")+"::"+bbb.get("score"));
	}

}
