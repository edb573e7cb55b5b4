/*
 * Turns an exercise's paper, answer, standard and mark XML into page data and serves it to
 * callers. doPrepareData must run first: it fills the inherited prePageDatas list and stores the
 * summed question scores on the ExerciseData. Later calls all read that list. The answer sheet is
 * built from it as is. Page lists first drop type -3 pages, then type -2 pages, and in shuffle
 * mode reorder and renumber the questions.
 */
package com.up366.logic.homework.logic.homework;

import com.up366.common.log.Logger;
import com.up366.logic.homework.ExerciseData;
import com.up366.logic.homework.db.homework.Homework;
import com.up366.logic.homework.logic.engine.EngineHelper;
import com.up366.logic.homework.logic.engine.page.PageBuilder;
import com.up366.logic.homework.logic.engine.page.PageData;
import com.up366.logic.homework.logic.engine.page.QuestionDTO;
import com.up366.logic.homework.logic.engine.question.basequestion.BaseQuestion;
import com.up366.logic.homework.logic.markservice.util.StringUtil;
import com.up366.logic.homework.logic.paper.answersheet.AnswerSheet;
import com.up366.logic.homework.logic.paper.answersheet.AnswerSheetBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeworkEngineHelper extends EngineHelper<ExerciseData> {

	@Override
	public void doPrepareData(ExerciseData exerciseData) {

		String paperXml = exerciseData.getPaperXml();

		String stardXml = exerciseData.getStandardXml();

		String answerXml = exerciseData.getAnswerXml();

		String markData = exerciseData.getMarkXml();

		Map<String, String> resPathMap = new HashMap<String, String>();

		resPathMap.put("ALL",
				exerciseData.getResourceDir());

		prePageDatas = PageBuilder.getPageDatas(paperXml, answerXml, stardXml,
				markData, resPathMap);

		exerciseData.setTotalScore(getTotalScore());

	}

	/**
	 * A page with bottom questions adds each of their scores and ignores its top question;
	 * otherwise the top question's score counts. Blank or null scores add nothing. Any exception,
	 * including a null list or an unparsable score, ends the loop and the partial sum is returned,
	 * so scores "2", "x", "3" give 2.
	 */
	private float getTotalScore() {
		float totalScore = 0;

		try {

			for (PageData p : prePageDatas) {
				if (p.getBottomDatas() != null && p.getBottomDatas().size() > 0) {
					for (QuestionDTO q : p.getBottomDatas()) {
						if (!StringUtil.isEmptyOrNull(q.getQuestion()
								.getQuestionScore()))
							totalScore += Float.parseFloat(q.getQuestion()
									.getQuestionScore());
					}
				} else {

					if (p.getTopData() != null
							&& p.getTopData().getQuestion() != null
							&& !StringUtil.isEmptyOrNull(p.getTopData()
									.getQuestion().getQuestionScore()))
						totalScore += Float.parseFloat(p.getTopData()
								.getQuestion().getQuestionScore());
				}
			}
		} catch (Exception e) {
			Logger.error("parse score error " + e.getMessage(), e);
		}

		return totalScore;
	}

	/**
	 * Keeps page order and drops type -3 pages; null input yields an empty list rather than null.
	 */
	@Override
	protected List<PageData> getPageDatas(List<PageData> prePageDatas) {

		List<PageData> pageDatas = new ArrayList<PageData>();

		if (prePageDatas == null) {
			Logger.error("error,prePageDatas is null");
			return pageDatas;
		} else {

			for (PageData p : prePageDatas) {

				if (-3 != p.getType()) {
					pageDatas.add(p);
				}
			}

			return pageDatas;
		}
	}

	/**
	 * Builds from the unfiltered list, so type -3 and -2 pages are still passed to the builder.
	 */
	public List<AnswerSheet> getAnswerSheetDatas() {

		return AnswerSheetBuilder.getSheetDatas(prePageDatas);
	}

	public List<PageData> getPageDatas(Homework homework, int model) {
		return sortPageData(homework, model, getPageDatas(prePageDatas));
	}

	/**
	 * Shuffling happens only when model is 1 and the homework's param object exists with a render
	 * type other than 1; every other case just removes type -2 pages.
	 */
	private List<PageData> sortPageData(Homework homework, int model,
			List<PageData> pDatas) {
		if (model == 1
				&& homework.getXotParamObj() != null
				&& 1 != homework.getXotParamObj()
						.getQuestion_render_type()) { // 这时是随机乱序

			// Type -1 pages act as boundaries whose own bottom questions are shuffled in place.
			// Runs of other pages between boundaries are collected in subPDatas and shuffled as
			// whole pages when the run ends.
			List<PageData> sortPDatas = new ArrayList<PageData>();
			// j is the running question number across the whole paper: shuffleBottoms receives it,
			// and j then advances by that page's bottom count.
			int j = 0;
			List<PageData> subPDatas = new ArrayList<PageData>();
			for (int i = 0; i < pDatas.size(); i++) {
				PageData p = pDatas.get(i);

				if (-2 == p.getType()) { // 把空白页去掉.

				} else if (-1 == p.getType()) {
					if (p.getBottomDatas() != null) {
						p.shuffleBottoms(j);
						j += p.getBottomDatas().size();
					}
					sortPDatas.add(p);
				} else {
					subPDatas.add(p);

					// A run ends at the last page or before a type -1 or -2 page. With types
					// [0,0,-1,0], the first two pages are shuffled together, then the -1 page
					// follows, then the last page on its own.
					if ((i + 1 == pDatas.size())
							|| -1 == pDatas.get(i + 1)
									.getType()
							|| -2 == pDatas.get(i + 1)
									.getType()) {

						Collections.shuffle(subPDatas);

						for (PageData pd : subPDatas) {

							// Only pages with a top question take a number, assigned in the new
							// shuffled order, and the top data is built again after its number is
							// set.
							if (pd.getTopData() != null) {
								j++;
								BaseQuestion question = pd.getTopData()
										.getQuestion();
								question.setQuestionNo("" + j);
								pd.getTopData().build();
							}
						}

						sortPDatas.addAll(subPDatas);
						subPDatas.clear();
					}
				}
			}

			// Indexes are rewritten to match positions after shuffling; the other branch keeps
			// existing indexes even after removing blank pages.
			updatePageIndex(sortPDatas);

			return sortPDatas;
		} else {// 正常的情况，把空白页去掉
			List<PageData> sortPDatas = new ArrayList<PageData>();
			for (int i = 0; i < pDatas.size(); i++) {
				PageData p = pDatas.get(i);
				if (-2 == p.getType()) { // 把空白页去掉.

				} else {
					sortPDatas.add(p);
				}
			}
			return sortPDatas;
		}
	}

	private void updatePageIndex(List<PageData> pDatas) {
		for (int i = 0; i < pDatas.size(); i++) {
			pDatas.get(i).setPageIndex(i);
		}
	}
}
