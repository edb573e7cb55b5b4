/*
 * Finds img tags marked media="live" in a MediaData's text and builds a Live entry from each,
 * reading src, guid and lessionid. The tags are then removed from the text with no placeholder,
 * and the text and list are stored back on the MediaData.
 */
package com.up366.logic.homework.logic.engine.media.live;

import com.up366.common.log.Logger;
import com.up366.logic.homework.logic.engine.media.base.BaseMediaHandler;
import com.up366.logic.homework.logic.engine.page.MediaData;
import com.up366.logic.homework.logic.utils.XmlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.dom4j.Element;

public class LiveHandler extends BaseMediaHandler {
    private static final String MEDIA_LIVE = "<img[^<]*media=\"live\"[^>]*(></img>|>)";
    private static final String Q_LESSION_ID = "lessionid";
    private static final String Q_SRC = "src";

    @Override
    public void parseMediaText(MediaData mediaData) {
        String text = mediaData.loadText();
        // Null text returns before setLives, so the lives list is not set at all, unlike
        // AudioHandler.
        if (text == null) return;
        List<Live> datas = new ArrayList<>();
        Matcher m = getMetcher(MEDIA_LIVE, text);
        while (m.find()){
            Live data = new Live();
            Element ele = covertToElement(m.group());
            if (ele == null) {
                Logger.error("LiveHandler parseMediaText error"  + m.group());
                continue;
            }
            // Live entries take their path from src, where audio and video use url.
            data.setPath(XmlUtils.getAttibuteValue(ele, Q_SRC));
            data.setKey(XmlUtils.getAttibuteValue(ele, Q_GUID));
            // The lessionid attribute goes through Live.setLessonId, which may also fill course,
            // room and time fields from an &-separated value.
            data.setLessonId(XmlUtils.getAttibuteValue(ele, Q_LESSION_ID));
            datas.add(data);
        }
        // Live tags are deleted outright, so the text keeps no marker of where they were.
        text = text.replaceAll(MEDIA_LIVE, "");
        mediaData.setText(text);
        mediaData.setLives(datas);
    }
}
