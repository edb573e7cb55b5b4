/*
 * Finds img tags marked media="video" in a MediaData's text and builds a Video entry from each url
 * and guid attribute. The tags are then removed from the text with no placeholder, and the text
 * and list are stored back on the MediaData.
 */
package com.up366.logic.homework.logic.engine.media.video;

import com.up366.common.log.Logger;
import com.up366.logic.homework.logic.engine.media.base.BaseMediaHandler;
import com.up366.logic.homework.logic.engine.page.MediaData;
import com.up366.logic.homework.logic.utils.XmlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.dom4j.Element;

public class VideoHandler extends BaseMediaHandler {
    /**
     * Same tag shape as the audio pattern, matching only media="video".
     */
    private static final String MEDIA_VIDEO = "<img[^<]*media=\"video\"[^>]*(></img>|>)";
    @Override
    public void parseMediaText(MediaData mediaData) {
        String text = mediaData.loadText();
        // Null text returns before setVideos, leaving the video list unset.
        if (text == null) return;
        List<Video> datas = new ArrayList<>();
        Matcher m = getMetcher(MEDIA_VIDEO, text);
        while (m.find()){
            Video data = new Video();
            Element ele = covertToElement(m.group());
            if (ele == null) {
                Logger.error("VideoHandler parseMediaText error"+ m.group());
                continue;
            }
            data.setPath(XmlUtils.getAttibuteValue(ele, Q_URL));
            data.setKey(XmlUtils.getAttibuteValue(ele, Q_GUID));
            datas.add(data);
        }
        // Strips every matching tag, including any that failed to parse in the loop above.
        text = text.replaceAll(MEDIA_VIDEO, "");
        mediaData.setText(text);
        mediaData.setVideos(datas);
    }
}
