/*
 * Takes tags marked media="video" out of a MediaData's text. It builds a Video from each tag's url
 * and guid, then writes back the text without those tags, together with the list of videos.
 */
package com.up366.ismart.homework.logic.engine.media.video;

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
public class VideoHandler extends BaseMediaHandler{
	
	private final static String MEDIA_VIDEO="<img[^<]*media=\"video\"[^>]*(></img>|>)";
	
	public void parseMediaText(MediaData data){
		String text = data.loadText();
		if(text==null){
			return;
		}
		List<Video> videos = new ArrayList<Video>();
		Matcher m = getMetcher(VideoHandler.MEDIA_VIDEO,text);
		while(m.find()){
			Video video = new Video();
			String str = m.group();
			Element ele = covertToElement(str);
			if(ele==null){
				Logger.error("VideoHandler parseMediaText error"+str);
				continue;
			}
			// The path comes from the url attribute, whereas LiveHandler reads src.
			video.setPath(XmlUtils.getAttibuteValue(ele, Q_URL));
			video.setKey(XmlUtils.getAttibuteValue(ele, Q_GUID));
			videos.add(video);
		}

		// Tags that failed to parse produce no Video but are still removed here.
		text = text.replaceAll(MEDIA_VIDEO, "");
		data.setText(text);
		data.setVideos(videos);
	}

}
