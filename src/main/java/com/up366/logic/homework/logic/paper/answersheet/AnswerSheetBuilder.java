/*
 * Turns the pages of a paper into a flat list of answer sheet entries, one per question shown.
 * Each page contributes its top question, then each bottom question whose id differs from the top
 * one. Every entry records the page index, position, number label, type, id and an answered
 * status, plus an overall marking result when marks exist.
 */
package com.up366.logic.homework.logic.paper.answersheet;

import com.up366.common.log.Logger;
import com.up366.common.StringUtils;
import com.up366.logic.homework.logic.engine.answer.base.BaseAnswer;
import com.up366.logic.homework.logic.engine.answer.blank.BlankAnswer;
import com.up366.logic.homework.logic.engine.answer.multi.MultiAnswer;
import com.up366.logic.homework.logic.engine.mark.base.BaseMark;
import com.up366.logic.homework.logic.engine.page.PageData;
import com.up366.logic.homework.logic.engine.page.QuestionDTO;
import com.up366.logic.homework.logic.engine.question.basequestion.BaseQuestion;

import java.util.ArrayList;
import java.util.List;

public class AnswerSheetBuilder {

    private static final String[] numbs = "一,二,三,四,五,六,七,八,九,十,十一,十二,十三,十四,十五".split(",");
	/**
	 * Null or empty input yields an empty list; otherwise pages are expanded in order.
	 */
	public static List<AnswerSheet> getSheetDatas(List<PageData> pageDatas) {
        List<AnswerSheet> answerSheets = new ArrayList<AnswerSheet>();
        if (pageDatas == null || pageDatas.size() == 0) {
            return answerSheets;
        }

        for (PageData p : pageDatas) {
            answerSheets.addAll(getSheetDatas(p));
        }

        return answerSheets;
    }

    private static List<AnswerSheet> getSheetDatas(PageData pageData) {
        QuestionDTO upData = pageData.getTopData();
        int pageIndex = pageData.getPageIndex();
        List<AnswerSheet> sheetDatas = new ArrayList<>();
        // The top question takes position 0 and must be non-null, because its question is read
        // here and below.
        AnswerSheet sheetData = getAnswerSheetData(upData, 0, pageIndex, getStatus(upData));

        sheetDatas.add(sheetData);
        List<QuestionDTO> downDatas = pageData.getBottomDatas();
        if (null != downDatas && downDatas.size() != 0) {
            String upQid = upData.getQuestion().getQuestionId();
            for (int i = 0; i < downDatas.size(); i++) {

                QuestionDTO qes = downDatas.get(i);

                // Bottom entries use their list index. With bottoms A and B that both differ from
                // the top, positions come out as 0, 0 and 1.
                sheetData = getAnswerSheetData(downDatas.get(i), i, pageIndex, getStatus(downDatas.get(i)));
                // A bottom question that repeats the top question's id is built but not added.
                if (!upQid.equals(qes.getQuestion().getQuestionId())) {
                    sheetDatas.add(sheetData);
                }
            }
        }

        return sheetDatas;
    }

    private static int getStatus(QuestionDTO questionDTO) {
        int status = 0;
        if (null == questionDTO) {
            return status;
        }
        BaseAnswer answer = questionDTO.getStuAnswer();
        // Status stays 0 (unanswered) for a missing answer or answer id, a multi-choice answer
        // with empty data, or a blank-fill answer with no answer list; otherwise it becomes 1.
        if (answer == null || (StringUtils.isEmptyOrNull(answer.getId()))
                // 多选的答案如果为空字符串，也要认为是没作答
                || ((answer instanceof MultiAnswer) && StringUtils.isEmptyOrNull(answer.getData()))
                || (((answer instanceof BlankAnswer)
                && (((BlankAnswer) answer).getAnswers() == null || ((BlankAnswer) answer).getAnswers().size() == 0)))) {

        } else {
            status = 1;
        }
        return status;
    }

    private static AnswerSheet getAnswerSheetData(QuestionDTO data, int smallPageIndex, int pageIndex, int status) {
        AnswerSheet sheetData = new AnswerSheet();
        sheetData.setBigPageIndex(pageIndex);
        sheetData.setSmallPageIndex(smallPageIndex);
        sheetData.setqNum(converNum(data.getQuestion()));
        sheetData.setType(data.getQuestionType());
        sheetData.setKey(data.getQuestion().getQuestionId());
        sheetData.setStatus(status);
        // Without marks, the result is left unset.
        if (data.getMarkData().getMarkList() == null || data.getMarkData().getMarkList().size() == 0) {
            return sheetData;
        }
        // Result is 1 only when every mark's result is "1"; the first other value makes it 2 and
        // stops the loop.
        int result = Integer.parseInt("1");
        for (BaseMark mark : data.getMarkData().getMarkList()) {
            if (!"1".equals(mark.getResult())) {
                result = Integer.parseInt("2"); //有一个不正确整个结果就是不正确？
                break;
            }
        }
        sheetData.setResult(result);
        return sheetData;
    }

    private static String converNum(BaseQuestion q) {
        // Question type -2 gets its number passed through StringUtils.ToCH, followed by "、" and
        // the question text; other types use the raw question number.
        if (q.getQuestionType() == -2) {
            return StringUtils.ToCH(Integer.valueOf(q.getQuestionNo())) + "、" + q.getQuestionText();
        }
        return q.getQuestionNo();
    }

    @Deprecated
    private static String doCoverNum(String questionNo) {

        if (!StringUtils.isEmptyOrNull(questionNo)) {
            try {
                int num = Integer.parseInt(questionNo);
                // Maps 1 to the first entry of numbs. Zero, numbers past 15 and non-numeric text
                // all land in the catch and give an empty string.
                questionNo = numbs[num - 1];
            } catch (Exception e) {
                Logger.error("parseInt error" + questionNo);
                questionNo = "";
            }
        }
        return questionNo;
    }
}
