/*
 * Builds the page list for a paper. The paper file is parsed into elements and then questions.
 * Media, student answers, standard answers and marks are gathered into maps keyed by question id,
 * and the answer and mark parsers are given each question's type. Every question is wrapped with
 * its entries in a QuestionDTO, and PageCreater then groups the DTOs into pages.
 */
package com.up366.ismart.homework.logic.engine.page;

import com.up366.common.log.Logger;
import com.up366.common.utils.StringUtils;
import com.up366.ismart.homework.logic.engine.answer.AnswerBuilder;
import com.up366.ismart.homework.logic.engine.answer.base.BaseAnswer;
import com.up366.ismart.homework.logic.engine.mark.MarkBuilder;
import com.up366.ismart.homework.logic.engine.mark.base.MarkData;
import com.up366.ismart.homework.logic.engine.media.MediaBuilder;
import com.up366.ismart.homework.logic.engine.question.QuestionBuilder;
import com.up366.ismart.homework.logic.engine.question.basequestion.BaseQuestion;
import com.up366.ismart.homework.logic.paper.element.ElementBuilder;
import com.up366.ismart.homework.logic.paper.element.base.BaseElement;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageBuilder {

	/**
	 * PageCreater has no fields, so one shared instance serves every call.
	 */
	private static PageCreater creater = new PageCreater();
	
	public static List<PageData> getPageDatas(File paperFile,File answerFile,
			File stardFile,String markXml,Map<String,String> resPathMap){
		List<BaseElement> elements = ElementBuilder.getElements(paperFile);
		List<BaseQuestion> ques = QuestionBuilder.getQuestions(elements);
		Map<String,MediaData> mediaDatas = MediaBuilder.getMediaDatas(ques);
		// If two questions share an id, the type of the later one is kept.
		Map<String,Integer> questionTypeMap = new HashMap<String,Integer>();
		for(BaseQuestion q:ques){
			questionTypeMap.put(q.getQuestionId(), q.getQuestionType());
		}
		Map<String,BaseAnswer> answers = AnswerBuilder.getAnswers(questionTypeMap,answerFile);
		Map<String,BaseAnswer> stardAnswers = AnswerBuilder.getAnswers(questionTypeMap,stardFile);	
		Map<String,MarkData> markDatas = MarkBuilder.getMarkDatas(questionTypeMap, markXml);
		List<QuestionDTO> questionDTOs = getQuestionDTOs(ques,mediaDatas,answers,stardAnswers,markDatas,resPathMap);
		return creater.getPageDatas(questionDTOs);
	}
	

	private static List<QuestionDTO> getQuestionDTOs(List<BaseQuestion> ques,
			Map<String,MediaData> mediaDatas,Map<String,BaseAnswer> answers,Map<String,BaseAnswer> stardAnswers,
			Map<String,MarkData> markDatas,Map<String,String> resPathMap){
		List<QuestionDTO> datas = new ArrayList<QuestionDTO>();
		for(BaseQuestion qu:ques){
			// The sub-question reference wins over the question reference. This id is the lookup
			// key for answers, media and marks.
			String qId = "";
			if(StringUtils.isEmptyOrNull(qu.getRefSubId())){
				qId = qu.getRefQuestionId();
			}else{
				qId = qu.getRefSubId();
			}		
			// The resource path is looked up by guid when there is one, and otherwise by the same
			// id.
			String key = "";
			if(StringUtils.isEmptyOrNull(qu.getGuid())){
				key = qId;
			}else{
				key = qu.getGuid();
			}

			QuestionDTO data = new QuestionDTO();
			data.setQuestion(qu);
			data.setStuAnswer(getAnswerData(qId,answers));
			data.setStardAnswer(getAnswerData(qId,stardAnswers));
			data.setMediaData(getMediaData(qId,mediaDatas));
			data.setMarkData(getMarkData(qId,markDatas));
			data.setResPath(getResPath(key,resPathMap));	
			// build serializes the DTO's current state, so it must run after every setter above.
			data.build();
			datas.add(data);
		}
		return datas;
	}

	/**
	 * An "ALL" entry overrides every per-question key. When neither is present, the result is
	 * null.
	 */
	private static String getResPath(String key, Map<String,String> resPathMap) {
		return resPathMap.containsKey("ALL")?resPathMap.get("ALL"):resPathMap.get(key);
	}
	

	/**
	 * A missing map, an empty key or an absent entry each give a new empty MarkData, so the DTO
	 * never holds null here. The two lookups below work the same way.
	 */
	private static MarkData getMarkData(String key, Map<String,MarkData> dataMap) {
		MarkData data = new MarkData();
		if(dataMap==null || dataMap.size()==0 ||  StringUtils.isEmptyOrNull(key)){
			return data;
		}
		MarkData data1 = dataMap.get(key);
		return data1==null?new MarkData():data1;
	}

	private static MediaData getMediaData(String key,Map<String,MediaData> dataMap) {
		MediaData data = new MediaData();
		if(dataMap==null || dataMap.size()==0 ||  StringUtils.isEmptyOrNull(key)){
			return data;
		}
		MediaData data1 = dataMap.get(key);
		return data1==null?new MediaData():data1;
	}

	private static BaseAnswer getAnswerData(String key,Map<String,BaseAnswer> dataMap) {
		BaseAnswer data = new BaseAnswer();
		if(dataMap==null || dataMap.size()==0 ||  StringUtils.isEmptyOrNull(key)){
			return data;
		}
		BaseAnswer data1 = dataMap.get(key);
		return data1==null?new BaseAnswer():data1;
	}


	/**
	 * Groups DTOs into pages in input order, assigning page indexes as it goes.
	 */
	static class PageCreater{
		
		
		public List<PageData> getPageDatas(List<QuestionDTO> questions) {
			List<PageData> pList = new ArrayList<PageData>();
			@SuppressWarnings("unused")
			PageData pageData = new PageData();
			// Counting starts at -1 so that the first page which increments gets index 0. Types -3
			// and -2 reuse the current index without incrementing, so such a page before any other
			// gets -1.
			int pageIndex = -1;
			if (questions == null) {
				Logger.error("getPageDatas error,questions is null");
				return pList;
			}
			for (int i = 0; i < questions.size(); i++) {
				QuestionDTO q = questions.get(i);
				int type = q.getQuestionType();
				if (-3 == type || -2==type) {
					pageData = createPageData(q,pageIndex);
					pList.add(pageData);
					continue;
				}
				else if (-1 == type) {
					// The inner loop adds following DTOs whose refQuestionId equals this
					// question's id to this page's bottom list. It stops with i on the last one
					// added, so the outer i++ moves past them. For example, with types [-1 id A,
					// child of A, child of A, 5], page 0 has A on top with both children, and the
					// type 5 question becomes page 1.
					String qId = q.getQuestion().getQuestionId();
					pageIndex++;
					pageData = createPageData(q,pageIndex);
					pList.add(pageData);
					for (; i < questions.size(); i++) {
						if (i+1 >= questions.size()) {
							break;
						}
						QuestionDTO nq = questions.get(i + 1);
						if (!qId.equals(nq.getQuestion().getRefQuestionId())) {
							break;
						}
						pageData.getBottomDatas().add(nq);
					}
					continue;
				}else if(11 == type){
					pageIndex++;
					pageData = createPageData(q,pageIndex);
					pList.add(pageData);
					pageData.getBottomDatas().add(q);
				}else{
					pageIndex++;
					pageData = createPageData(q,pageIndex);
					pList.add(pageData);
				}
			}
			return pList;
		}

		private PageData createPageData(QuestionDTO data, int pageIndex) {
			PageData pageData = new PageData();
			pageData.setTopData(data);
			pageData.setPageIndex(pageIndex);
			pageData.setType(data.getQuestionType());
			return pageData;
		}
	}
}
