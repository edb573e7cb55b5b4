package com.up366.ismart.homework.logic.engine.media.attachment;

import com.up366.common.log.Logger;
import com.up366.ismart.homework.logic.engine.media.base.BaseMediaHandler;
import com.up366.ismart.homework.logic.engine.page.MediaData;
import com.up366.ismart.homework.logic.utils.XmlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.dom4j.Element;

/**
 * Finds attachment img tags in media text, builds one Attachment per tag from its url, fileext,
 * filetitle, filesize, src and guid attributes, removes every such tag from the text and stores
 * the list on the MediaData. The pattern's [^<]* keeps a match inside one tag, and a closing
 * </img> is taken in when present.
 */
public class AttachmentHandler extends BaseMediaHandler {
    // matches attachment img tags
    private static final String MEDIA_ATTACH = "<img[^<]*media=\"attachment\"[^>]*(></img>|>)";

    // 附件名称
    private static final String Q_FILETITLE = "filetitle";
    // 附件类型
    private static final String Q_FILEEXT = "fileext";
    // 附件大小
    private static final String Q_FILESIZE = "filesize";
    // 文件路径
    private static final String Q_SRC = "src";

    @Override
    public void parseMediaText(MediaData mediaData) {

        String text = mediaData.loadText();
        // With null text the method returns early and setAttachs is not called.
        if (text == null)
            return;
        List<Attachment> datas = new ArrayList<Attachment>();
        Matcher m = getMetcher(MEDIA_ATTACH, text);
        while (m.find()) {
            Attachment data = new Attachment();
            Element e = covertToElement(m.group());
            // A tag that fails to parse is logged and skipped, but replaceAll below still removes
            // it from the text.
            if (e == null) {
                Logger.error("xml parse error" + m.group());
                continue;
            }
            data.setPath(XmlUtils.getAttibuteValue(e, "url"));
            data.setFileExt(XmlUtils.getAttibuteValue(e, Q_FILEEXT));
            data.setFileTitle(XmlUtils.getAttibuteValue(e, Q_FILETITLE));
            data.setFileSize(XmlUtils.getAttibuteValue(e, Q_FILESIZE));
            data.setSrc(XmlUtils.getAttibuteValue(e, Q_SRC));
            data.setKey(XmlUtils.getAttibuteValue(e, "guid"));
            datas.add(data);
        }
        // For example, Hi <img media="attachment" url="a.pdf" guid="g1"></img> yields one
        // Attachment with path a.pdf and key g1, and the text becomes "Hi ".
        text = text.replaceAll(MEDIA_ATTACH, "");
        mediaData.setText(text);

        mediaData.setAttachs(datas);

    }

}
