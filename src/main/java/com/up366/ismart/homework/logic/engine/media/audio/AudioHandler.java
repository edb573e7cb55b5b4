/*
 * Finds img tags marked media="audio" in media text, turns each into an Audio with path from url
 * and key from guid, removes the tags from the text and stores the list.
 */
package com.up366.ismart.homework.logic.engine.media.audio;

import com.up366.common.log.Logger;
import com.up366.ismart.homework.logic.engine.media.base.BaseMediaHandler;
import com.up366.ismart.homework.logic.engine.page.MediaData;
import com.up366.ismart.homework.logic.utils.XmlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.dom4j.Element;

/**
 * 音频解析器
 */
public class AudioHandler extends BaseMediaHandler {

	private static final String MEDIA_AUDIO = "<img[^<]*media=\"audio\"[^>]*(></img>|>)";

	@Override
	public void parseMediaText(MediaData mediaData) {
		String text = mediaData.loadText();
		List<Audio> datas = new ArrayList<Audio>();
		// Unlike the attachment handler, null text still sets an empty audio list.
		if (text == null) {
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
			data.setPath(XmlUtils.getAttibuteValue(ele, "url"));
			data.setKey(XmlUtils.getAttibuteValue(ele, "guid"));
			datas.add(data);
		}
		// Removes every matched tag, including ones skipped above for failing to parse, so the
		// handlers that run after this one no longer see audio tags.
		text = text.replaceAll(MEDIA_AUDIO, "");

		mediaData.setText(text);
		mediaData.setAudios(datas);

	}

}
