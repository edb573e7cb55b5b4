/*
 * Prepares page data for one homework from its local files and turns that data into answer sheets.
 * doPrepareData builds every file path from the homework id, adds the standard-answer file and
 * mark data only when the status is 3, and stores the PageBuilder result in the inherited
 * prePageDatas field. getAnswerSheetDatas reads that same field on the shared instance, so it must
 * run after doPrepareData for the homework it should describe.
 */
package com.up366.ismart.homework.logic.homework;

import com.up366.ismart.homework.db.homework.Homework;
import com.up366.ismart.homework.logic.engine.EngineHelper;
import com.up366.ismart.homework.logic.engine.page.PageBuilder;
import com.up366.ismart.homework.logic.paper.answersheet.AnswerSheet;
import com.up366.ismart.homework.logic.paper.answersheet.AnswerSheetBuilder;
import com.up366.ismart.homework.logic.utils.HwFileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeworkEngineHelper extends EngineHelper<Homework> {

    /**
     * Created once, eagerly; it is public and not final, so code can reach or replace it without
     * getInst.
     */
    public static HomeworkEngineHelper helper = new HomeworkEngineHelper();

    private HomeworkEngineHelper() {
    }

    public static HomeworkEngineHelper getInst() {
        return helper;
    }

    @Override
    public void doPrepareData(Homework homework) {
        File localPaperXml = new File(HwFileUtils.getHomeworkPaperXMLPath(homework.getHomeworkId()));
        // Left null unless the status is 3, and PageBuilder receives it as null in every other
        // case.
        File localStardXml = null;
        File localStuXml = new File(HwFileUtils.getHomeStuAnswerPath(homework.getHomeworkId()));

        // Stays an empty string rather than null when the status is not 3.
        String markData = "";
        Map<String, String> resPathMap = new HashMap<String, String>();
        // A single entry under the key ALL points at the homework's paper directory.
        resPathMap.put("ALL", HwFileUtils.getHomeworkPaperDir(homework.getHomeworkId()));

        if (homework.getStatus() == 3) {//状态3时需要本地standard.xml和批阅数据
            markData = homework.getMarkData();
            localStardXml = new File(HwFileUtils.getHomeworkStandardAnswerXMLPath(homework.getHomeworkId()));
        }

        //生成解析数据
        prePageDatas = PageBuilder.getPageDatas(localPaperXml, localStuXml, localStardXml, markData, resPathMap);
    }

    public List<AnswerSheet> getAnswerSheetDatas() {
        // Builds sheets from whatever prePageDatas holds now, which is the data left by the latest
        // doPrepareData call.
        return AnswerSheetBuilder.getSheetDatas(prePageDatas);
    }
}
