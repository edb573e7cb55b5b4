/*
 * Builds page data for one book chapter from that chapter's paper, standard and student-answer XML
 * files plus mark data, then turns it into answer sheets. The varargs doPrepareData stores its
 * result in the inherited prePageDatas, which getAnswerSheetDatas reads, so preparation must run
 * first.
 */
package com.up366.ismart.course.logic.detail.book;

import com.up366.ismart.flipbook.logic.listenbook.FlipbookFileHelper;
import com.up366.ismart.homework.logic.engine.EngineHelper;
import com.up366.ismart.homework.logic.engine.page.PageBuilder;
import com.up366.ismart.homework.logic.paper.answersheet.AnswerSheet;
import com.up366.ismart.homework.logic.paper.answersheet.AnswerSheetBuilder;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseBookEngineHelper extends EngineHelper<String> {
    /**
     * Single shared instance; the constructor is private, so getInst returns this object.
     */
    public static CourseBookEngineHelper helper = new CourseBookEngineHelper();
    private CourseBookEngineHelper(){
    }

    public static CourseBookEngineHelper getInst() {
        return helper;
    }

    @Override
    public void doPrepareData(String s) {
    }

    @Override
    public void doPrepareData(String... pars) {
        // Expects at least two arguments, book id then chapter id; fewer throws
        // ArrayIndexOutOfBoundsException.
        String bookId = pars[0];
        String chaperId = pars[1];

        File paperXml = new File(FlipbookFileHelper.getXBPaperXml(bookId,chaperId));
        File stardXml = new File(FlipbookFileHelper.getXBStardXml(bookId,chaperId));
        File answerXml = new File(FlipbookFileHelper.getXBStuAnswerXml(bookId,chaperId));
        String markData = FlipbookFileHelper.getXBMarkData(bookId, chaperId);
        Map<String, String> resPathMap = new HashMap<String, String>();
        // The map's only entry, keyed "ALL", points at the chapter directory.
        resPathMap.put("ALL", FlipbookFileHelper.getChapterDir(bookId, chaperId));
        prePageDatas = PageBuilder.getPageDatas(paperXml, answerXml, stardXml, markData, resPathMap);

    }

    public List<AnswerSheet> getAnswerSheetDatas() {
        // Reads whatever the last doPrepareData call stored.
        return AnswerSheetBuilder.getSheetDatas(prePageDatas);
    }

}
