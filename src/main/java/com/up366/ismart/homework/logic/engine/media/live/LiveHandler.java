/*
 * Takes live-lesson tags (media="live") out of a MediaData's text. Each match is parsed into an
 * element whose src, guid and lessionid attributes fill a Live. All matches are then removed from
 * the text, and the text and the list are written back.
 */
package com.up366.ismart.homework.logic.engine.media.live;

import com.up366.common.log.Logger;
import com.up366.ismart.homework.logic.engine.media.base.BaseMediaHandler;
import com.up366.ismart.homework.logic.engine.page.MediaData;
import com.up366.ismart.homework.logic.utils.XmlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.dom4j.Element;

/**
 *直播视频解析
 */
public class LiveHandler extends BaseMediaHandler{

	/**
	 * [^<]* keeps a match inside a single tag. The closing group accepts either an explicit
	 * "></img>" or a bare ">".
	 */
	private static final String MEDIA_LIVE ="<img[^<]*media=\"live\"[^>]*(></img>|>)";
	private static final String Q_LESSION_ID="lessionid";
	private static final String Q_SRC="src";
	
	public void parseMediaText(MediaData data){
		String text = data.loadText();
		if(text==null){
			return;
		}
		List<Live> lives = new ArrayList<Live>();
		Matcher m = getMetcher(MEDIA_LIVE,text);
		while(m.find()){
			Live live = new Live();
			String str = m.group();
			Element ele = covertToElement(str);
			if(ele==null){
				Logger.error("LiveHandler parseMediaText error"+str);
				continue;
			}
			live.setPath(XmlUtils.getAttibuteValue(ele, Q_SRC));
			live.setKey(XmlUtils.getAttibuteValue(ele, Q_GUID));
			live.setLessonId(XmlUtils.getAttibuteValue(ele, Q_LESSION_ID));
			lives.add(live);
		}

		// The same pattern is used here, so a tag that failed to parse and was skipped above is
		// still removed from the text.
		text = text.replaceAll(MEDIA_LIVE, "");
		data.setText(text);
		data.setLives(lives);
	}

}
