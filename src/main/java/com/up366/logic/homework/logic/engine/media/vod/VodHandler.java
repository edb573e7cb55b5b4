/*
 * Finds img tags marked media="vod" in a MediaData's text and builds a Vod entry from each tag's
 * lessionid, caption, src and guid attributes. The tags are then removed from the text with no
 * placeholder, and the text and list are stored back on the MediaData.
 */
package com.up366.logic.homework.logic.engine.media.vod;

import com.up366.common.log.Logger;
import com.up366.logic.homework.logic.engine.media.base.BaseMediaHandler;
import com.up366.logic.homework.logic.engine.page.MediaData;
import com.up366.logic.homework.logic.utils.XmlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.dom4j.Element;

public class VodHandler extends BaseMediaHandler {
    private static final String MEDIA_VOD = "<img[^<]*media=\"vod\"[^>]*(></img>|>)";
    private static final String Q_LESSIONID = "lessionid";
    private static final String Q_CAPTION = "caption";
    private static final String Q_SRC = "src";
    /**
     * Same "guid" value as the inherited constant; this declaration hides it within this class.
     */
    private static final String Q_GUID = "guid";

    @Override
    public void parseMediaText(MediaData mediaData) {
        String text = mediaData.loadText();
        // Null text returns before setVods, leaving the vod list unset.
        if (text == null) return;
        List<Vod> datas = new ArrayList<>();
        Matcher m = getMetcher(MEDIA_VOD, text);
        while (m.find()){
            Vod data = new Vod();
            Element e = covertToElement(m.group());

            if (e == null) {
                Logger.error("VodHandler parseMediaText error" + m.group());
                continue;
            }

            // Vod entries get src through setSrc, and this handler calls no setPath.
            data.setLessionId(XmlUtils.getAttibuteValue(e, Q_LESSIONID));
            data.setCaption(XmlUtils.getAttibuteValue(e, Q_CAPTION));
            data.setSrc(XmlUtils.getAttibuteValue(e, Q_SRC));
            data.setKey(XmlUtils.getAttibuteValue(e, Q_GUID));
            datas.add(data);
        }
        // Tags are deleted outright, so vod entries keep no position in the text.
        text = text.replaceAll(MEDIA_VOD, "");
        mediaData.setText(text);
        mediaData.setVods(datas);
    }
}
