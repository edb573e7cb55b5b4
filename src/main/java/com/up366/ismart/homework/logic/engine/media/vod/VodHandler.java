/*
 * Takes tags marked media="vod" out of a MediaData's text. Each one becomes a Vod filled from its
 * lessionid, caption, src and guid attributes. The text without the tags and the list of Vods are
 * written back to the MediaData.
 */
package com.up366.ismart.homework.logic.engine.media.vod;

import com.up366.common.log.Logger;
import com.up366.ismart.homework.logic.engine.media.base.BaseMediaHandler;
import com.up366.ismart.homework.logic.engine.page.MediaData;
import com.up366.ismart.homework.logic.utils.XmlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.dom4j.Element;

/**
 *视频解析
 */
public class VodHandler extends BaseMediaHandler{
	
	private final static String MEDIA_VOD="<img[^<]*media=\"vod\"[^>]*(></img>|>)";
	private final static String Q_LESSIONID="lessionid";
	private final static String Q_CAPTION="caption";
	private final static String Q_SRC="src";
	/**
	 * This constant has the same name and value as the base class's Q_GUID, and hides it inside
	 * this class.
	 */
	private final static String Q_GUID="guid";
	
	public void parseMediaText(MediaData mediaData){
		String text = mediaData.loadText();
		if(text==null){
			return;
		}
		List<Vod> vods = new ArrayList<Vod>();
		Matcher m = getMetcher(MEDIA_VOD,text);
		while(m.find()){
			Vod video = new Vod();
			String str = m.group();
			Element ele = covertToElement(str);
			if(ele==null){
				Logger.error("VodHandler parseMediaText error"+str);
				continue;
			}
			
			video.setLessionId(XmlUtils.getAttibuteValue(ele, Q_LESSIONID));
			video.setCaption(XmlUtils.getAttibuteValue(ele, Q_CAPTION));
			video.setSrc(XmlUtils.getAttibuteValue(ele, Q_SRC));
			video.setKey(XmlUtils.getAttibuteValue(ele, Q_GUID));
			vods.add(video);
		}

		// Removal happens after the loop because the matcher reads the old text. Any tag that
		// failed to parse is removed as well.
		text = text.replaceAll(MEDIA_VOD, "");
		mediaData.setText(text);
		mediaData.setVods(vods);
	}

}
