/*
 * Singleton EngineHelper that turns a list of WrongNoteData into page data. It first runs
 * WrongNoteParse on the list. It then builds pages from the paper and standard-answer XML at fixed
 * temporary paths. A resource map ties each entry's guid to its question directory.
 */
package com.up366.ismart.homework.logic.wrongnote;

import com.up366.ismart.homework.logic.engine.EngineHelper;
import com.up366.ismart.homework.logic.engine.page.PageBuilder;
import com.up366.ismart.homework.logic.utils.WnFileUtils;
import com.up366.ismart.homework.logic.wrongnote.elementParse.WrongNoteParse;
import com.up366.ismart.homework.ui.wrongnote.model.WrongNoteData;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WrongnoteEngineHelper extends EngineHelper<List<WrongNoteData>> {
    private static final WrongnoteEngineHelper wnHelper = new WrongnoteEngineHelper();

    private WrongnoteEngineHelper() {

    }

    public static WrongnoteEngineHelper getInst() {
        return wnHelper;
    }

    @Override
    protected void doPrepareData(List<WrongNoteData> wrongnotes) {
        /**
         * 解析错题，再生成页面数据结构
         */
        WrongNoteParse.ParseWrongs(wrongnotes);
        File paperXml = new File(WnFileUtils.getWnPaperXMLTmpPath());
        File stardXml = new File(WnFileUtils.getWnStandAnswerXMLTmpPath());

        Map<String, String> resPathMap = new HashMap<>();
        // Keyed by guid, so two entries with the same guid keep only the later one's directory,
        // built from that entry's guid and qid.
        for (WrongNoteData data : wrongnotes) {
            resPathMap.put(data.getGuid(), WnFileUtils.getWrongnoteQuestionDir(data.getGuid(), data.getQid()));
        }
        prePageDatas = PageBuilder.getPageDatas(paperXml, null, stardXml, "", resPathMap);
    }
}
