/*
 * Builds page data for similar questions from the fixed temporary paper and standard-answer XML
 * files, ignoring the string argument it is given.
 */
package com.up366.logic.homework.logic.wrongnote;

import com.up366.logic.homework.logic.engine.EngineHelper;
import com.up366.logic.homework.logic.engine.page.PageBuilder;
import com.up366.logic.homework.logic.utils.WnFileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SimliarEngineHelper extends EngineHelper<String> {

    @Override
    protected void doPrepareData(String wn) {
        File paperXml = new File(WnFileUtils.getWnSmiliarPaperXMLTmpPath());
        File stardXml =  new File( WnFileUtils.getWnSmiliarStandAnswerXMLTmpPath());

        // The only resource mapping passed to PageBuilder is the key ALL with an empty path.
        Map<String, String> resPathMap = new HashMap<String, String>();
        resPathMap.put("ALL", "");
        prePageDatas = PageBuilder.getPageDatas(paperXml, null,
                stardXml, "", resPathMap);
    }
}
