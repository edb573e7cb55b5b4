/*
 * Builds one MediaData per question, keyed by question id, by passing each question's text through
 * a fixed chain of media handlers. For each question, rep tags are stripped from the text, an oral
 * question's attachment is copied in, every handler runs in reverse order of registration, and the
 * handled text is written back into the question. The handler list is static and filled once when
 * the class loads.
 */
package com.up366.logic.homework.logic.engine.media;

import com.up366.common.StringUtils;
import com.up366.logic.homework.logic.engine.media.attachment.AttachmentHandler;
import com.up366.logic.homework.logic.engine.media.audio.AudioHandler;
import com.up366.logic.homework.logic.engine.media.base.BaseMediaHandler;
import com.up366.logic.homework.logic.engine.media.image.ImageHandler;
import com.up366.logic.homework.logic.engine.media.live.LiveHandler;
import com.up366.logic.homework.logic.engine.media.oral.OralHandler;
import com.up366.logic.homework.logic.engine.media.video.VideoHandler;
import com.up366.logic.homework.logic.engine.media.vod.VodHandler;
import com.up366.logic.homework.logic.engine.page.MediaData;
import com.up366.logic.homework.logic.engine.question.basequestion.BaseQuestion;
import com.up366.logic.homework.logic.engine.question.oral.OralQuestion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaBuilder {
	private static List<BaseMediaHandler> handlers = new ArrayList<BaseMediaHandler>();

    // 媒体处理器，静态代码块
	static {
		handlers.add(new ImageHandler());
		handlers.add(new VideoHandler());
		handlers.add(new OralHandler());
		handlers.add(new AttachmentHandler());
		handlers.add(new AudioHandler());
		handlers.add(new VodHandler());
		handlers.add(new LiveHandler());
	}

    // 先默认是空集合，如果不是空，填充之
	public static Map<String, MediaData> getMediaDatas(List<BaseQuestion> questions) {
		Map<String, MediaData> mediaDatas = new HashMap<String, MediaData>();
		// Null or empty input yields an empty, mutable map rather than null.
		if (questions == null || questions.size() == 0) {
			return mediaDatas;
		}

		for (BaseQuestion q : questions) {
			// Questions sharing an id overwrite one another, so the last one in the list wins.
			mediaDatas.put(q.getQuestionId(), getMediaData(q));
		}

		return mediaDatas;
	}

	private static MediaData getMediaData(BaseQuestion data) {
		MediaData mediaData = new MediaData();
		if (data == null)
			return mediaData;

		
		//去除问题体的rep标签，媒体处理需要
		mediaData.setText(StringUtils.getTextFromRep(data.getQuestionText()));
		if (data instanceof OralQuestion) {
			mediaData.setAttachment(((OralQuestion) data).getAttachment());
		}
		handleMediaData(mediaData);
		
		data.setQuestionText(mediaData.loadText());
		return mediaData;
	}

	// 处理媒体，倒序调用handlers中的处理类
	private static void handleMediaData(MediaData mediaData) {
		// With the list as filled above, LiveHandler runs first and ImageHandler last, so each
		// handler sees text already changed by the handlers registered after it.
		for (int i = handlers.size() - 1; i >= 0; i--) {
			handlers.get(i).parseMediaText(mediaData);
		}
	}
}
