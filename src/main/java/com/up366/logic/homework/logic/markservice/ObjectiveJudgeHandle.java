/*
 * Scores the objective part of a student's answers and measures how much of the paper was
 * answered. handleObjectResult parses the paper, standard-answer and student XML and gets a
 * completion percent from getPercent. It then passes the three documents to ReadPage for
 * per-question results, with a PointF that carries the paper total. The result is first set to
 * zero scores and the raw student XML, so it comes back filled in even when input is missing or
 * nothing can be graded.
 */
package com.up366.logic.homework.logic.markservice;

import android.graphics.PointF;

import com.up366.common.log.Logger;
import com.up366.common.StringUtils;
import com.up366.logic.homework.logic.markservice.bizmodel.AnswerPagerResultObj;
import com.up366.logic.homework.logic.markservice.bizmodel.TestResultObj;
import com.up366.logic.homework.logic.markservice.bizmodel.TestResultWithBLOBs;
import com.up366.logic.homework.logic.markservice.processor.ReadPage;
import com.up366.logic.homework.logic.markservice.util.Validator;
import com.up366.logic.homework.logic.utils.XmlUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class ObjectiveJudgeHandle {

	public static TestResultWithBLOBs handleObjectResult(String paperXmlData, String stardXmlData, String stuXmlData) {

		TestResultWithBLOBs result = new TestResultWithBLOBs();
		result.setTestScoreO(new BigDecimal(0));
		result.setMarkDataO("");
		result.setTestScore(new BigDecimal(0));
		result.setAnswerData(stuXmlData);
		if (!Validator.isNotNull(paperXmlData) || !Validator.isNotNull(stardXmlData)
				|| !Validator.isNotNull(stuXmlData)) {
			Logger.error("读取数据试卷信息或答案信息或学生答题为空!");
			return result;
		}

		Element elementpaper = XmlUtils.parseXmlElement(paperXmlData);
		Element elementauanswer = XmlUtils.parseXmlElement(stardXmlData);
		Element elementstuanswer = XmlUtils.parseXmlElement(stuXmlData);
		result.setPercent(getPercent(elementpaper, elementauanswer,elementstuanswer));
		// ReadPage receives paperScore, and its x is later the full-mark divisor; if x is 0, the
		// division throws, the exception is swallowed, and the raw summed score is kept.
		PointF paperScore = new PointF(0f, 0f);
		List<AnswerPagerResultObj> listresult = ReadPage.readPageIng(elementpaper, elementauanswer, elementstuanswer, paperScore);
		result.setListresult(listresult);
		// Fixed at 100 because testScore is rescaled below to a percent of full marks.
		result.setTotalScore(100f);
		if (Validator.isNotNull(listresult) && listresult.size() > 0) {
			TestResultObj objresult = ReadPage.shengcheMarkDataO(listresult);
			if (Validator.isNotNull(objresult)) {
				result.setTestScoreO(objresult.getTest_score_o());
				result.setTestScoreS(objresult.getTest_score_s());
				result.setMarkDataO(objresult.getMark_data_o());
				result.setMarkDataS(objresult.getMark_data_s());
				result.setCorrectNum(objresult.getCorrectNum());
				result.setSumNum(objresult.getSumNum());

				BigDecimal testScore = objresult.getTest_score_o().add(result.getTestScoreS());
				try {
					// Rounding mode 4 is ROUND_HALF_UP with 2 decimals; for example, 7 points out
					// of 8 gives 87.50.
					testScore = testScore.multiply(BigDecimal.valueOf(100)).divide(BigDecimal.valueOf(paperScore.x), 2, 4);
				} catch (Exception e) {
				}
				result.setTestScore(testScore);
			}
		} else {
			Logger.info("没有试题需要客观题阅卷!");
		}
		return result;

	}

	/**
	 * Percent of answered slots over answerable slots, with one decimal from "#.0". A null or
	 * empty student answer gives 0. An empty standard answer falls back to the paper's gradable
	 * question count, and zero answerable gives 100. For example, 3 answered of 8 gives 37.5.
	 */
	private static float getPercent(Element elementpaper, Element stardanswer, Element stuanswer) {
		float f = 0;
		if (stuanswer == null || stuanswer.elements().size() == 0) {
			return f;
		}
		Map<String, Integer> maps = getQuestionMap(elementpaper);
		float sizeA = getTotalNum(maps,stardanswer);
		if (stardanswer == null || stardanswer.elements().size() == 0) {
			sizeA = maps.size();
		}
		float sizeB = getUserAnwserNum(maps,stuanswer);
		if (sizeA == 0) {
			return 100;
		}
		return Float.parseFloat(new DecimalFormat("#.0").format(sizeB * 100.0 / sizeA));
	}

	/**
	 * Maps each paper question's id to its question_type and skips types 0 and 99. Questions whose
	 * id reads "NO" share one key, so only the last of them remains. A non-numeric type throws
	 * NumberFormatException.
	 */
	private static Map<String, Integer> getQuestionMap(Element elementpaper) {
		Map<String, Integer> maps = new HashMap<String, Integer>();
		List<Element> elements = elementpaper.elements();
		if (elements == null || elements.size() <= 0) {
			return maps;
		}
		for (Element e : elements) {
			int type = Integer.parseInt(XmlUtils.getElementText(e, "question_type", "0"));
			if (type == 0 || type == 99) {
				continue;
			}
			maps.put(XmlUtils.getAttibuteValue(e, "id", "NO"), type);
		}

		return maps;
	}

	/**
	 * Pictures alone count 1. Non-blank answer text counts 1, or for type 6 one per ";"-separated
	 * part, so "a;b;c" counts 3. An answer_text child counts 1; otherwise each answer child
	 * counts. Ids missing from the map are treated as type 1.
	 */
	private static Float getUserAnwserNum(Map<String, Integer> maps,Element stuanswer) {
		float sizeB = 0;
		List<Element> elements1 = stuanswer.elements();
		Integer qType = 0;
		for (Element e : elements1) {
			Element answers = e.element("answers");
			
			if (answers == null) {
				if(e.element("pictures") != null && e.element("pictures").elements().size() > 0){
					sizeB += 1;
				}
				continue;
			}else if (!StringUtils.isEmptyOrNull(answers.getTextTrim())) {
				qType = maps.get(XmlUtils.getAttibuteValue(e, "id", "NO"));
				qType = qType == null ? 1 : qType;
				if (6 == qType) {
					sizeB = sizeB + (answers.getTextTrim()).split(";").length;
				} else {
					sizeB += 1;
				}
			} else if(answers.element("answer_text") != null){
				sizeB += 1;
			}else {
				List<Element> list = answers.elements("answer");
				if (list != null) {
					sizeB += list.size();
				} else if (e.element("pictures") != null && e.element("pictures").elements().size() > 0) {
					sizeB += 1;
				}
			}
		}
		return sizeB;
	}

	/**
	 * Starts from the gradable question count and subtracts one for each standard entry with an
	 * answers child whose id is "NO". It then adds answer slots: non-blank text counts 1, types 9,
	 * 12 and 13 count 1, type 6 counts answer children not flagged "2", and other types count
	 * every answer child.
	 */
	private static Float getTotalNum(Map<String, Integer> maps, Element stardanswer) {
		List<Element> elements = stardanswer.elements();
		float sizeA = 0;
		int totalNum = maps.size();
		for (Element e : elements) {
			Element ans = e.element("answers");
			if (ans == null) {
				continue;
			}
			String qid = XmlUtils.getAttibuteValue(e, "id", "NO");

            // 没有id的题目从总数中减去
            if ("NO".equals(qid)) {
                --totalNum;
            }

			if (!StringUtils.isEmptyOrNull(ans.getTextTrim())) {
				sizeA += 1;
			} else {
				int qType = maps.get(qid);
				if (qType == 9 || qType == 12 || qType == 13) {
					sizeA += 1;
				} else if (ans.element("answer") != null) {
					if (qType == 6) {
						List<Element> anws = ans.elements("answer");
						for (Element ee : anws) {
							if (!"2".equals(XmlUtils.getAttibuteValue(ee, "flag"))) {
								sizeA += 1;
							}
						}
					} else {
						sizeA += ans.elements("answer").size();
					}
				}
			}
		}
		// Question count plus slot count, so 2 questions with 3 answer slots give 5.
		return totalNum + sizeA;
	}

}
