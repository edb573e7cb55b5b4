/*
 * Turns a course-book test record into page data, and then turns that page data into answer-sheet
 * entries, using state inherited from the engine helper. doPrepareData(CourseBookTestData) must
 * run first. It fills prePageDatas from the paper, standard, answer and mark XML, and
 * getAnswerSheetDatas reads that same field.
 */
package com.up366.logic.course.logic.detail.book;

import com.up366.logic.homework.CourseBookTestData;
import com.up366.logic.homework.logic.engine.EngineHelper;
import com.up366.logic.homework.logic.engine.page.PageBuilder;
import com.up366.logic.homework.logic.paper.answersheet.AnswerSheet;
import com.up366.logic.homework.logic.paper.answersheet.AnswerSheetBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseBookEngineHelper extends EngineHelper<String> {
    @Override
    public void doPrepareData(String data) {
    }

    /**
     * 准备数据
     */
    public void doPrepareData(CourseBookTestData data) {
        String paperXml = data.d.getPaperXml();
        String stardXml = data.d.getStandardXml();
        String answerXml = data.d.getAnswerXml();
        String markData = data.d.getMarkXml();
        Map<String, String> resPathMap = new HashMap<String, String>();
        // A single "ALL" entry is the only resource path handed to PageBuilder.
        resPathMap.put("ALL", data.d.getResourceDir());
        prePageDatas = PageBuilder.getPageDatas(paperXml, answerXml, stardXml, markData, resPathMap);
    }

    /**
     * 从页码数据中截取答题卡数据
     */
    public List<AnswerSheet> getAnswerSheetDatas() {
        return AnswerSheetBuilder.getSheetDatas(prePageDatas);
    }
}
