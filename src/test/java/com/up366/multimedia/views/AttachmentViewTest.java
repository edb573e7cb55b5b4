/*
 * A Robolectric test that puts an AttachmentView into a bare Activity and feeds it two
 * ImageAttachInfo entries converted by AttachmentConvertUtils. It then taps each row. The .wav row
 * must start AudioPreviewActivity, which is built from that intent, shows the size and hands the
 * file's id to AttachmentAudioHelper on play. The .txt row must start AttachPreviewActivity, whose
 * WebView must load the file's view URL.
 */
package com.up366.multimedia.views;

import static com.up366.mobile.course.CourseTestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.up366.mobile.AppWait;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;
import com.up366.mobile.common.utils.AttachmentConvertUtils;
import com.up366.mobile.course.question.modle.ImageAttachInfo;
import com.up366.multimedia.activity.AttachPreviewActivity;
import com.up366.multimedia.activity.AudioPreviewActivity;
import com.up366.multimedia.helper.AttachmentAudioHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/**
 * The current version's attachments of a course question (QuestionReplayHeadView's
 * AttachmentView): the recording opens in the audio preview and plays from the stand-in's file
 * service, a document opens in the web preview.
 */
@RunWith(RobolectricTestRunner.class)
public class AttachmentViewTest {
    /**
     * The base of every view and download URL that attachment() builds. The last assertion
     * compares against it.
     */
    private static final String FS = "http://fs.courseware.example/";

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /**
     * The id is fileId as text, and ext is what follows the last dot, so "reading.wav" gives
     * "wav". A name with no dot gives the whole name, since lastIndexOf returns -1. The URLs end
     * in view/<id> and download/<id>.
     */
    private static ImageAttachInfo attachment(String fileName, int fileId, long size) {
        ImageAttachInfo info = new ImageAttachInfo();
        info.setId(String.valueOf(fileId));
        info.setFileName(fileName);
        info.setExt(fileName.substring(fileName.lastIndexOf('.') + 1));
        info.setSize(size);
        info.setViewUrl(FS + "view/" + fileId);
        info.setDownloadUrl(FS + "download/" + fileId);
        return info;
    }

    /**
     * Returns the first AttachItemView child for which shows(child, name) holds, or null while the
     * rows are not built.
     */
    private static AttachItemView row(AttachmentView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof AttachItemView && shows(list.getChildAt(i), name)) {
                return (AttachItemView) list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void recordingAndDocumentOpenInTheirPreviews() {
        // A plain Activity is enough as the host, and its shadow records the intents the rows
        // start.
        Activity question = Robolectric.buildActivity(Activity.class).setup().get();
        AttachmentView list = new AttachmentView(question);
        question.setContentView(list);
        list.setData(AttachmentConvertUtils.covert(Arrays.asList(
                attachment("notes.txt", 900102, 41), attachment("reading.wav", 900103, 3244))));
        // Both rows are polled for, because they may be added after setData returns.
        AppWait.until("the rows", () -> row(list, "reading.wav") != null && row(list, "notes.txt") != null, 10000);

        row(list, "reading.wav").performClick();
        Intent audio = shadowOf(question).getNextStartedActivity();
        assertEquals(AudioPreviewActivity.class.getName(), audio.getComponent().getClassName());
        ActivityController<AudioPreviewActivity> player = Robolectric.buildActivity(AudioPreviewActivity.class, audio).setup();
        // 3244 / 1024 is 3.168, so the expected "3.16K" means the size is cut to two decimals
        // rather than rounded up to 3.17.
        assertTrue(shows(player.get().getWindow().getDecorView(), "3.16K"));
        player.get().findViewById(R.id.att_audio_btn).performClick();
        // The helper is reached through getInst(), so the id read here is the one the play button
        // gave it: the recording's fileId as text.
        assertEquals("900103", AttachmentAudioHelper.getInst().getAudioId());
        // Pause, stop and destroy end the player before the second row is tapped.
        player.pause().stop().destroy();

        row(list, "notes.txt").performClick();
        Intent doc = shadowOf(question).getNextStartedActivity();
        assertEquals(AttachPreviewActivity.class.getName(), doc.getComponent().getClassName());
        AttachPreviewActivity preview = Robolectric.buildActivity(AttachPreviewActivity.class, doc).setup().get();
        WebView web = preview.findViewById(R.id.att_preview_webview);
        // The preview must load the view URL, not the download URL.
        assertEquals(FS + "view/900102", shadowOf(web).getLastLoadedUrl());
    }
}
