/*
 * Marks a whole paper and turns the results into annotation text. readPageIng walks every question
 * in the paper, judges each one through JudgeAnswer, and adds each question's full score into the
 * PointF it is given. shengcheMarkDataO then folds that result list into objective and subjective
 * mark-data XML, with score sums and counts. buildQuestionMarkData works on its own, pairing each
 * question with the teacher's score from existing mark data and with the student's answer text.
 */
package com.up366.logic.homework.logic.markservice.processor;

import android.graphics.PointF;

import com.up366.common.log.Logger;
import com.up366.logic.homework.logic.markservice.bizmodel.AnswerPagerResultObj;
import com.up366.logic.homework.logic.markservice.bizmodel.QuestionMarkDataObj;
import com.up366.logic.homework.logic.markservice.bizmodel.TestResultObj;
import com.up366.logic.homework.logic.markservice.resolve.PaperResolve;
import com.up366.logic.homework.logic.markservice.resolve.ResolveCommon;
import com.up366.logic.homework.logic.markservice.util.StringUtil;
import com.up366.logic.homework.logic.markservice.util.Validator;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentException;
import org.dom4j.Element;

/***
 * 读取试卷(paper)，用标准答案(auanswer)和学生答案(stuanswer)判分并生成批注信息。
 */
public class ReadPage {

	/**
	 * paperScore serves as a mutable float holder: only x is used, and it is added to, never
	 * reset, so the caller must zero it to get this paper's total.
	 */
	public static List<AnswerPagerResultObj> readPageIng(Element elementpaper, Element elementauanswer,
			Element elementstuanswer, PointF paperScore) {

		JudgeAnswer judge = new JudgeAnswer();
		List<AnswerPagerResultObj> listresult = new ArrayList<AnswerPagerResultObj>();
		// If any of the three elements fails the not-null check, the list comes back empty and
		// paperScore is left unchanged.
		if (Validator.isNotNull(elementpaper)) {
			if (Validator.isNotNull(elementauanswer)) {
				if (Validator.isNotNull(elementstuanswer)) {
					// 取出所有试题
					List<Element> listelement = PaperResolve.selectNodesAll(elementpaper);
					if (Validator.isNotNull(listelement) && listelement.size() > 0) {
						for (Element ele : listelement) {
							String score = ele.elementTextTrim("question_score");
							if (!StringUtil.isEmptyOrNull(score)) {
								// Every question that has a score counts toward the paper total,
								// even one skipped below for a missing id or type; a non-numeric
								// score throws NumberFormatException.
								paperScore.x += Float.valueOf(score);
							}

							String elementid = ele.attributeValue("id");
							String questiontype = ele.elementTextTrim("question_type");
							String questionkind = ele.elementTextTrim("question_kind");
							if (Validator.isNotNull(elementid) && Validator.isNotNull(questiontype)) {
								Map<String, Object> resurlt = judge.judge(elementid, elementauanswer,
										elementstuanswer, questiontype, score, questionkind);
								// A result with no qresult, such as one for an unknown kind, is
								// left out of the list but has already been counted in paperScore.
								if (Validator.isNotNull(resurlt) && resurlt.size() > 0
										&& Validator.isNotNull(resurlt.get("qresult"))) {
									AnswerPagerResultObj obj = new AnswerPagerResultObj();
									obj.setId(elementid);
									obj.setQuestionkind(StringUtil.ObjectToString(resurlt.get("questionkind")));
									obj.setQresult(StringUtil.ObjectToString(resurlt.get("qresult")));
									// The score is converted from its string form, so the Integer
									// 0 from subjective marking becomes a BigDecimal 0.
									obj.setScore(StringUtil.StringToBigDecimal((resurlt.get("score").toString())));
									obj.setMarkdata(StringUtil.ObjectToString(resurlt.get("markdata")));
									listresult.add(obj);
								}
							} else {
								Logger.error("\u8bd5\u9898\u9519\u8bef" + elementid);
							}
						}
					}
				}
			}
		}
		return listresult;
	}

	/***
	 * 方法名:shengcheMarkDataO 参数:结果(listresult)
	 * 结果为1时计为正确
	 *
	 * 生成客观批注、主观批注信息
	 * 
	 */
	public static TestResultObj shengcheMarkDataO(List<AnswerPagerResultObj> listresult) {
		TestResultObj res = new TestResultObj();
		StringBuilder markDataO = new StringBuilder();
		StringBuilder markDataS = new StringBuilder();
		// With scale 1 at the start, a sum shows at least one decimal place: adding 2 gives 2.0,
		// and adding 1.25 gives 1.25 because add keeps the larger scale.
		BigDecimal testScoreO = new BigDecimal(0).setScale(1, BigDecimal.ROUND_HALF_UP);
		BigDecimal testScoreS = new BigDecimal(0).setScale(1, BigDecimal.ROUND_HALF_UP);
		int correctCount = 0;
		for (AnswerPagerResultObj obj : listresult) {
			// Kind "1" goes to the objective buffer; every other kind, null included, goes to the
			// subjective one, each wrapped in an element tag that carries the id.
			if ("1".equals(obj.getQuestionkind())) {// 客观
				markDataO.append("<element id=\"" + obj.getId() + "\">");

				// Non-empty mark data from the scorer is copied as it is; otherwise a mark_data
				// block with the result code, the score and an empty CDATA comment is built, and
				// the score is summed either way.
				if (!Validator.isNull(obj.getMarkdata()) && !"".equals(obj.getMarkdata())) {
					testScoreO = testScoreO.add(obj.getScore());
					markDataO.append(obj.getMarkdata());
				} else {
					// 需要拼凑字符串
					markDataO.append("<mark_data>");
					markDataO.append("<result>");
					markDataO.append(obj.getQresult());
					markDataO.append("</result>");
					markDataO.append("<score>");
					testScoreO = testScoreO.add(obj.getScore());
					markDataO.append(obj.getScore());
					markDataO.append("</score>");
					markDataO.append("<comment><![CDATA[ ]]></comment>");
					markDataO.append("</mark_data>");
				}
				markDataO.append("</element>");
			} else {// 主观
				markDataS.append("<element id=\"" + obj.getId() + "\">");

				if (!Validator.isNull(obj.getMarkdata()) && !"".equals(obj.getMarkdata())) {
					testScoreS = testScoreS.add(obj.getScore());
					markDataS.append(obj.getMarkdata());
				} else {
					// 需要拼凑字符串
					markDataS.append("<mark_data>");

					markDataS.append("<result>");
					markDataS.append(obj.getQresult());
					markDataS.append("</result>");
					markDataS.append("<score>");
					testScoreS = testScoreS.add(obj.getScore());
					markDataS.append(obj.getScore());
					markDataS.append("</score>");
					markDataS.append("<comment><![CDATA[ ]]></comment>");
					markDataS.append("</mark_data>");
				}
				markDataS.append("</element>");
			}
			// Counted across both kinds. For example, two objective questions with result "1"
			// scoring 2 and 1.5, plus a subjective one with result "2" scoring 0, give correctNum
			// 2, sumNum 3, objective sum 3.5 and subjective sum 0.0.
			if ("1".equals(obj.getQresult())) {
				correctCount++;
			}

		}
		res.setMark_data_o(markDataO.toString());
		res.setMark_data_s(markDataS.toString());
		res.setTest_score_o(testScoreO);
		res.setTest_score_s(testScoreS);
		res.setCorrectNum(correctCount);
		res.setSumNum(listresult.size());

		return res;
	}

	public static List<QuestionMarkDataObj> buildQuestionMarkData(Element elementpaper, Element elementstuanswer,
			String elementMarkData) {
		
		Element markDataElemet = null;

		try {
			// The teacher's mark data is a run of sibling element fragments, so it is wrapped in a
			// single elements root before parsing; if parsing fails, the trace is printed and
			// every score below stays 0.
			markDataElemet = ResolveCommon.parseText("<elements>"+elementMarkData+"</elements>");
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		
		List<QuestionMarkDataObj> markDatas = new ArrayList<QuestionMarkDataObj>();
		
		List<Element> listelement = PaperResolve.selectNodes(elementpaper);
		if (Validator.isNotNull(listelement) && listelement.size() > 0) {
			for (Element ele : listelement) {
				

				String elementid = ele.attributeValue("id");
				String questiontype = ele.elementTextTrim("question_type");
				
				if (Validator.isNotNull(elementid) && Validator.isNotNull(questiontype)) {

					 StringBuilder path = new StringBuilder();
					 // The same absolute path is run on the student answer, so a student element
					 // is found only when that document's root is also named elements;
					 // elementstuanswer must not be null.
					 path.append(MessageFormat.format("/elements/element[@id=\"{0}\"]", elementid));
					 Element teacherEl = null; 
					 if(markDataElemet != null) {
						 teacherEl = (Element)markDataElemet.selectSingleNode(path.toString()); 
					 }
					 
					 Element stuanswerElement = (Element)elementstuanswer.selectSingleNode(path.toString());

					 //获取老师的分数
					 
					 BigDecimal score = new BigDecimal(0);
					 String answer = "";
					 
					 if(teacherEl != null) {
						 Element mark_data =  teacherEl.element("mark_data");
						 if(mark_data != null) {
							 String scoreStr = mark_data.elementTextTrim("score");
							 // A missing mark_data, a missing score or a blank score leaves the
							 // score at 0.
							 if(scoreStr != null && scoreStr.trim().length() > 0) {
								 score = StringUtil.StringToBigDecimal(scoreStr);
							 }
						 }
					 }
					 
					//获取答案
					 if(stuanswerElement != null) {
						 // The answer stays "" when no student element matches, but becomes null
						 // when the element is there without an answers child.
						 answer =  stuanswerElement.elementTextTrim("answers");
					 }
					
					
					QuestionMarkDataObj m = new QuestionMarkDataObj(elementid, score, answer);
					
					markDatas.add(m);
					
				} else {
					Logger.error("\u8bd5\u9898\u9519\u8bef" + elementid);
				}
			}
		}
		
		return markDatas;
		
	}
}
