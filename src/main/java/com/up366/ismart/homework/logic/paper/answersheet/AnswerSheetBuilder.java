/*
 * Flattens a paper's pages into answer-sheet entries: one for each page's top question, plus one
 * for each bottom question whose id differs from the top one. Each entry records its page index,
 * its position within the page, its displayed number, its type, its question id and an answered
 * flag. For questions of type -2, a numeric number is shown as a Chinese numeral from a fixed
 * table.
 */
package com.up366.ismart.homework.logic.paper.answersheet;

import com.up366.common.log.Logger;
import com.up366.common.utils.StringUtils;
import com.up366.ismart.homework.logic.engine.answer.base.BaseAnswer;
import com.up366.ismart.homework.logic.engine.page.PageData;
import com.up366.ismart.homework.logic.engine.page.QuestionDTO;
import com.up366.ismart.homework.logic.engine.question.basequestion.BaseQuestion;

import java.util.ArrayList;
import java.util.List;

public class AnswerSheetBuilder {

    /**
     * doCoverNum reads index num - 1, so the table covers numbers 1 to 15.
     */
    private static final String[] numbs = "一,二,三,四,五,六,七,八,九,十,十一,十二,十三,十四,十五".split(",");

    public static List<AnswerSheet> getSheetDatas(List<PageData> pageDatas) {
        List<AnswerSheet> answerSheets = new ArrayList<>();
        // Null or empty input gives an empty list, never null.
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
        List<AnswerSheet> sheetDatas = new ArrayList<AnswerSheet>();

        // The top question always gets small index 0.
        AnswerSheet sheetData = getAnswerSheetData(upData.getQuestion(), 0, pageIndex, getStatus(upData));
        sheetDatas.add(sheetData);

        List<QuestionDTO> downDatas = pageData.getBottomDatas();
        if (downDatas == null || downDatas.size() == 0) {
            return sheetDatas;
        }
        String upQid = upData.getQuestion().getQuestionId();
        // Bottom entries use their own list index, so the first bottom question also gets 0, the
        // same as the top entry.
        for (int i = 0; i < downDatas.size(); i++) {
            BaseQuestion qes = downDatas.get(i).getQuestion();
            sheetData = getAnswerSheetData(qes, i, pageIndex, getStatus(downDatas.get(i)));
            // A bottom question with the top's id is skipped. For example, top q1 with bottoms q1,
            // q2 and q3 yields q1(0), q2(1), q3(2).
            if (!upQid.equals(qes.getQuestionId())) {
                sheetDatas.add(sheetData);
            }
        }
        return sheetDatas;
    }

    private static int getStatus(QuestionDTO questionDTO) {
        int status = 0;
        if (questionDTO != null) {
            BaseAnswer answer = questionDTO.getStuAnswer();
            if (answer != null) {
                // Status 1 means a student answer with a non-empty id. A null DTO, a null answer
                // or an empty id each give 0.
                if (!StringUtils.isEmptyOrNull(answer.getId())) {
                    status = 1;
                }
            }
        }
        return status;
    }

    private static AnswerSheet getAnswerSheetData(BaseQuestion data, int smallPageIndex, int pageIndex, int status) {
        AnswerSheet sheetData = new AnswerSheet();
        sheetData.setBigPageIndex(pageIndex);
        sheetData.setSmallPageIndex(smallPageIndex);
        sheetData.setqNum(converNum(data));
        sheetData.setType(data.getQuestionType());
        sheetData.setKey(data.getQuestionId());
        sheetData.setStatus(status);
        return sheetData;
    }

    private static String converNum(BaseQuestion q) {
        // Only type -2 is converted; every other type keeps its number as written.
        if (q.getQuestionType() == -2) {
            return doCoverNum(q.getQuestionNo());
        }
        return q.getQuestionNo();
    }

    private static String doCoverNum(String questionNo) {
        if (!StringUtils.isEmptyOrNull(questionNo)) {
            try {
                // For example, "3" gives numbs[2]. Both "abc" (a parse failure) and "20" (out of
                // range) land in the catch and become "". A null or empty number is returned as
                // is.
                int num = Integer.parseInt(questionNo);
                questionNo = numbs[num - 1];
            } catch (Exception e) {
                Logger.error("parseInt error" + questionNo);
                questionNo = "";
            }
        }
        return questionNo;
    }


}
