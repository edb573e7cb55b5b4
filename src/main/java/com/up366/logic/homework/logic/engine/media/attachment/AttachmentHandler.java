/*
 * Pulls attachment img tags out of the media text: each tag matched by MEDIA_ATTACH is parsed as
 * XML into an Attachment holding its url, file extension, title, size, src and guid, and then all
 * such tags are removed from the text. The cleaned text and the attachment list are stored back on
 * the same MediaData.
 */
package com.up366.logic.homework.logic.engine.media.attachment;

import com.up366.common.log.Logger;
import com.up366.logic.homework.logic.engine.media.base.BaseMediaHandler;
import com.up366.logic.homework.logic.engine.page.MediaData;
import com.up366.logic.homework.logic.utils.SpecialCharUtils;
import com.up366.logic.homework.logic.utils.XmlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.dom4j.Element;

public class AttachmentHandler extends BaseMediaHandler{

//	Attachment全称<img></img>标签，自闭合标签，
//	匹配非标签字符和以" 开始 以 "结尾    
	private static final String MEDIA_ATTACH = "<img[^<]*media=\"attachment\"[^>]*(></img>|>)";               
	private static final String Q_SRC = "src";
	private static final String Q_FILEEXT = "fileext";
	private static final String Q_FILETITLE = "filetitle";
	private static final String Q_FILESIZE = "filesize";
	
	@Override
	public void parseMediaText(MediaData mediaData) {
		String text = mediaData.loadText();
		// A null text leaves both the text and the attachment list on mediaData untouched.
		if(text !=null){
			List<Attachment> datas = new ArrayList<Attachment>();
		Matcher m = getMetcher(MEDIA_ATTACH, text);
		while (m.find()) {
			Attachment data = new Attachment();
			Element e = covertToElement(m.group());
			// A tag that fails to parse is logged and skipped, but the replaceAll below still
			// removes it from the text.
			if(e == null ){
				Logger.error("xml parse error" + m.group());
				continue;
			}
			data.setPath(XmlUtils.getAttibuteValue(e, "url"));
			data.setFileExt(XmlUtils.getAttibuteValue(e, Q_FILEEXT));
			data.setFileTitle(XmlUtils.getAttibuteValue(e, Q_FILETITLE));
			data.setFileSize(XmlUtils.getAttibuteValue(e, Q_FILESIZE));
			data.setSrc(SpecialCharUtils.recoverSpecialChar(XmlUtils.getAttibuteValue(e, Q_SRC)));
			data.setKey(XmlUtils.getAttibuteValue(e, "guid"));
			datas.add(data);
		}
		// 从题干中去掉附件标签，附件单独保存在attachs中
		text = text.replaceAll(MEDIA_ATTACH, "");
		mediaData.setText(text);
		mediaData.setAttachs(datas);
		}
		
	}

}
