/*
 * Finds img tags marked media="audio" in a MediaData's text and turns each one into an Audio entry
 * holding its url and guid attributes. Each tag is then replaced in the text by a "<MEDIA_AUDIO>"
 * placeholder, so the text keeps where each audio sat. The rewritten text and the list are both
 * stored back on the same MediaData.
 */
package com.up366.logic.homework.logic.engine.media.audio;

import com.up366.common.log.Logger;
import com.up366.logic.homework.logic.engine.media.base.BaseMediaHandler;
import com.up366.logic.homework.logic.engine.page.MediaData;
import com.up366.logic.homework.logic.utils.XmlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.dom4j.Element;

public class AudioHandler extends BaseMediaHandler {
    /**
     * Matches one img tag containing media="audio". The [^<]* part keeps a match from running into
     * the next tag, and the match ends at either "></img>" or the first ">", so self-closing "/>"
     * tags match too.
     */
    private static final String MEDIA_AUDIO = "<img[^<]*media=\"audio\"[^>]*(></img>|>)";

    @Override
    public void parseMediaText(MediaData mediaData) {
        String text = mediaData.loadText();
        List<Audio> datas = new ArrayList<>();
        // With no text, an empty list is still set, so later readers see an empty list rather than
        // whatever was there before; the text is left as is.
        if (text == null){
            mediaData.setAudios(datas);
            return;
        }
        Matcher m = getMetcher(MEDIA_AUDIO, text);
        while (m.find()) {
            Audio data = new Audio();
            Element ele = covertToElement(m.group());
            if (ele == null) {
                Logger.error("AudioHandler parseMediaText error" + m.group());
                continue;
            }
            data.setPath(XmlUtils.getAttibuteValue(ele, Q_URL));
            data.setKey(XmlUtils.getAttibuteValue(ele, Q_GUID));
            datas.add(data);
        }
        // Uses the same pattern as the find loop, so the placeholders appear in the same order as
        // the entries in the list.
        text = text.replaceAll(MEDIA_AUDIO, "<MEDIA_AUDIO>");
        //保存原始字符串中音频的占位图
        mediaData.setText(text);
        mediaData.setAudios(datas);
    }
}
