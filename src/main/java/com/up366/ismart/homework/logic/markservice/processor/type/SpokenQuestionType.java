/*
 * Converts a spoken-answer score on a percentage scale into points for the question, rounded
 * half-up to one decimal place. It classifies the outcome as zero ("2"), scored ("1") or not
 * counted ("3").
 */
package com.up366.ismart.homework.logic.markservice.processor.type;

import com.up366.ismart.homework.logic.markservice.util.Validator;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @ClassName: SpokenQuestionType 
 * @Description: 口语题型
 *
 */
public class SpokenQuestionType {
	/**
	 * 
	 * @Title: spokenQuestionType 
	 * @Description: 按学生的百分制得分折算题目得分，保留一位小数
	 */
	public static Map<String,Object> spokenQuestionType(String stuScore,String score){
		Map<String,Object> resultMap = new HashMap<String,Object>();
		// The result stays "3" unless the student score is a number of zero or more.
		String qresultquan="3";//3表示不计 0代表错误，1表示正确，2表示0分
		BigDecimal sumscoure = new BigDecimal(0);;
		if(Validator.isNumber(stuScore)){
			Double sScore = Double.parseDouble(stuScore);
			// A non-numeric or non-positive question score falls back to 2 points.
			int qScore = Integer.parseInt(Validator.isNumber(score)?score:"2");
			if(qScore <= 0){
				qScore =2;
			}
			if(sScore == 0){
				qresultquan="2";
			}else if(sScore > 0){
				qresultquan="1";
			}
			// E.g. student score 71 on a 2-point question gives 71*2/100 = 1.42, stored as 1.4.
			Double dScore = sScore*qScore/100;
			sumscoure = BigDecimal.valueOf(dScore).setScale(1,RoundingMode.HALF_UP);
		}
		resultMap.put("qresult", qresultquan);
		resultMap.put("score",sumscoure);
		return resultMap;
	}
	public static void main(String[] args) {
		Map<String,Object> bbb = SpokenQuestionType.spokenQuestionType("71", "2");
		System.out.println(bbb.get("qresult")+"::"+bbb.get("score"));
	}
}
