/*
 * Decides how one question is marked from its numeric type code and its kind, then passes the
 * standard and student answer elements to a scorer for that type. judge is the entry point and
 * picks objectivejudge or subjectivejudge. Each of those pulls the answers for the given element
 * id through AnswerResolve and passes them to a question-type class. The maps it returns carry
 * "qresult" and "score", and judge adds "questionkind" last.
 */
package com.up366.logic.homework.logic.markservice.processor;

import com.up366.common.log.Logger;
import com.up366.logic.homework.logic.engine.answer.line.LineAnswer;
import com.up366.logic.homework.logic.markservice.bizmodel.AnswerResolveInputObj;
import com.up366.logic.homework.logic.markservice.processor.type.InputQuestionType;
import com.up366.logic.homework.logic.markservice.processor.type.LigatureQuestionType;
import com.up366.logic.homework.logic.markservice.processor.type.MutiQuestionType;
import com.up366.logic.homework.logic.markservice.processor.type.OtherQuestionType;
import com.up366.logic.homework.logic.markservice.processor.type.ParaCorrectQuestionType;
import com.up366.logic.homework.logic.markservice.processor.type.SpokenQuestionType;
import com.up366.logic.homework.logic.markservice.resolve.AnswerResolve;

import java.util.HashMap;
import java.util.Map;

import org.dom4j.Element;

/**
 * 判断题目对错
 * 
 */
public class JudgeAnswer {

	public Map<String, Object> judge(String elementid, Element elementauanswer, Element elementstuanswer,
			String questiontype, String score, String questionkind) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		// The type code must be a decimal integer string; null or any other text makes
		// Integer.valueOf throw NumberFormatException out of this method.
		int quetype = Integer.valueOf(questiontype);
		// Types 4 and 8 are always marked as objective, whatever the kind says, so an input
		// question of subjective kind is still scored automatically.
		if (quetype == 4 || quetype == 8) {
			resultMap = objectivejudge(elementid, elementauanswer, elementstuanswer, questiontype, score);
		} else {
			if ("1".equals(questionkind)) {
				// 客观题
				resultMap = objectivejudge(elementid, elementauanswer, elementstuanswer, questiontype, score);
			} else if ("2".equals(questionkind)) {
				// 主观题
				resultMap = subjectivejudge(elementid, elementauanswer, elementstuanswer, questiontype, score);
			} else {
				// An unknown kind leaves the map empty, so only questionkind is added below, and
				// ReadPage then drops the question because it has no qresult.
				Logger.error("\u4e0d\u662f\u5ba2\u89c2\u9898\u4e5f\u4e0d\u662f\u4e3b\u89c2\u9898!");
			}
		}
		// Put in after the scorer runs, so it overwrites any value the scorer set; it is null when
		// the paper gives no question_kind.
		resultMap.put("questionkind", questionkind);
		return resultMap;
	}

	private Map<String, Object> objectivejudge(String elementid, Element elementauanswer, Element elementstuanswer,
			String questiontype, String score) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		int quetype = Integer.valueOf(questiontype);
		// Type 11 joins the input path only here; both the standard and the student answer are
		// parsed into maps of AnswerResolveInputObj for the same element id.
		if (quetype == 4 || quetype == 8 || quetype == 11) {// 输入题
			Map<String, AnswerResolveInputObj> answer = AnswerResolve.findElementIdInAnswerInput(elementid, elementauanswer);
			Map<String, AnswerResolveInputObj> stuanswer = AnswerResolve.findElementIdInAnswerInput(elementid, elementstuanswer);
			resultMap = InputQuestionType.inputQuestionType(answer, stuanswer, score);
		} else if (quetype == 6) {// 划线题
			LineAnswer answer = AnswerResolve.findLineSpecial(elementid, elementauanswer);
			String stuanswer = AnswerResolve.findElementIdInAnswerDoc(elementid, elementstuanswer);
			resultMap = LigatureQuestionType.ligatureQuestionType(answer, stuanswer, score);
		} else if (quetype == 9 || quetype == 12 || quetype == 13) {// 朗读题
			String stuScore = AnswerResolve.findElementIdInAnswerSpoken(elementid, elementstuanswer);
			resultMap = SpokenQuestionType.spokenQuestionType(stuScore, score, quetype);
		} else if (quetype == 10) {
			// Type 10 compares a parsed map of the standard answer with the student's plain answer
			// text.
			Map<String, AnswerResolveInputObj> answer = AnswerResolve
					.findElementIdInAnswerParaCorrect(elementid, elementauanswer);
			String stuanswer = AnswerResolve.findElementIdInAnswerDocAnswerText(elementid, elementstuanswer);
			resultMap = ParaCorrectQuestionType.paraCorrectQuestionType(answer, stuanswer, score);
		} else if (quetype == 2) {// 多选题
			String answer = AnswerResolve.findElementIdInAnswerDoc(elementid, elementauanswer);
			String stuanswer = AnswerResolve.findElementIdInAnswerDoc(elementid, elementstuanswer);
			resultMap = MutiQuestionType.mutiQuestionType(answer, stuanswer, score);
		} else {// 其它题
			String answer = AnswerResolve.findElementIdInAnswerDoc(elementid, elementauanswer);
			String stuanswer = AnswerResolve.findElementIdInAnswerDoc(elementid, elementstuanswer);
			resultMap = OtherQuestionType.otherQuestionType(answer, stuanswer, score);
		}
		return resultMap;
	}

	private Map<String, Object> subjectivejudge(String elementid, Element elementauanswer, Element elementstuanswer,
			String questiontype, String score) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		int quetype = Integer.valueOf(questiontype);
		if (quetype == 4 || quetype == 8) {// 输入题
			Map<String, AnswerResolveInputObj> answer = AnswerResolve.findElementIdInAnswerInput(elementid, elementauanswer);
			Map<String, AnswerResolveInputObj> stuanswer = AnswerResolve.findElementIdInAnswerInput(elementid, elementstuanswer);
			resultMap = InputQuestionType.inputQuestionType(answer, stuanswer, score);
		} else {// 全主观题
			// Fully subjective questions are left for manual marking, with result code "2" and an
			// Integer 0 score that ReadPage turns into a BigDecimal through its string form.
			resultMap.put("qresult", "2");
			resultMap.put("score", 0);
		}
		return resultMap;
	}
}
