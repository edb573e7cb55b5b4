/*
 * Scores sentence-correction questions: paraCorrectQuestionType checks, for each standard item,
 * whether its text occurs anywhere inside the student's single answer string. A found item adds
 * its own score to the total and is marked 1; a missing one is marked 2 and also marks the whole
 * question 2. It returns the result, the BigDecimal total and one mark_data fragment per item, in
 * the same shape as the fill-in scorer. An empty standard map yields result 1, score 0 and no
 * fragment.
 */
package com.up366.ismart.homework.logic.markservice.processor.type;

import com.up366.common.log.Logger;
import com.up366.ismart.homework.logic.markservice.bizmodel.AnswerResolveInputObj;
import com.up366.ismart.homework.logic.markservice.util.StringUtil;
import com.up366.ismart.homework.logic.markservice.util.Validator;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @ClassName: ParaCorrectQuestionType 
 * @Description: 病句修改题
 *
 */
public class ParaCorrectQuestionType {
	/**
	 * 
	 * @Title: paraCorrectQuestionType 
	 * @Description: 病句修改题，学生答案包含标准答案项即得该项分
	 */
	public static Map<String,Object> paraCorrectQuestionType(Map<String,AnswerResolveInputObj> answer,String stuanswer,String score){
		StringBuffer markdata = new StringBuffer();
		Map<String,Object> resultMap = new HashMap<String,Object>();
		//默认是正确的，其中有一个是错误的。这题就是错误的
		String qresultquan="1";
		BigDecimal sumscoure = new BigDecimal(0);;
		if(Validator.isNotNull(answer) && answer.size()>0){
			for(Map.Entry<String, AnswerResolveInputObj> entry : answer.entrySet()) { 
				//默认是正确的
				String qresult="1";
				BigDecimal onescore = new BigDecimal(0);
				//标准答案是否符合学生的答案
				AnswerResolveInputObj anserobj = entry.getValue();
				// This is a substring test, not equality: standard "I:3:asdf" is found in
				// "U:1:sdf,I:3:asdf,D:4" regardless of the surrounding items.
				if(stuanswer != null && stuanswer.indexOf(anserobj.getText()) > -1){
					//题目得分
					onescore = StringUtil.StringToBigDecimal(anserobj.getScore());
					//累加得分
					sumscoure = sumscoure.add(onescore);
				}else{
					//总题目得分
					qresultquan="2";
					qresult="2";
				}
				
				// The item id written here comes from the standard map key.
				markdata.append("<mark_data id=\""+entry.getKey()+"\">");
				markdata.append("<result>").append(qresult).append("</result>");
				markdata.append("<score>").append(onescore).append("</score>");
				markdata.append("<comment><![CDATA[ ]]></comment>");
				markdata.append("</mark_data>");
			}
		}
		resultMap.put("qresult", qresultquan);
		resultMap.put("score", sumscoure);
		resultMap.put("markdata", markdata.toString());
		return resultMap;
	}
	/**
	 * 学生答案与以"/"分隔的任一标准答案（忽略空白）相同即为正确
	 */
	private static boolean boolAnserInput(String stuObjInput,String anserObjInput){
		boolean bool =false;
		Logger.info("boolAnserInput-stuobjinput:"+stuObjInput+" anserobjinput:"+anserObjInput);
		if(Validator.isNotNull(stuObjInput) && Validator.isNotNull(anserObjInput)){
			String[] faserobjS = StringUtil.splitString(anserObjInput, "/");
			for(String foro:faserobjS){
				// Whitespace is stripped from both sides before the exact, case-sensitive
				// comparison.
				String stuo = stuObjInput.replaceAll("\\s*", "");
				String foro_new = foro.replaceAll("\\s*", "");
				Logger.info("boolAnserInput--for-stuo:"+stuo+" foro:"+foro_new);
				if(stuo.equals(foro_new)){
					Logger.info("forend.......");
					return true;
				}
			}
		}
		return bool;
	}
	public static void main(String[] args) {
		Map<String,AnswerResolveInputObj> answer = new HashMap<String,AnswerResolveInputObj>();
		AnswerResolveInputObj aaa = new AnswerResolveInputObj();
		aaa.setText("aaa");
		aaa.setScore("2");
		AnswerResolveInputObj aaa1 = new AnswerResolveInputObj();
		aaa1.setText("bbb");
		aaa1.setScore("2");
		
		answer.put("1",aaa);
		answer.put("2",aaa1);
		// Neither "aaa" nor "bbb" occurs in this string, so both items score 0 and the result is
		// 2.
		String  stuanswer = "U:1:sdf,I:3:asdf,D:4";
		Map<String,Object> bbb = ParaCorrectQuestionType.paraCorrectQuestionType(answer, stuanswer, "10");
		System.out.println(bbb.get("qresult")+"::"+bbb.get("score")+"="+bbb.get("markdata"));
	}
}
