/*
 * Takes audio tags marked media="media" out of a MediaData's text and turns them into Oral items,
 * using the url attribute as the path and guid as the key. It then writes back the text without
 * the tags, together with the list.
 */
package com.up366.ismart.homework.logic.engine.media.oral;

import com.up366.common.log.Logger;
import com.up366.ismart.homework.logic.engine.media.base.BaseMediaHandler;
import com.up366.ismart.homework.logic.engine.page.MediaData;
import com.up366.ismart.homework.logic.utils.XmlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.dom4j.Element;

/**
 *语音解析
 */
public class OralHandler extends BaseMediaHandler{

	private final static String MEDIA_ORAL = "<img[^<]*media=\"media\"[^>]*(></img>|>)";

	public void parseMediaText(MediaData data){
		String text = data.loadText();
		// A null text returns before setText and setOrals, so the data keeps its earlier values.
		if(text==null){
			return;
		}
		List<Oral> oralS = new ArrayList<Oral>();
		Matcher m = getMetcher(MEDIA_ORAL,text);
		while(m.find()){
			Oral oral = new Oral();
			String str = m.group();
			Element ele = covertToElement(str);
			if(ele==null){
				Logger.error("OralHandler parseMediaText  error"+str);
				continue;
			}
			oral.setPath(XmlUtils.getAttibuteValue(ele, Q_URL));
			oral.setKey(XmlUtils.getAttibuteValue(ele, Q_GUID));
			oralS.add(oral);
		}
		text = text.replaceAll(MEDIA_ORAL, "");
		data.setText(text);
		data.setOrals(oralS);
	}
}
