/*
 * Prepares an exercise's answer XML for upload by finding local attachment files in it and
 * swapping their paths for network URLs. handle scans <url> elements for images and then
 * <answer_url> elements for recordings, and converts each wav recording to mp3. It then rewrites
 * the XML on the ExerciseData and reports the attachment list through the callback.
 */
package com.up366.mobile.homework.exercise.helper;

import com.up366.common.log.Logger;
import com.up366.common.utils.FileUtils;
import com.up366.common.StringUtils;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.homework.ExerciseData;
import com.up366.logic.homework.logic.utils.XmlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dom4j.Element;

public class AnswerAttachmentHelper {

    /**
     * The callback can fire twice. It first gets code 1 with a null list as soon as any recording
     * is found, then code 0 with all attachments once the XML is rewritten. Both calls, and the
     * wav conversion, run on the calling thread.
     */
    public void handle(final ExerciseData data, CommonCallBack<List<AttachmentInfo>> callBack) {
        List<AttachmentInfo> attachs = new ArrayList<AttachmentInfo>();
        //图片文件
        final String answerXml = data.getAnswerXml();
        collectImageUpload(answerXml, attachs);
        // This is the size after images only, so growth after the next call means at least one
        // recording path was collected.
        int count = attachs.size();
        //录音upload
        collectRecordUpload(answerXml, attachs);
        if (count != attachs.size()) {
            callBack.onResult(1, null);
        }

        String answerXmlFinal = answerXml;
        for (AttachmentInfo attach : attachs) {
            if (attach.isWav()) {
                attach.convertWavToMp3();
            }
            // The origin path is quoted so dots and other regex characters in it match literally.
            // All occurrences are replaced, so a path collected twice is rewritten on the first
            // pass and the second pass finds nothing. Matching on the origin path still finds the
            // text that was in the XML after conversion has switched the local path to .mp3.
            answerXmlFinal = answerXmlFinal.replaceAll(Pattern.quote(attach.getOriginPath()), attach.getNetPath());
        }

        data.setAnswerXml(answerXmlFinal);
        callBack.onResult(0, attachs);

    }

    private void collectImageUpload(String answerXml, final List<AttachmentInfo> attachmentInfos) {
        // This only matches elements whose text contains no '<'; each match is parsed on its own
        // as a standalone XML element.
        String picRex = "<url>[^<]*</url>";
        Pattern pattern = Pattern.compile(picRex);
        Matcher m = pattern.matcher(answerXml);
        while (m.find()) {
            String groupPic = "";
            groupPic = m.group();
            Element ele = XmlUtils.parseXmlElement(groupPic);
            String picPath = ele.getTextTrim();
            // Blank text and entries starting with http are skipped, so only paths of existing
            // local files become attachments.
            if (StringUtils.isEmptyOrNull(picPath) || picPath.startsWith("http"))
                continue;
            if(!FileUtils.isFileExists(picPath)) {
                Logger.error("本地文件不存在" + picPath);
                continue;
            }
            attachmentInfos.add(new AttachmentInfo(picPath));
        }
    }

    private void collectRecordUpload(String answerXml, final List<AttachmentInfo> attachInfos) {

        // Recording elements get the same filtering as images.
        String recordRex = "<answer_url>[^<]*</answer_url>";
        Pattern pattern = Pattern.compile(recordRex);
        Matcher m = pattern.matcher(answerXml);
        Logger.info("collectRecordUpload wav ");
        while (m.find()) {
            String groupPic = "";
            groupPic = m.group();
            Element ele = XmlUtils.parseXmlElement(groupPic);
            String wavPath = ele.getTextTrim();
            if (StringUtils.isEmptyOrNull(wavPath) || wavPath.startsWith("http"))
                continue;
            if(!FileUtils.isFileExists(wavPath)) {
                Logger.error("本地文件不存在" + wavPath);
                continue;
            }
            Logger.info("collectRecordUpload wav path " + wavPath);
            attachInfos.add(new AttachmentInfo(wavPath));
        }
    }

}
