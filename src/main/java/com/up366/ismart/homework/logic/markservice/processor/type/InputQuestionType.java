/*
 * Scores fill-in-the-blank and short-answer questions blank by blank. inputQuestionType walks the
 * standard answers and looks up the student's entry under the same key. It strips HTML from both
 * texts and asks boolAnserInput whether they match. Matching blanks add their own score to a
 * running total; any miss, including a blank the student left out, turns the whole question to
 * result "2". Alongside the result and total it returns one mark_data XML fragment per blank. An
 * empty or missing standard map yields result "1", score 0 and an empty fragment.
 */
package com.up366.ismart.homework.logic.markservice.processor.type;

import com.up366.common.log.Logger;
import com.up366.ismart.homework.logic.markservice.bizmodel.AnswerResolveInputObj;
import com.up366.ismart.homework.logic.markservice.util.HtmlParserUtil;
import com.up366.ismart.homework.logic.markservice.util.StringUtil;
import com.up366.ismart.homework.logic.markservice.util.Validator;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @ClassName: InputQuestionType 
 * @Description: 输入题型
 *
 */
public class InputQuestionType {
	/**
	 * 
	 * @Title: inputQuestionType 
	 * @Description: 简答题、填空题
	 */
	public static Map<String,Object> inputQuestionType(Map<String,AnswerResolveInputObj> answer,Map<String,AnswerResolveInputObj> stuanswer,String score){
		// Collects one mark_data element per standard blank, in the map's iteration order.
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
				// A blank the student did not answer at all counts as wrong with score 0, the same
				// as a wrong answer.
				if(stuanswer != null && stuanswer.containsKey(entry.getKey())){
					//标准答案是否符合学生的答案
					AnswerResolveInputObj stuobj = stuanswer.get(entry.getKey());
					AnswerResolveInputObj anserobj = entry.getValue();
					//清空html标签
					String stuobjinput=HtmlParserUtil.getBody(stuobj.getText().trim());
					String anserobjinput=HtmlParserUtil.getBody(anserobj.getText().trim());
					boolean boolinput = boolAnserInput(stuobjinput,anserobjinput);
					if(boolinput){
						Logger.info("end ssssss-----");
						//题目得分
						onescore = StringUtil.StringToBigDecimal(anserobj.getScore());
						//累加得分
						sumscoure = sumscoure.add(onescore);
					}else{
						Logger.info("end error-----");
						//总题目得分
						qresultquan="2";
						qresult="2";
					}
				}else{
					//总题目得分
					qresultquan="2";
					qresult="2";
				}
				// The fragment records each blank's own outcome: result 1 or 2 and onescore, which
				// stays 0 for a wrong or missing blank.
				markdata.append("<mark_data id=\""+entry.getKey()+"\">");
				markdata.append("<result>").append(qresult).append("</result>");
				markdata.append("<score>").append(onescore).append("</score>");
				markdata.append("<comment><![CDATA[ ]]></comment>");
				markdata.append("</mark_data>");
			}
		}
		// Callers read the keys qresult, score (a BigDecimal sum) and markdata.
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
			// Each "/"-separated part is an accepted alternative; e.g. standard "colour/color"
			// with student "col or" becomes "color" after whitespace removal and equals the second
			// part, so the method returns true.
			String[] faserobjS = StringUtil.splitString(anserObjInput, "/");
			for(String foro:faserobjS){
				// Removes every whitespace character, so spacing differences never matter, while
				// case still does because equals is used.
				String stuo = stuObjInput.replaceAll("\\s*", "");
				stuo = stuo.replaceAll("<", "&lt;");
				stuo = stuo.replaceAll(">", "&gt;");
				String foro_new = foro.replaceAll("\\s*", "");
				foro_new = foro_new.replaceAll("<", "&lt;");
				foro_new = foro_new.replaceAll(">", "&gt;");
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
		Map<String,AnswerResolveInputObj> stuanswer = new HashMap<String,AnswerResolveInputObj>();
		AnswerResolveInputObj x = new AnswerResolveInputObj();
		x.setText("aaa");
		x.setScore("2");
		AnswerResolveInputObj y = new AnswerResolveInputObj();
		y.setText("bbb");
		y.setScore("2");
		stuanswer.put("1",x);
		stuanswer.put("2",y);
		// Both sample blanks match, so the printed result is 1 with the two item scores summed.
		Map<String,Object> bbb = InputQuestionType.inputQuestionType(answer, stuanswer, "10");
		System.out.println(bbb.get("qresult")+"::"+bbb.get("score")+"="+bbb.get("markdata"));
	}
}
