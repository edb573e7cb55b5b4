/*
 * Pulls media out of question text. For each question it builds a MediaData, runs every registered
 * media handler over it, and writes the remaining text back into the question. The handlers sit in
 * one static list, filled once at class load and shared by all calls. Each handler reads the text
 * left by the one before it, removes its own tags and stores what it found, so list order decides
 * which handler sees which text.
 */
package com.up366.ismart.homework.logic.engine.media;

import com.up366.common.utils.StringUtils;
import com.up366.ismart.homework.logic.engine.media.attachment.AttachmentHandler;
import com.up366.ismart.homework.logic.engine.media.audio.AudioHandler;
import com.up366.ismart.homework.logic.engine.media.base.BaseMediaHandler;
import com.up366.ismart.homework.logic.engine.media.image.ImageHandler;
import com.up366.ismart.homework.logic.engine.media.live.LiveHandler;
import com.up366.ismart.homework.logic.engine.media.oral.OralHandler;
import com.up366.ismart.homework.logic.engine.media.video.VideoHandler;
import com.up366.ismart.homework.logic.engine.media.vod.VodHandler;
import com.up366.ismart.homework.logic.engine.page.MediaData;
import com.up366.ismart.homework.logic.engine.question.basequestion.BaseQuestion;
import com.up366.ismart.homework.logic.engine.question.oral.OralQuestion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaBuilder {
    /**
     * Registration order is Image, Video, Oral, Attachment, Audio, Vod, Live. handleMediaData
     * walks the list backwards, so Live runs first and Image last.
     */
    private static List<BaseMediaHandler> handlers = new ArrayList<BaseMediaHandler>();

    static {
        handlers.add(new ImageHandler());
        handlers.add(new VideoHandler());
        handlers.add(new OralHandler());
        handlers.add(new AttachmentHandler());
        handlers.add(new AudioHandler());
        handlers.add(new VodHandler());
        handlers.add(new LiveHandler());
    }

    public static Map<String, MediaData> getMediaDatas(List<BaseQuestion> questions) {
        Map<String, MediaData> mediaDatas = new HashMap<String, MediaData>();
        // Null or empty input returns an empty map.
        if (questions == null || questions.size() == 0)
            return mediaDatas;
        for (BaseQuestion q : questions) {
            // The map is keyed by question id, so a repeated id keeps only the last question's
            // MediaData.
            mediaDatas.put(q.getQuestionId(), getMediaData(q));
        }
        return mediaDatas;
    }

    private static MediaData getMediaData(BaseQuestion data) {
        MediaData mediaData = new MediaData();
        if (data != null) {
            mediaData.setText(StringUtils.getTextFromRep(data.getQuestionText()));
            // Oral questions also copy their attachment into the MediaData before the handlers
            // run.
            if (data instanceof OralQuestion) {
                mediaData
                        .setAttachment(((OralQuestion) data).getAttachment());
            }
            handleMediaData(mediaData);
            // Writes the handlers' remaining text back into the question, which changes the
            // question in place.
            data.setQuestionText(mediaData.loadText());
        }
        return mediaData;
    }

    // 按注册的倒序依次处理
    private static void handleMediaData(MediaData mediaData) {
        // Because the loop runs backwards, adding a handler at the front of the list makes it run
        // last, after the other handlers have removed their tags.
        for (int i = handlers.size() - 1; i >= 0; i--) {
            handlers.get(i).parseMediaText(mediaData);
        }
    }

}
