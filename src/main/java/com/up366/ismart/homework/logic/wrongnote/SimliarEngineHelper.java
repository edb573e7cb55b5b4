/*
 * Singleton EngineHelper that builds page data for similar questions from a paper XML and a
 * standard-answer XML at fixed temporary paths.
 */
package com.up366.ismart.homework.logic.wrongnote;

import com.up366.ismart.homework.logic.engine.EngineHelper;
import com.up366.ismart.homework.logic.engine.page.PageBuilder;
import com.up366.ismart.homework.logic.utils.WnFileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SimliarEngineHelper extends EngineHelper<String> {
    private static final SimliarEngineHelper wnHelper = new SimliarEngineHelper();

    private SimliarEngineHelper() {

    }

    public static SimliarEngineHelper getInst() {
        return wnHelper;
    }

    @Override
    protected void doPrepareData(String data) {
        File paperXml = new File(WnFileUtils.getWnSmiliarPaperXMLTmpPath());
        File stardXml = new File(WnFileUtils.getWnSmiliarStandAnswerXMLTmpPath());
        /**
         * 传入一个id为“ALL” 的路径标记其在同一文件夹下
         */
        Map<String, String> resPathMap = new HashMap<>();
        resPathMap.put("ALL", "");
        prePageDatas = PageBuilder.getPageDatas(paperXml, null, stardXml, "", resPathMap);
    }
}
