/*
 * Builds page data for a list of wrong notes: the list is parsed first, then PageBuilder reads the
 * temporary paper and standard-answer XML files together with a map from each note's guid to its
 * question resource directory.
 */
package com.up366.logic.homework.logic.wrongnote;

import com.up366.logic.homework.logic.engine.EngineHelper;
import com.up366.logic.homework.logic.engine.page.PageBuilder;
import com.up366.logic.homework.logic.utils.WnFileUtils;
import com.up366.logic.homework.logic.wrongnote.elementParse.WrongNoteParse;
import com.up366.logic.homework.model.WrongNoteData;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WrongnoteEngineHelper extends EngineHelper<List<WrongNoteData>> {

    @Override
    protected void doPrepareData(List<WrongNoteData> wrongnotes) {
        WrongNoteParse.ParseWrongs(wrongnotes);
        File paperXml = new File(WnFileUtils.getWnPaperXMLTmpPath());
        File stardXml =  new File( WnFileUtils.getWnStandAnswerXMLTmpPath());
        Map<String, String> resPathMap = new HashMap<String, String>();
        // Keyed by guid, so a repeated guid keeps the directory of its last occurrence; an empty
        // list yields an empty map.
        for(WrongNoteData data : wrongnotes){
            resPathMap.put(data.getGuid(), WnFileUtils.getWrongnoteQuestionDir(data.getGuid(),data.getQid()));
        }
        prePageDatas = PageBuilder.getPageDatas(paperXml, null,
                stardXml, "", resPathMap);

    }
}
