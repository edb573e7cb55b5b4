/*
 * Finds img tags marked media="media" in a MediaData's text and builds an Oral entry from each url
 * and guid. When any entries were found, the tags are swapped for a "<MEDIA_ORAL>" placeholder,
 * either in place or as one placeholder at the end, depending on the text's length.
 */
package com.up366.logic.homework.logic.engine.media.oral;

import com.up366.common.log.Logger;
import com.up366.logic.homework.logic.engine.media.base.BaseMediaHandler;
import com.up366.logic.homework.logic.engine.page.MediaData;
import com.up366.logic.homework.logic.utils.XmlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.dom4j.Element;

public class OralHandler extends BaseMediaHandler {
    /**
     * Oral tags are the ones whose media attribute is "media".
     */
    private static final String MEDIA_ORAL = "<img[^<]*media=\"media\"[^>]*(></img>|>)";

    @Override
    public void parseMediaText(MediaData mediaData) {
        String text = mediaData.loadText();
        // Null text returns before setOrals, leaving the orals list unset.
        if (text == null) return;
        List<Oral> datas = new ArrayList<>();
        Matcher m = getMetcher(MEDIA_ORAL, text);
        while (m.find()){
            Oral data = new Oral();
            Element ele = covertToElement(m.group());
            if (ele == null) {
                Logger.error("OralHandler parseMediaText  error"  + m.group());
                continue;
            }
            data.setPath(XmlUtils.getAttibuteValue(ele,Q_URL));
            data.setKey(XmlUtils.getAttibuteValue(ele, Q_GUID));
            datas.add(data);
        }
        // Only rewritten when at least one tag parsed; if none did, the text is stored back
        // unchanged.
        if (datas.size() > 0){
            // The length counts the tags themselves. Over 200 characters, each tag is replaced
            // where it stands; otherwise every tag is removed and a single placeholder goes at the
            // end, so a 50-character text with two tags ends with one "<MEDIA_ORAL>".
            if (text.length() > 200){
                text = text.replaceAll(MEDIA_ORAL, "<MEDIA_ORAL>");
            } else {
                text = text.replaceAll(MEDIA_ORAL, "") + "<MEDIA_ORAL>";
            }
        }
        //保存原始字符串中音频的占位图
        mediaData.setText(text);
        mediaData.setOrals(datas);
    }
}
