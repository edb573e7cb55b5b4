/*
 * Scores one question by comparing the key answer with the student's answer for the same element
 * id. judge picks the objective or subjective path from questionkind. Each path parses the
 * question type as an integer and hands the located answers to a type-specific scorer, and the
 * scorer's map comes back with questionkind added. ReadPage.readPageIng calls judge once per
 * question and reads the qresult, score and markdata entries of that map.
 */
package com.up366.ismart.homework.logic.markservice.processor;

import com.up366.common.log.Logger;
import com.up366.ismart.homework.logic.markservice.bizmodel.AnswerResolveInputObj;
import com.up366.ismart.homework.logic.markservice.processor.type.InputQuestionType;
import com.up366.ismart.homework.logic.markservice.processor.type.LigatureQuestionType;
import com.up366.ismart.homework.logic.markservice.processor.type.OtherQuestionType;
import com.up366.ismart.homework.logic.markservice.processor.type.ParaCorrectQuestionType;
import com.up366.ismart.homework.logic.markservice.processor.type.SpokenQuestionType;
import com.up366.ismart.homework.logic.markservice.resolve.AnswerResolve;

import java.util.HashMap;
import java.util.Map;

import org.dom4j.Element;

public class JudgeAnswer {
	
	
	/**
	 * 判断提高版答案
	 * @param elementid
	 * @param elementauanswer
	 * @param elementstuanswer
	 * @param questiontype
	 * @param score
	 * @param questionkind
	 * @return
	 */
	public Map<String, Object> judge(String elementid, Element elementauanswer, Element elementstuanswer, String questiontype, String score, String questionkind) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		// For a kind other than "1" or "2" the returned map holds only questionkind, so
		// readPageIng drops the question because qresult is absent.
		if("1".equals(questionkind)){//客观题
			resultMap=objectivejudge(elementid,elementauanswer,elementstuanswer,questiontype,score);
		}else if("2".equals(questionkind)){//主观题
			resultMap=subjectivejudge(elementid,elementauanswer,elementstuanswer,questiontype,score);
		}else{
			Logger.error("不是客观题也不是主观题!");
		}
		// Added after scoring so that readPageIng can route the result to objective or subjective
		// mark data.
		resultMap.put("questionkind", questionkind);
		return resultMap;
	}
	
	
	
	private Map<String, Object> objectivejudge(String elementid, Element elementauanswer, Element elementstuanswer, String questiontype, String score){
		Map<String, Object> resultMap = new HashMap<String, Object>();
		// Throws NumberFormatException if question_type is not an integer string; judge does not
		// catch it.
		int quetype = Integer.valueOf(questiontype);
		Map<String, AnswerResolveInputObj> answer;
		Map<String, AnswerResolveInputObj> stuanswer;
		String stuScore = "";
		String stuanswerstr="";
		String answerstr;
		switch (quetype) {
			case 4:
			case 8:
			case 11: // 按输入项逐个判分
				// Input-style types read the key and student answers as maps keyed per input item,
				// so each input is scored on its own.
				answer = AnswerResolve.findElementIdInAnswerInput(elementid, elementauanswer);
				stuanswer = AnswerResolve.findElementIdInAnswerInput(elementid, elementstuanswer);
				resultMap = InputQuestionType.inputQuestionType(answer, stuanswer, score);
				break;
			case 6: //连线题
				answerstr = AnswerResolve.findElementIdInAnswerDoc(elementid, elementauanswer);
				stuanswerstr = AnswerResolve.findElementIdInAnswerDoc(elementid, elementstuanswer);
				resultMap = LigatureQuestionType.ligatureQuestionType(answerstr, stuanswerstr, score);
				break;
			case 9: //口语
				// Spoken questions read only a score recorded in the student's answer; the key
				// answer is not consulted.
				stuScore = AnswerResolve.findElementIdInAnswerSpoken(elementid, elementstuanswer);
				resultMap = SpokenQuestionType.spokenQuestionType(stuScore, score);
				break;
			case 10: //段落改正
				// The key is read as per-item paragraph-correction answers, while the student side
				// is read as one answer text.
				Map<String, AnswerResolveInputObj> paraCorrectAnswerl = AnswerResolve.findElementIdInAnswerParaCorrect(elementid, elementauanswer);
				stuanswerstr = AnswerResolve.findElementIdInAnswerDocAnswerText(elementid, elementstuanswer);
				resultMap = ParaCorrectQuestionType.paraCorrectQuestionType(paraCorrectAnswerl, stuanswerstr, score);
				break;
			default:
				// Every other type compares the whole answer string of the key with that of the
				// student.
				answerstr = AnswerResolve.findElementIdInAnswerDoc(elementid, elementauanswer);
				stuanswerstr = AnswerResolve.findElementIdInAnswerDoc(elementid, elementstuanswer);
				resultMap = OtherQuestionType.otherQuestionType(answerstr, stuanswerstr, score);
				break;
		}
		return resultMap;
	}
	
	private Map<String, Object> subjectivejudge(String elementid, Element elementauanswer, Element elementstuanswer, String questiontype, String score){
		Map<String, Object> resultMap = new HashMap<String, Object>();
		Map<String, AnswerResolveInputObj> answer;
		Map<String, AnswerResolveInputObj> stuanswer;
		int quetype = Integer.valueOf(questiontype);
		// Only types 4 and 8 are scored here; any other type yields an empty map, which
		// readPageIng skips.
		switch (quetype) {
		case 4:
		case 8:
			answer = AnswerResolve.findElementIdInAnswerInput(elementid, elementauanswer);
			stuanswer = AnswerResolve.findElementIdInAnswerInput(elementid, elementstuanswer);
			resultMap = InputQuestionType.inputQuestionType(answer, stuanswer, score);
			break;
		}
		return resultMap ;
	}
}
